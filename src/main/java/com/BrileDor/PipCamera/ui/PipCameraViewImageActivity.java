/*
 * Loads the image named by the "url" extra into the view through the application's image loader,
 * and keeps the decoded bitmap once loading completes. The wallpaper extra decides which button is
 * shown. The wallpaper button uses the kept bitmap. The delete button opens a ConfirmDialog, whose
 * OK calls back into deleteCurrentImage, which removes the file and closes the screen with
 * RESULT_OK.
 */
package com.BrileDor.PipCamera.ui;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.BrileDor.PipCamera.PipCameraApplication;
import com.BrileDor.PipCamera.R;
import com.BrileDor.PipCamera.dialog.ConfirmDialog;
import com.BrileDor.PipCamera.util.AppUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;

/**
 * Shows the "url" image. Saved images can be deleted (through ConfirmDialog); in wallpaper mode
 * the image is set as the device wallpaper instead.
 */
public class PipCameraViewImageActivity extends Activity {
	private String url;
	/**
	 * Stays null until the loader reports completion, so setWallpaper can tell an image that is
	 * still loading, or that failed to load, from one that is ready.
	 */
	private Bitmap loadedBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pip_camera_activity_view_image);

		url = getIntent().getStringExtra("url");
		PipCameraApplication.getImageLoader().displayImage(url,
				(ImageView) findViewById(R.id.img_view_image),
				PipCameraApplication.getDisplayOptions(), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						loadedBitmap = bitmap;
					}
				});

		View deleteButton = findViewById(R.id.btn_delete_image);
		View wallpaperButton = findViewById(R.id.btn_set_wallpaper);
		// A missing extra counts as false here, which leaves the layout's own button visibilities
		// in place.
		if (getIntent().getBooleanExtra(AppUtils.EXTRA_WALLPAPER_MODE, false)) {
			deleteButton.setVisibility(View.GONE);
			wallpaperButton.setVisibility(View.VISIBLE);
		}
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ConfirmDialog(PipCameraViewImageActivity.this).show();
			}
		});
		wallpaperButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setWallpaper();
			}
		});
	}

	private void setWallpaper() {
		// Starts as the failure text and changes only after setBitmap returns, so a null bitmap
		// and an IOException both show the failure toast.
		int message = R.string.home_wallpaper_failed;
		if (loadedBitmap != null) {
			try {
				WallpaperManager.getInstance(this).setBitmap(loadedBitmap);
				message = R.string.home_wallpaper_set;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/** Called by ConfirmDialog's OK. */
	public void deleteCurrentImage() {
		String path = url.startsWith(AppUtils.FILE_PREFIX)
				? url.substring(AppUtils.FILE_PREFIX.length()) : url;
		new File(path).delete();
		setResult(RESULT_OK);
		finish();
	}
}
