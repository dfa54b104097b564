// Stand-in for the maker's ad library (com.Photoshop.library.ads): event logging, handed on to android.util.Log.
package com.Photoshop.library.ads.utils;

import android.util.Log;

public class AdEventLogger {
	public static void logInfo(String tag, String msg) {
		Log.i(tag, msg);
	}
}
