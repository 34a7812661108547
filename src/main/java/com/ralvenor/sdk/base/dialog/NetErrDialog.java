/*
 * Builds a network-error notice entirely in its constructor. It inflates dialog_net_err, blocks
 * closing by the back key or an outside touch, and lets only its button dismiss it. The show
 * override just calls the base method.
 */
package com.ralvenor.sdk.base.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.ralvenor.sdk.R;
import com.ralvenor.sdk.base.view.BaseDialog;

public class NetErrDialog extends BaseDialog{
    public NetErrDialog(Activity context){
        super(context);
        View view = LayoutInflater.from(tzContext).inflate(R.layout.dialog_net_err,null);
        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Button btn = (Button)findViewById(R.id.net_err_btn);
        btn.setOnClickListener(v -> dismiss());
    }

    @Override
    public void show() {
        super.show();
    }
}
