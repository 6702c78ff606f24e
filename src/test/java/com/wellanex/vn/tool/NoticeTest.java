/*
 * Checks what Main does with the notify config it downloads: the web ad, the settings saved to
 * preferences, and which notice dialog appears. start serves a folder and returns a dialog only if
 * it is new since before launch and still showing, so a notice left over from an earlier start is
 * not counted. startWith writes a one-off notify.txt into a temporary folder.
 */
package com.wellanex.vn.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellanex.tvvina.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The config from the notify URL: web ads, saved settings, and which notice shows. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	/**
	 * The Main of the latest start, which tests read after start returns.
	 */
	private Main main;

	/** Starts the app with the config served from the given folder; gives the notice it shows, if any. */
	private Dialog start(String folder) throws Exception {
		Screen.serve(folder);
		Dialog before = ShadowDialog.getLatestDialog();
		main = Screen.launch();
		Screen.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Compared by identity: the latest dialog must differ from the one before launch and must
		// be showing, otherwise null is returned.
		return dialog != before && dialog.isShowing() ? dialog : null;
	}

	private Dialog startWith(String config) throws Exception {
		File folder = Files.createTempDirectory("config").toFile();
		Files.writeString(new File(folder, "notify.txt").toPath(), config);
		return start(folder.getPath());
	}

	private static String content(Dialog notice) {
		// Notices show their text through loadDataWithBaseURL on webView1, and this reads the data
		// passed to it.
		return shadowOf((WebView) notice.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void configAppliesWebAdsSavesItsSettingsAndAHigherLevelNoticeSavesLevelAndNextUrl() throws Exception {
		Dialog notice = start("stubs/backend");
		WebView webAds = (WebView) main.findViewById(R.id.webView11);
		// The config's ads address is loaded into the web ad view, and the view is shown.
		assertEquals("http://config.example/ads.html", shadowOf(webAds).getLastLoadedUrl());
		assertEquals(View.VISIBLE, webAds.getVisibility());
		// Each config field is stored under its own lib_ key: ga, ads, tk and the two sa ids.
		assertEquals("UA-0000000-1", Screen.prefs().getString("lib_ga", null));
		assertEquals("ca-app-pub-0000000000000000/0000000000", Screen.prefs().getString("lib_ads_notify", null));
		assertEquals("tk-1", Screen.prefs().getString("lib_tk", null));
		assertEquals("100000000", Screen.prefs().getString("lib_sa_usid", null));
		assertEquals("200000000", Screen.prefs().getString("lib_sa_appid", null));
		assertEquals("<p>Chào mừng bạn đến với TV 3.1</p>", content(notice));
		notice.findViewById(R.id.ok).performClick();
		assertTrue(!notice.isShowing());
		// Confirming the notice saves its level, here 2, together with the next notify url.
		assertEquals(2, Screen.prefs().getInt("lib_kyc_notify", 0));
		assertEquals("http://config.example/notify.txt", Screen.prefs().getString("lib_url_notify", null));
		// Unlike a type 0 notice, confirming this one starts no activity.
		assertNull(shadowOf(main).getNextStartedActivity());
		// The click is tracked as the event Dialog/Click/Notify/1.
		assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.equals("event Dialog/Click/Notify/1")));
	}

	@Test
	public void typeZeroNoticeOpensItsLink() throws Exception {
		// A type 0 notice shows its content, and its button opens link in a view intent and
		// finishes Main.
		Dialog notice = startWith("{\"type\":0,\"content\":\"Bản mới\",\"link\":\"http://tvapp.example/new\",\"pkn\":\"com.example.tv\"}");
		assertEquals("Bản mới", content(notice));
		notice.findViewById(R.id.ok).performClick();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://tvapp.example/new", view.getDataString());
		assertTrue(main.isFinishing());
	}

	@Test
	public void changedAdsShowANoticeElseANewerVersionAnUpdateElseNothing() throws Exception {
		// The stored level 5 equals the config's ntf 5, so the level alone does not call for a
		// notice; the stored ads-1 differing from the config's ads-2 does.
		Screen.prefs().edit().putInt("lib_kyc_notify", 5).putString("lib_ads_notify", "ads-1").commit();
		String config = "{\"type\":1,\"ads_mode\":0,\"ads_url\":\"\",\"ga\":\"g\",\"ads\":\"%s\",\"ntf\":5,\"content\":\"Tin\","
				+ "\"link\":\"http://tvapp.example/news\",\"url_ntf\":\"http://config.example/notify.txt\",\"vc\":%d}";
		// With vc 31, the changed ads value decides, and the notice shows content and opens link.
		Dialog notice = startWith(String.format(config, "ads-2", 31));
		assertEquals("Tin", content(notice));
		notice.findViewById(R.id.ok).performClick();
		assertEquals("http://tvapp.example/news", shadowOf(main).getNextStartedActivity().getDataString());

		// With vc 32, the update notice wins instead: content_update text, a Cập nhật button, and
		// a market link for the app's package.
		Dialog update = startWith(String.format(config, "ads-2", 32));
		assertEquals(main.getString(R.string.content_update), content(update));
		assertEquals("Cập nhật", ((TextView) update.findViewById(R.id.ok)).getText());
		update.findViewById(R.id.ok).performClick();
		assertEquals("market://details?id=com.wellanex.tvvina", shadowOf(main).getNextStartedActivity().getDataString());

		// The first start stored ads-2, so the same config with vc 31 shows nothing, and with
		// ads_mode 0 and an empty ads_url the web ad view is gone.
		assertNull(startWith(String.format(config, "ads-2", 31)));
		assertEquals(View.GONE, main.findViewById(R.id.webView11).getVisibility());
	}

	@Test
	public void unreachableNonJsonOrEmptyConfigFallsBackAndShowsNothing() throws Exception {
		List<Throwable> crashes = new ArrayList<Throwable>();
		// Collects exceptions from any thread, so a crash in the background fetch fails the test
		// at the end instead of passing unseen.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		// One url refuses the connection; the other answers with a url instead of JSON.
		for (String url : new String[] { "http://localhost:1/notify.txt", "http://data.tvapp.example/tvn/reg.php" }) {
			Screen.serve("stubs/backend");
			// Replaces the saved notify url, so the next start fetches the config from it.
			MainParent.saveNotifyUrl(RuntimeEnvironment.getApplication(), url);
			Dialog before = ShadowDialog.getLatestDialog();
			main = Screen.launch();
			Screen.settle();
			// No new dialog and no lib_ga show that the config was not applied.
			assertTrue(ShadowDialog.getLatestDialog() == before);
			assertNull(Screen.prefs().getString("lib_ga", null));
		}
		// An empty notify.txt likewise shows nothing.
		assertNull(startWith(""));
		// Restores the default handler before asserting, so a failure does not leave the collector
		// installed.
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertEquals("[]", crashes.toString());
	}
}
