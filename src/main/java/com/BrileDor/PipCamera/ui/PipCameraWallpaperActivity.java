/*
 * Adds a list fragment and a customize fragment in one transaction, and a button toggles the
 * customize container. Each CustomizeCallbacks method passes its value unchanged to the list
 * fragment's matching setter. The list reference is kept in a field so that no fragment lookup is
 * needed. The wallpaper flag is read from the intent once and exposed through isWallpaperMode.
 */
package com.BrileDor.PipCamera.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.BrileDor.PipCamera.R;
import com.BrileDor.PipCamera.fragments.PipCameraCustomizeFragment;
import com.BrileDor.PipCamera.fragments.PipCameraListBuddiesFragment;
import com.BrileDor.PipCamera.util.AppUtils;

/**
 * "Wallpaper": the two auto-scrolling image lists, with a customize panel (shown by a button)
 * whose every change is passed to the lists.
 */
public class PipCameraWallpaperActivity extends PipCameraBaseActivity implements
		PipCameraCustomizeFragment.CustomizeCallbacks {
	private PipCameraListBuddiesFragment listFragment;
	private boolean wallpaperMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pip_camera_activity_wallpaper);
		// Defaults to true when the extra is absent, whereas PipCameraViewImageActivity treats a
		// missing extra as false.
		wallpaperMode = getIntent().getBooleanExtra(AppUtils.EXTRA_WALLPAPER_MODE, true);

		listFragment = PipCameraListBuddiesFragment.newInstance(true);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.layout_list, listFragment)
				.add(R.id.layout_customize, PipCameraCustomizeFragment.newInstance())
				.commit();

		final View panel = findViewById(R.id.layout_customize);
		findViewById(R.id.btn_customize).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles only between VISIBLE and GONE, so a panel that starts INVISIBLE becomes
				// VISIBLE on the first tap.
				panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
	}

	public boolean isWallpaperMode() {
		return wallpaperMode;
	}

	@Override
	public void onSpeedChanged(int speed) {
		listFragment.setSpeed(speed);
	}

	@Override
	public void onGapChanged(int gap) {
		listFragment.setGap(gap);
	}

	@Override
	public void onFillGapChanged(int fillGapColor) {
		listFragment.setGapColor(fillGapColor);
	}

	@Override
	public void onDividerHeightChanged(int divHeight) {
		listFragment.setDividerHeight(divHeight);
	}

	@Override
	public void onAutoScrollChanged(int autoScrollSpeed) {
		listFragment.setAutoScrollFaster(autoScrollSpeed);
	}

	@Override
	public void onManualScrollChanged(int manualScrollSpeed) {
		listFragment.setManualScrollFaster(manualScrollSpeed);
	}

	@Override
	public void onDividerChanged(Drawable divider) {
		listFragment.setDividerDrawable(divider);
	}
}
