/* Stand-in for the AdMob ad listener: onAdLoaded() is called when the ad has loaded. */
package com.google.android.gms.ads;

/**
 * Only onAdLoaded exists here; the AdMob listener also has failure, open and close callbacks.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}
}
