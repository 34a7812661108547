/*
 * A popup window with a transparent background that does not take focus, whose content is an
 * inflated layout holding a ListView; callers reach that list through getDropDown to fill it.
 */
package com.ralvenor.sdk.module.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralvenor.sdk.R;

public class PopupContainer extends PopupWindow {

    public ListView getDropDown() {
        return dropDown;
    }

    private ListView dropDown;

    public PopupContainer(Context context,int width, int height) {
        super(width,height);

        initView(context);
    }

    private void initView(Context context) {
        // Not focusable, so the popup does not take input focus away from the window beneath it.
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View inflate = LayoutInflater.from(context).inflate(R.layout.tzsdk_popup_container, null);

        dropDown = inflate.findViewById(R.id.list_drop);
        // Asks the system to keep the navigation bar hidden in sticky immersive mode while the
        // list is shown.
        dropDown.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(inflate);
    }
}
