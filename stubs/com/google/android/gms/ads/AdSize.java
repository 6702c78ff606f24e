/* Stand-in for the AdMob ad sizes: SMART_BANNER, the size that the app asks for. */
package com.google.android.gms.ads;

public final class AdSize {

	/**
	 * Carries no width or height, unlike the AdMob constant, which holds full-width,
	 * automatic-height dimensions.
	 */
	public static final AdSize SMART_BANNER = new AdSize();
}
