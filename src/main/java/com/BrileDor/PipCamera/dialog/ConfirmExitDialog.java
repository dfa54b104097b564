/*
 * Title-less dialog over pip_camera_dialog_exit. Both buttons dismiss it, and leave also finishes
 * the context, which must be an Activity for that cast.
 */
package com.BrileDor.PipCamera.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.BrileDor.PipCamera.R;

/**
 * Asked on back while edits are unsaved: leave without saving closes the activity, stay only
 * closes the dialog.
 */
public class ConfirmExitDialog extends Dialog {
	private final Context context;

	public ConfirmExitDialog(Context context) {
		super(context, R.style.PauseDialogTheme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this stays ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pip_camera_dialog_exit);
		findViewById(R.id.btn_exit_leave).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is closed before its activity finishes, so it is not still showing
				// when the activity goes away.
				dismiss();
				((Activity) context).finish();
			}
		});
		findViewById(R.id.btn_exit_stay).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
