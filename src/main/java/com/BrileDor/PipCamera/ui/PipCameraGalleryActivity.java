/*
 * One list of file URIs drives the grid. loadImages refills it from the saved-images folder and
 * notifies the adapter. onCreate fills it first, and any RESULT_OK from the viewer refills it
 * again. A tap sends the tapped entry to PipCameraViewImageActivity under "url".
 */
package com.BrileDor.PipCamera.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.BrileDor.PipCamera.R;
import com.BrileDor.PipCamera.adapter.AlbumAdapter;
import com.BrileDor.PipCamera.util.AppUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * "Album": the saved images in a grid. A tap opens the image; after a delete the grid reloads.
 */
public class PipCameraGalleryActivity extends Activity {
	/**
	 * Cleared and refilled in place by loadImages, then the adapter is told of the change.
	 */
	private final ArrayList<String> paths = new ArrayList<String>();
	private AlbumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pip_camera_activity_gallery);

		GridView grid = (GridView) findViewById(R.id.grid_album);
		adapter = new AlbumAdapter(this, paths);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PipCameraGalleryActivity.this,
						PipCameraViewImageActivity.class);
				intent.putExtra("url", paths.get(position));
				// The request code is not checked on return, so any RESULT_OK reloads the grid.
				startActivityForResult(intent, 1);
			}
		});
		loadImages();
	}

	private void loadImages() {
		paths.clear();
		// listFiles returns null when the folder is missing or cannot be read, which leaves the
		// grid empty.
		File[] files = AppUtils.getSavedImagesDir().listFiles();
		if (files != null) {
			for (File file : files) {
				// listFiles promises no order, so the grid is not sorted.
				paths.add(AppUtils.FILE_PREFIX + file.getAbsolutePath());
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			loadImages();
		}
	}
}
