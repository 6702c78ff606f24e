/* Stand-in for the AdMob ad sizes: g is the size that the app asks for. */
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize g = new AdSize();
}
