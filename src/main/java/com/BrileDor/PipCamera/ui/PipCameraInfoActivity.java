/*
 * Fills the name and version views of pip_camera_activity_info, reading the version name from the
 * package manager.
 */
package com.BrileDor.PipCamera.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.BrileDor.PipCamera.R;

/** About: the app's name and version. */
public class PipCameraInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pip_camera_activity_info);

		((TextView) findViewById(R.id.tv_info_name)).setText(R.string.pip_camera_app_name);
		// On NameNotFoundException the trace is printed and the version view keeps the text set by
		// the layout.
		try {
			((TextView) findViewById(R.id.tv_info_version)).setText(getString(R.string.home_version,
					getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
