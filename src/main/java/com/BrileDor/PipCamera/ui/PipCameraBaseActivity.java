package com.BrileDor.PipCamera.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.Photoshop.library.ads.common.AdsCallback;
import com.Photoshop.library.ads.common.AdsListener;

import java.util.Random;

/**
 * Base of the home screen and the editor. Ads are a stand-in service that shows nothing, so the ad
 * hooks only keep the flow going: finishAdFlow runs the pending listener as if an ad had closed.
 */
public class PipCameraBaseActivity extends FragmentActivity {
	protected PipCameraBaseActivity context = this;
	protected Random random = new Random();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdsListener adListener;

	public Handler getHandler() {
		return handler;
	}

	public void setAdListener(AdsListener listener) {
		adListener = listener;
	}

	/**
	 * Runs the pending listener's onFinished after delayMs, or nothing when none is pending. The
	 * listener is cleared first, so a listener that calls finishAdFlow again ends there.
	 */
	public void finishAdFlow(int delayMs) {
		final AdsListener listener = adListener;
		adListener = null;
		if (listener != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					listener.onFinished();
				}
			}, delayMs);
		}
	}

	public void setAdsCallback(AdsCallback callback) {
	}

	public void initAds(Activity activity) {
	}

	public void loadAdContent() {
	}

	public void showAdContent() {
	}

	public void reloadAds() {
	}
}
