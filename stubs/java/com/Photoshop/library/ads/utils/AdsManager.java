// Stand-in for the maker's ad library (com.Photoshop.library.ads): ad settings, connection and install checks.
// No ad network: loadAds leaves the cache empty, so no ads show.
package com.Photoshop.library.ads.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class AdsManager {
	public static final String KEY_NAME = "name";
	public static final String KEY_ICON = "icon";
	public static final String KEY_PACKAGE_NAME = "package_name";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_AD_ID = "ad_id";
	public static final String KEY_ID = "id";
	public static final String KEY_BANNER = "banner";
	public static final String KEY_LINK = "link";
	/** Ads without a package name are not listed. */
	public static final String EXCLUDED_PACKAGE = "";
	public static final String DEFAULT_AD_ID = "default";
	/** The ad server on this machine; the system property "ads.base_url" changes it. */
	public static String BASE_URL = System.getProperty("ads.base_url", "http://127.0.0.1:8765/");

	private static final String TAG = "AdsManager";

	/** True for this app's own activities. */
	public static boolean isAllowed(Activity activity) {
		AdsPreferences.init(activity);
		return activity.getClass().getName().startsWith(activity.getPackageName() + ".");
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isOnline(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void setAdsShown(Context context, boolean shown) {
		AdsPreferences.init(context);
		AdsPreferences.getInstance().prefs.edit().putBoolean(AdsPreferences.KEY_ADS_SHOWN, shown).apply();
	}

	public static void openMoreApps(Context context) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://search?q=" + context.getPackageName())));
		} catch (ActivityNotFoundException e) {
			AdEventLogger.logInfo(TAG, "no store app: " + e.getMessage());
		}
	}

	/** No ad network: nothing is requested and the ad cache stays as it is. */
	public static void loadAds(Context context) {
		AdEventLogger.logInfo(TAG, "loadAds: no ad service, nothing loaded");
	}
}
