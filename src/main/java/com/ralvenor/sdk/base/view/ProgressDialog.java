/*
 * Loading dialog that does not close on outside touches and shows tzpf_loading_dailog as its whole
 * content, with BaseDialog's theme and back-key handling.
 */
package com.ralvenor.sdk.base.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.ralvenor.sdk.R;

public class ProgressDialog extends BaseDialog {
    public ProgressDialog(Activity context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(false);//设置点击对话框外部不消失

        // Inflating from tzContext uses the plugin context when one exists, rather than the
        // activity.
        LayoutInflater layoutInflater = LayoutInflater.from(tzContext);
        View contentView = layoutInflater.inflate(
                R.layout.tzpf_loading_dailog, null);

        this.setContentView(contentView);
    }
}
