/*
 * Keeps the app's settings as single keys in one private preferences file, opening it afresh
 * through prefs on every read or write. Writes use commit, so the value is on disk when the call
 * returns. getAds and getAdUnitId read the same key and differ only in the default returned when
 * it is unset.
 */
package com.app.tool.custom;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings in the preferences file "LIBNOTIFY".
 */
public final class AppStorage {

	private static SharedPreferences prefs(Context c) {
		return c.getSharedPreferences("LIBNOTIFY", Context.MODE_PRIVATE);
	}

	public static void saveToken(Context c, String token) {
		prefs(c).edit().putString("lib_token", token).commit();
	}

	public static void saveNotifyLevel(Context c, int level) {
		prefs(c).edit().putInt("lib_kyc_notify", level).commit();
	}

	public static String getAds(Context c) {
		return prefs(c).getString("lib_ads_notify", "");
	}

	public static String getAdUnitId(Context c) {
		return prefs(c).getString("lib_ads_notify", "YOUR_ADMOB_AD_UNIT_ID");
	}

	public static void saveTk(Context c, String tk) {
		prefs(c).edit().putString("lib_tk", tk).commit();
	}

	public static String getChannelsCache(Context c) {
		return prefs(c).getString("lib_channels", "");
	}

	public static void saveChannelsCache(Context c, String channels) {
		prefs(c).edit().putString("lib_channels", channels).commit();
	}
}
