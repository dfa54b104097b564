package com.BrileDor.PipCamera.constants;

import com.BrileDor.PipCamera.R;

/**
 * Bundled wallpapers appended to the two wallpaper lists, as image loader "drawable://" URIs.
 */
public class DefaultImages {

	private static final String DRAWABLE_PREFIX = "drawable://";

	public static final String[] LEFT_IMAGES = { DRAWABLE_PREFIX + R.drawable.pip_camera_wallpaper_1,
			DRAWABLE_PREFIX + R.drawable.pip_camera_wallpaper_3 };

	public static final String[] RIGHT_IMAGES = { DRAWABLE_PREFIX + R.drawable.pip_camera_wallpaper_2,
			DRAWABLE_PREFIX + R.drawable.pip_camera_wallpaper_4 };
}
