/*
 * Asserts nothing and only prints. It starts Main against the folder named by the system property
 * data, or stubs/backend when that is unset, and lets the main looper settle. It then prints the
 * grid lines, the channel label and, if a notice dialog is showing, its WebView content and button
 * text.
 */
package com.wellanex.vn.tool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellanex.tvvina.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start: the app from its launcher against the backend stand-in, printing what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void run() throws Exception {
		Screen.serve(System.getProperty("data", "stubs/backend"));
		Main main = Screen.launch();
		Screen.settle();
		System.out.println("\n===== TV 3.1 =====");
		for (String line : Screen.grid(main))
			System.out.println(line);
		System.out.println("Label: " + Screen.text(main, R.id.tv_tag));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("Dialog: " + shadowOf((WebView) dialog.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data
					+ " [" + ((TextView) dialog.findViewById(R.id.ok)).getText() + "]");
	}
}
