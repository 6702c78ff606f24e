/* Stand-in for Vitamio's native library check: the stand-in player needs no native library. */
package io.vov.vitamio;

import android.app.Activity;

public final class LibsChecker {

	public static boolean checkVitamioLibs(Activity activity) {
		// Always true; Vitamio's check returns false while its native libraries are still being
		// prepared.
		return true;
	}
}
