/*
 * Loads the photo at uri, by its string form, into the preview view through the shared image
 * loader. Add dismisses and then passes the same uri to the editor's addLayerFromUri, so the
 * context must be a PipCameraCreativeActivity. Cancel only dismisses.
 */
package com.BrileDor.PipCamera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.BrileDor.PipCamera.PipCameraApplication;
import com.BrileDor.PipCamera.R;
import com.BrileDor.PipCamera.ui.PipCameraCreativeActivity;

/**
 * Previews a picked or captured photo; Add puts it on the editor canvas as a new layer.
 */
public class ImportPhotoDialog extends Dialog {
	private final Context context;
	/**
	 * Kept so that Add hands on exactly the URI that was previewed.
	 */
	private final Uri uri;

	public ImportPhotoDialog(Context context, Uri uri) {
		super(context, R.style.PauseDialogTheme);
		this.context = context;
		this.uri = uri;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pip_camera_dialog_import);
		PipCameraApplication.getImageLoader().displayImage(uri.toString(),
				(ImageView) findViewById(R.id.img_import_preview), PipCameraApplication.getDisplayOptions());
		findViewById(R.id.btn_import_add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				((PipCameraCreativeActivity) context).addLayerFromUri(uri);
			}
		});
		findViewById(R.id.btn_import_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
