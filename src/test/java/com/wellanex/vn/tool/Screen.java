/*
 * Drives the app under Robolectric as a user would and reads back what it shows. serve sets the
 * device id and the notify URL setting that the app reads, so it runs before launch. launch walks
 * from the splash into Main. The other helpers read the channel grid, tap a cell, cut the network
 * and read preferences. Background threads post their results to the paused main looper, so after
 * any step that waits on an HTTP answer the test calls waitFor or settle. Both sleep in real time
 * and then idle the looper to run what was posted.
 */
package com.wellanex.vn.tool;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.app.tool.custom.ChannelInfo;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.wellanex.tvvina.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app as a user starts it, against the backend stand-in, and reads its screen. */
final class Screen {

	/** Serves the data files of the folder; a device id and the notify URL setting point the app at them. */
	static void serve(String folder) throws Exception {
		backend.Backend.serve(new File(folder));
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "device-1");
		MainParent.saveNotifyUrl(RuntimeEnvironment.getApplication(), "http://config.example/notify.txt");
	}

	/** From the launcher: the splash, then after 0.9 s Main, until its channel load has ended. */
	static Main launch() throws Exception {
		Robolectric.buildActivity(MySp.class).setup();
		// Advances the paused looper's clock by 900 ms so the splash's delayed post runs.
		// getNextStartedActivity then returns the intent it started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Main is built from the splash's own intent, so it gets the same extras.
		final Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
		// The progress bar turns GONE once the channel load has ended, whether it succeeded or
		// failed.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.progress_bar).getVisibility() == View.GONE;
			}
		});
		return main;
	}

	/** Lets the main looper run until the condition holds, for 10 s at most. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// 200 rounds of 50 ms make the 10 s cap. The real sleep lets background answers arrive,
		// and each idle runs what they posted.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Tested once more because the loop can stop after its 200th idle without checking the
		// result.
		if (!condition.call())
			throw new AssertionError("timed out");
	}

	/** The grid as it shows: each area header, then its channel cells. */
	static List<String> grid(Main main) {
		View gridView = main.findViewById(R.id.gridView1);
		// The grid's adapter is the library's wrapper. It is unwrapped to reach the header count
		// and per-header counts.
		StickyGridHeadersBaseAdapter grid = ((StickyGridHeadersBaseAdapterWrapper) ((android.widget.GridView) gridView)
				.getAdapter()).getWrappedAdapter();
		List<String> lines = new ArrayList<String>();
		// position runs on across headers. With headers of 2 and 3 channels, header 0 reads
		// positions 0–1 and header 1 reads 2–4.
		for (int header = 0, position = 0; header < grid.getNumHeaders(); header++) {
			lines.add("== " + ((TextView) grid.getHeaderView(header, null, null)).getText());
			for (int i = 0; i < grid.getCountForHeader(header); i++, position++) {
				lines.add("   " + ((TextView) grid.getView(position, null, null).findViewById(R.id.tv_tag)).getText());
			}
		}
		return lines;
	}

	/** Lets background answers arrive for a second, then runs what they posted. */
	static void settle() throws Exception {
		// A fixed wait that polls nothing: answers later than 1 s are not run.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the channel's cell in the grid. */
	static void tap(Main main, String name) {
		android.widget.GridView grid = (android.widget.GridView) main.findViewById(R.id.gridView1);
		// Positions come from the adapter the GridView holds, not the unwrapped one in grid(). The
		// clicked position therefore matches what its click listener receives, and non-channel
		// rows are skipped.
		for (int position = 0; position < grid.getAdapter().getCount(); position++) {
			Object item = grid.getAdapter().getItem(position);
			// With duplicate names, the first matching cell is tapped.
			if (item instanceof ChannelInfo && ((ChannelInfo) item).getName().equals(name)) {
				grid.performItemClick(null, position, 0);
				return;
			}
		}
		throw new AssertionError("no channel " + name);
	}

	/** Takes the device off every network. */
	static void offline() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes getActiveNetworkInfo return null; clearAllNetworks also
		// empties getAllNetworks.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		shadowOf(connectivity).clearAllNetworks();
	}

	static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("LIBNOTIFY", 0);
	}

	static String text(Main main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
