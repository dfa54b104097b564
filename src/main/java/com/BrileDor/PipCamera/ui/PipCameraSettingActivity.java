package com.BrileDor.PipCamera.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.BrileDor.PipCamera.R;
import com.BrileDor.PipCamera.util.AppUtils;
import com.BrileDor.PipCamera.util.PrefsUtil;

/**
 * The one setting the editor reads, PREF_USE_LAYERS. The home screen finishes when it opens this
 * screen, so leaving it starts the home screen again.
 */
public class PipCameraSettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pip_camera_activity_setting);

		CheckBox useLayers = (CheckBox) findViewById(R.id.cb_use_layers);
		useLayers.setChecked(PrefsUtil.getBoolean(AppUtils.PREF_USE_LAYERS, false));
		useLayers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				PrefsUtil.putBoolean(AppUtils.PREF_USE_LAYERS, checked);
			}
		});
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, PipCameraSplashActivity.class));
		finish();
	}
}
