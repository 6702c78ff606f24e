/*
 * Drives MySp and Main through Robolectric. Each test points Screen.serve at a folder of answers,
 * at an empty one, or at none, then launches Main and reads its grid as text lines, its views and
 * the saved preferences. Grid lines show an area as "== " plus its name, and each channel indented
 * three spaces with its name and description.
 */
package com.wellanex.vn.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellanex.tvvina.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Start, the channel list, retry, search and registration. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void splashOpensMainWithAFadeAndTracksTheScreen() throws Exception {
		// The image loader must already be set up by the application before any activity starts.
		assertTrue(ImageLoader.getInstance().isInited());
		MySp splash = Robolectric.buildActivity(MySp.class).setup().pause().resume().get();
		// Advances the main looper 900 ms, enough for the splash to start Main.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		Intent intent = shadowOf(splash).getNextStartedActivity();
		assertEquals(Main.class.getName(), intent.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals(R.anim.fade_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
		ActivityController<Main> main = Robolectric.buildActivity(Main.class, intent).setup();
		main.pause().stop();
		// Tracker logs in order: init, then start Main and the Phone Home screen view when Main
		// shows, then stop when it stops.
		assertEquals("[init, start Main, view Phone Home, stop]", ShadowLog.getLogsForTag("Tracker").stream()
				.map(log -> log.msg).toList().toString());
	}

	@Test
	public void firstRunLoadsTheGridFromTheServerByArea() throws Exception {
		Screen.serve("stubs/backend");
		Main main = Screen.launch();
		List<String> grid = Screen.grid(main);
		assertEquals("== Truyền hình quốc gia", grid.get(0));
		assertEquals("   VTV1 Thời sự tổng hợp", grid.get(1));
		// The fifth line, index 4, is the header of the second area.
		assertEquals("== Hà Nội", grid.get(4));
		assertEquals(10, grid.size());
		// The downloaded list is cached under lib_channels for the next start.
		assertTrue(Screen.prefs().getString("lib_channels", "").contains("VTV1"));
	}

	@Test
	public void cachedListShowsFirstThenTheServerReplacesItOnlyWhenChangedAndPicksNeedANetwork() throws Exception {
		// An empty temporary folder serves no channel list, so only the cache below can fill the
		// grid.
		Screen.serve(Files.createTempDirectory("none").toString());
		// A cached list in the server's JSON shape: area id and name, then channels with the
		// ChanelID spelling and their ChannelStreams.
		Screen.prefs().edit().putString("lib_channels", "[{\"AreaID\":9,\"AreaName\":\"Cũ\",\"ListChannel\":[{\"ChanelID\":\"1\","
				+ "\"ChannelName\":\"OLD\",\"ChannelDes\":\"d\",\"ChannelLogo\":\"\",\"ChannelStreams\":[{\"url\":\"x\",\"stream_type\":\"1\"}]}]}]")
				.commit();
		Main cached = Screen.launch();
		Screen.settle();
		// The cache alone gives one header and one channel line, OLD with its description d.
		assertEquals("[== Cũ,    OLD d]", Screen.grid(cached).toString());
		Screen.serve("stubs/backend");
		Main main = Screen.launch();
		// With the server back, the fetched list replaces the cached one.
		Screen.waitFor(() -> Screen.grid(main).size() == 10);
		AutoCompleteTextView search = (AutoCompleteTextView) main.findViewById(R.id.clearableEditText1);
		// After a fetch that changed the cache, the search box needs only one letter.
		assertEquals(1, search.getThreshold());

		// A second start while the list is unchanged keeps ten lines, but the search box then
		// needs two letters.
		Main again = Robolectric.buildActivity(Main.class).setup().get();
		Screen.waitFor(() -> ((GridView) again.findViewById(R.id.gridView1)).getAdapter() != null);
		Screen.settle();
		assertEquals(10, Screen.grid(again).size());
		assertEquals(2, ((AutoCompleteTextView) again.findViewById(R.id.clearableEditText1)).getThreshold());

		search.setText("vtv");
		ListView suggestions = new ListView(main);
		suggestions.setAdapter(search.getAdapter());
		// Going offline before the click shows that picking a suggestion checks the network before
		// it plays.
		Screen.offline();
		search.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
		assertEquals("Vui lòng kiểm tra kết nối mạng", ShadowToast.getTextOfLatestToast());
		// With no network nothing plays, so the channel label stays empty.
		assertEquals("", Screen.text(main, R.id.tv_tag));
	}

	@Test
	public void failedOrEmptyLoadShowsRetryWhichLoadsAgainAndRegisters() throws Exception {
		File empty = Files.createTempDirectory("empty").toFile();
		// An empty channels.txt is one failing case; a folder without the file is the other.
		Files.writeString(new File(empty, "channels.txt").toPath(), "");
		for (String folder : new String[] { empty.getPath(), Files.createTempDirectory("none").toString() }) {
			Screen.serve(folder);
			Main main = Screen.launch();
			assertEquals(View.VISIBLE, main.findViewById(R.id.button1).getVisibility());
		}
		// Launched while the folder without files is still served, so Main starts with retry
		// showing; serving the full folder before the click lets retry succeed.
		Main main = Screen.launch();
		Screen.serve("stubs/backend");
		main.findViewById(R.id.button1).performClick();
		Screen.waitFor(() -> ((GridView) main.findViewById(R.id.gridView1)).getAdapter() != null);
		assertEquals(10, Screen.grid(main).size());
		// A good load hides retry again.
		assertEquals(View.GONE, main.findViewById(R.id.button1).getVisibility());
		// A successful load also leads to registration, which saves lib_token.
		Screen.waitFor(() -> Screen.prefs().getString("lib_token", null) != null);
	}

	@Test
	public void noNetworkShowsRetryWithoutLoading() throws Exception {
		// Offline before launch, retry appears and the progress bar stays hidden, so no load was
		// started.
		Screen.offline();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.button1).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.progress_bar).getVisibility());
	}

	@Test
	public void searchTogglesTheBoxAndPlaysThePickedSuggestion() throws Exception {
		Screen.serve("stubs/backend");
		Main main = Screen.launch();
		View button = main.findViewById(R.id.btn_search);
		AutoCompleteTextView search = (AutoCompleteTextView) main.findViewById(R.id.clearableEditText1);
		// The search button shows the box; later presses toggle it.
		button.performClick();
		assertTrue(search.isShown());
		search.setText("htv");
		// "htv" matches two channels, and index 1 is HTV9.
		Screen.waitFor(() -> search.getAdapter().getCount() == 2);
		ListView suggestions = new ListView(main);
		suggestions.setAdapter(search.getAdapter());
		search.getOnItemClickListener().onItemClick(suggestions, null, 1, 1);
		assertEquals("HTV9 - server 1", Screen.text(main, R.id.tv_tag));
		// Picking a suggestion hides the box.
		assertEquals(View.GONE, search.getVisibility());
		button.performClick();
		button.performClick();
		// Two more presses show and then hide it, so it ends hidden.
		assertEquals(View.GONE, search.getVisibility());
	}

	@Test
	public void registrationKeepsTheIssuedTokenForTheNextStartAndNoneWithoutADeviceId() throws Exception {
		Screen.serve("stubs/backend");
		// With an empty ANDROID_ID, no token is saved.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "");
		Main unregistered = Screen.launch();
		Screen.settle();
		assertEquals(null, Screen.prefs().getString("lib_token", null));
		// Without registration, Main's token is the same value that a freshly created Main holds.
		assertEquals(Robolectric.buildActivity(Main.class).create().get().token, unregistered.token);
		Screen.settle();

		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		Main main = Screen.launch();
		Screen.waitFor(() -> Screen.prefs().getString("lib_token", null) != null);
		// With a device id, the issued token is saved and taken up by the running Main.
		assertEquals(Screen.prefs().getString("lib_token", null), main.token);
		assertNotEquals(unregistered.token, main.token);
		// A later start reads the saved token in create.
		assertEquals(main.token, Robolectric.buildActivity(Main.class).create().get().token);
	}
}
