// Stand-in for the maker's ad library (com.Photoshop.library.ads): the ad settings kept in SharedPreferences.
package com.Photoshop.library.ads.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AdsPreferences {
	private static final String PREFS_NAME = "ads_preferences";
	private static final String KEY_AD_ID = "ad_id";
	private static final String KEY_FIRST_LAUNCH = "first_launch";
	static final String KEY_ADS_SHOWN = "ads_shown";

	private static final AdsPreferences instance = new AdsPreferences();
	SharedPreferences prefs;

	/** Binds the singleton to the app's preferences; AdsManager calls it with any context it gets. */
	static void init(Context context) {
		instance.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	public static AdsPreferences getInstance() {
		return instance;
	}

	public String getAdId() {
		return prefs.getString(KEY_AD_ID, AdsManager.DEFAULT_AD_ID);
	}

	public void setAdId(String adId) {
		prefs.edit().putString(KEY_AD_ID, adId).apply();
	}

	public boolean isFirstLaunch() {
		return prefs.getBoolean(KEY_FIRST_LAUNCH, true);
	}

	public void setFirstLaunch(boolean firstLaunch) {
		prefs.edit().putBoolean(KEY_FIRST_LAUNCH, firstLaunch).apply();
	}
}
