/*
 * Shows a two-button exit prompt that cannot be cancelled. Cancel only dismisses it. Exit passes
 * "success" to the callback set through setListener and leaves any dismissing or closing to that
 * callback.
 */
package com.ralvenor.sdk.base.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.ralvenor.sdk.R;
import com.ralvenor.sdk.base.view.BaseDialog;
import com.ralvenor.sdk.callback.TzCallback;

public class ExitDialog extends BaseDialog {
    private Button cancel_bt;
    private Button exit_bt;
    private TzCallback<String> listener;

    public ExitDialog(Activity context) {
        super(context);
    }

    public void setListener(TzCallback<String> listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buttons are found only after setContentView, because findViewById searches the
        // content view and would find nothing before it.
        View view = LayoutInflater.from(tzContext).inflate(R.layout.tzpf_exit_view, null);
        setContentView(view);
        cancel_bt = (Button) findViewById(R.id.cancel_bt);
        exit_bt = (Button) findViewById(R.id.exit_bt);
        // With cancelable off, the back key cannot close the prompt, so the cancel button is the
        // only way this code dismisses it.
        setCancelable(false);
        cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        exit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSuccess("success");
            }
        });

    }
}
