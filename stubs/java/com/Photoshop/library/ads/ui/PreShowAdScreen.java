// Stand-in for the maker's ad library (com.Photoshop.library.ads): the full-screen ad shown before use.
// No ad service, so nothing shows.
package com.Photoshop.library.ads.ui;

import android.content.Context;

import com.Photoshop.library.ads.utils.AdEventLogger;

public class PreShowAdScreen {
	public static void show(Context context, boolean firstLaunch, long delayMillis) {
		AdEventLogger.logInfo("PreShowAdScreen", "no ad service, nothing shown");
	}
}
