package com.BrileDor.PipCamera.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.Photoshop.library.ads.common.AdsCallback;
import com.Photoshop.library.ads.common.AdsListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.Random;

/**
 * Base of the home screen, the wallpaper screen and the editor. Ads are a stand-in service that
 * shows nothing, so the ad hooks only keep the flow going: finishAdFlow runs the pending listener
 * as if an ad had closed.
 */
public class PipCameraBaseActivity extends FragmentActivity {
	protected PipCameraBaseActivity context = this;
	protected Random random = new Random();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdsListener adListener;

	public Handler getHandler() {
		return handler;
	}

	/**
	 * A camera shot rewrites the file named by EXTRA_OUTPUT (the editor reuses one capture file), so
	 * the image loader's cached copies of that file are dropped before the camera starts.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (output != null) {
			ImageLoader loader = ImageLoader.getInstance();
			MemoryCacheUtils.removeFromCache(output.toString(), loader.getMemoryCache());
			DiskCacheUtils.removeFromCache(output.toString(), loader.getDiskCache());
		}
		super.startActivityForResult(intent, requestCode, options);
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
