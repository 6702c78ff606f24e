/* Stand-in for the analytics service: writes each hit to the Android log under the tag "Tracker". */
package com.app.tool.custom;

import android.app.Activity;
import android.util.Log;

public final class Tracker {

	public static void init() {
		Log.i("Tracker", "init");
	}

	public static void activityStart(Activity activity) {
		Log.i("Tracker", "start " + activity.getClass().getSimpleName());
	}

	public static void activityStop() {
		Log.i("Tracker", "stop");
	}

	public static void sendView(String screen) {
		Log.i("Tracker", "view " + screen);
	}

	public static void sendEvent(String category, String action, String label, long value) {
		Log.i("Tracker", "event " + category + "/" + action + "/" + label + "/" + value);
	}
}
