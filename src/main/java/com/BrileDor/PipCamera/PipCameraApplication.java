package com.BrileDor.PipCamera;

import android.app.Application;

import com.BrileDor.PipCamera.util.PrefsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the app's preferences and the shared image loader before any screen starts.
 */
public class PipCameraApplication extends Application {

	private static final DisplayImageOptions DISPLAY_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	@Override
	public void onCreate() {
		super.onCreate();
		PrefsUtil.init(this);
		// The loader is a process-wide singleton; a second init call is ignored by the library.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	public static DisplayImageOptions getDisplayOptions() {
		return DISPLAY_OPTIONS;
	}
}
