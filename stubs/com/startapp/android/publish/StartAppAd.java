/* Stand-in for StartApp's ads: its lifecycle hooks do nothing. */
package com.startapp.android.publish;

import android.content.Context;

public final class StartAppAd {

	public StartAppAd(Context context) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	/**
	 * Shows nothing, while StartApp's onBackPressed can show an exit ad.
	 */
	public void onBackPressed() {
	}
}
