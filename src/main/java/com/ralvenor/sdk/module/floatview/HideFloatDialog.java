/*
 * Confirmation dialog for hiding the float button: cancel only closes it, while OK calls the
 * caller's hide callback and then closes it. Back presses and outside taps do not dismiss it, so
 * one of the two buttons must be used.
 */
package com.ralvenor.sdk.module.floatview;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.ralvenor.sdk.R;
import com.ralvenor.sdk.base.view.BaseDialog;

public class HideFloatDialog extends BaseDialog {

	private IresultListener listener;
	private Button cancel_bt;
	private Button ok_bt;

	public HideFloatDialog(Activity activity, IresultListener listener) {
		super(activity);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View layout = LayoutInflater.from(tzContext).inflate(R.layout.tzpf_hide_float_view, null);
		setContentView(layout);
		getWindow().getDecorView().setSystemUiVisibility(4102);
		cancel_bt = findViewById(R.id.cancel_bt);
		ok_bt = findViewById(R.id.ok_bt);
		setCancelable(false);
		cancel_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		ok_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called directly and needs to be non-null; it runs before the
				// dialog closes.
				listener.hide();
				dismiss();
			}
		});
	}


	public interface IresultListener {
		void hide();
	}
}
