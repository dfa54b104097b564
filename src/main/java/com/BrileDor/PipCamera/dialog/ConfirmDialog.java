/*
 * Asks the user to confirm deleting an image, using a title-less dialog with a title, a message
 * and three buttons. Confirming dismisses the dialog and, only when it was opened from the
 * image-viewing activity, asks that activity to delete its current image. The other two buttons
 * just dismiss.
 */
package com.BrileDor.PipCamera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.BrileDor.PipCamera.ui.PipCameraViewImageActivity;

public class ConfirmDialog extends Dialog {

	/**
	 * Kept to reach string resources and to find the activity to call back on confirm.
	 */
	private Context context;
	private Button cancelButton;
	private Button okButton;
	private TextView title;
	private TextView content;
	private Button noButton;

	public ConfirmDialog(Context context) {
		super(context, com.BrileDor.PipCamera.R.style.PauseDialogTheme);
		this.context = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which follows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(com.BrileDor.PipCamera.R.layout.pip_camera_dialog_confirm);

		title = (TextView) findViewById(com.BrileDor.PipCamera.R.id.dialog_confirm_title);
		content = (TextView) findViewById(com.BrileDor.PipCamera.R.id.dialog_confirm_content);
		okButton = (Button) findViewById(com.BrileDor.PipCamera.R.id.btn_ok);
		noButton = (Button) findViewById(com.BrileDor.PipCamera.R.id.btn_no);
		cancelButton = (Button) findViewById(com.BrileDor.PipCamera.R.id.btn_cancel);

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfirmDialog.this.dismiss();
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfirmDialog.this.dismiss();
				// Any other context gets only the dismissal, with nothing deleted.
				if (context instanceof PipCameraViewImageActivity) {
					((PipCameraViewImageActivity) context).deleteCurrentImage();
				}

			}
		});

		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfirmDialog.this.dismiss();
			}
		});

		// The texts set here replace whatever the layout declares and turn the positive button
		// into a delete button.
		title.setText(context.getResources().getString(com.BrileDor.PipCamera.R.string.pip_camera_confirm));
		content.setText(context.getResources().getString(com.BrileDor.PipCamera.R.string.pip_camera_doyouwanttodelete));
		okButton.setText(context.getResources().getString(com.BrileDor.PipCamera.R.string.pip_camera_delete));
	}

}
