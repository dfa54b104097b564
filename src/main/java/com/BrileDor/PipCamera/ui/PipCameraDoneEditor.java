/*
 * Loads the image named by the url extra into img_done through the shared image loader. Home goes
 * back to the splash screen and finishes this screen.
 */
package com.BrileDor.PipCamera.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.BrileDor.PipCamera.PipCameraApplication;
import com.BrileDor.PipCamera.R;
import com.BrileDor.PipCamera.util.AppUtils;

/**
 * Shows the saved or edited picture named by the "url" extra: a file path, or a file:// or
 * content:// URI.
 */
public class PipCameraDoneEditor extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pip_camera_activity_done);

		String url = getIntent().getStringExtra("url");
		// The url extra must be present. A path starting with "/" gets FILE_PREFIX so the loader
		// sees a URI; for example, "/a/b.jpg" becomes FILE_PREFIX + "/a/b.jpg". Anything else is
		// passed as it is.
		PipCameraApplication.getImageLoader().displayImage(
				url.startsWith("/") ? AppUtils.FILE_PREFIX + url : url,
				(ImageView) findViewById(R.id.img_done), PipCameraApplication.getDisplayOptions());

		findViewById(R.id.btn_done_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent home = new Intent(PipCameraDoneEditor.this, PipCameraSplashActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses a splash screen already in this task and closes
				// everything above it, instead of stacking a new one.
				home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(home);
				finish();
			}
		});
	}
}
