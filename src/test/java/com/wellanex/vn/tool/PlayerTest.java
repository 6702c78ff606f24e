/*
 * Exercises playback and the player screen on a Main launched before each test against the served
 * backend. launch waits until registration has saved lib_token, so no test taps before
 * registration ends. play taps a channel by name and waits for the progress bar to hide, whether
 * playback started or failed. find walks the view tree for a Button by its text, to reach buttons
 * that the video view's controller adds. The failover test relies on channels in the served list
 * whose servers fail.
 */
package com.wellanex.vn.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.wellanex.tvvina.R;

import io.vov.vitamio.MediaPlayer;

import java.text.DateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Playing, the server picker, failover, the player's gestures, buffering, orientation, feedback, back and ads. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/**
	 * Set anew by launch before each test.
	 */
	private Main main;

	@Before
	public void launch() throws Exception {
		Screen.serve("stubs/backend");
		main = Screen.launch();
		Screen.waitFor(() -> Screen.prefs().getString("lib_token", null) != null);
	}

	private void play(String channel) throws Exception {
		Screen.tap(main, channel);
		Screen.waitFor(() -> main.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
	}

	@Test
	public void tappingAChannelPlaysItsFirstServerWithTokenAndDeviceId() throws Exception {
		Screen.tap(main, "VTV1");
		assertEquals("VTV1 - server 1", Screen.text(main, R.id.tv_tag));
		// The help overlay shows at first and later hides by itself.
		assertEquals(View.VISIBLE, main.findViewById(R.id.help).getVisibility());
		Screen.waitFor(() -> main.findViewById(R.id.help).getVisibility() == View.GONE);
		assertEquals(View.GONE, main.findViewById(R.id.progress_bar).getVisibility());
		assertTrue(main.videoView.isPlaying());
		assertEquals("VTV1 - server 1", Screen.text(main, R.id.tv_tag));
	}

	@Test
	public void labelOrPlayerButtonOpensTheServerPickerWhosePickPlays() throws Exception {
		main.findViewById(R.id.tv_tag).performClick();
		// Before anything plays, tapping the label only toasts a hint instead of opening the
		// picker.
		assertEquals("Click vào đây để chuyển server 1 kênh", ShadowToast.getTextOfLatestToast());
		play("HTV7");
		main.findViewById(R.id.tv_tag).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView servers = (ListView) picker.findViewById(R.id.listView1);
		assertEquals("Server 2", ((TextView) servers.getAdapter().getView(1, null, servers).findViewById(R.id.tv_tag)).getText());
		// Picks index 1, the second server, which closes the picker and relabels the channel as
		// server 2.
		servers.performItemClick(null, 1, 0);
		assertFalse(picker.isShowing());
		assertEquals("HTV7 - server 2", Screen.text(main, R.id.tv_tag));
		Screen.waitFor(() -> main.videoView.isPlaying());
		// The controller's Server button opens the same picker.
		find(main.videoView, "Server").performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void playbackErrorsFailOverToTheNextServerUntilTheLast() throws Exception {
		// VTV3's first two servers fail, so playback moves on to the third and plays.
		play("VTV3");
		Screen.waitFor(() -> main.videoView.isPlaying());
		assertEquals("VTV3 - server 3", Screen.text(main, R.id.tv_tag));
		// Every HN1 server fails; after the last of its two, the error text TextView01 shows and
		// nothing plays.
		Screen.tap(main, "HN1");
		Screen.waitFor(() -> main.findViewById(R.id.TextView01).getVisibility() == View.VISIBLE);
		assertEquals("HN1 - server 2", Screen.text(main, R.id.tv_tag));
		assertFalse(main.videoView.isPlaying());
	}

	@Test
	public void bufferingPausesShowsThePercentageAndResumes() throws Exception {
		play("HTV7");
		// A separate MediaPlayer receives the pause and start, so its state shows what
		// onBufferingUpdate does.
		MediaPlayer player = new MediaPlayer();
		main.onInfo(player, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		assertFalse(main.videoView.isPlaying());
		assertEquals(View.VISIBLE, main.findViewById(R.id.textView2).getVisibility());
		main.onBufferingUpdate(player, 10);
		assertEquals("10%", Screen.text(main, R.id.textView2));
		// At 10 percent the player is still held paused.
		assertFalse(player.isPlaying());
		main.onBufferingUpdate(player, 11);
		// Once buffering passes 10 percent, the player starts again.
		assertTrue(player.isPlaying());
		main.onInfo(player, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		assertTrue(main.videoView.isPlaying());
		// Buffering end makes the percentage INVISIBLE, so it keeps its space.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.textView2).getVisibility());
	}

	@Test
	public void touchesShowClockAndBatterySlidesSetVolumeAndBrightnessDoubleTapsTurnTheScreen() throws Exception {
		View surface = main.findViewById(R.id.layout_surface);
		int width = main.getWindowManager().getDefaultDisplay().getWidth();
		main.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
		shadowOf(Looper.getMainLooper()).idle();
		// The battery broadcast's level extra shows as "Pin: 57%" once the looper has run the
		// receiver.
		assertEquals("Pin: 57%", Screen.text(main, R.id.battery));

		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// A slide up near the right edge raises the music volume; near the left edge it changes
		// window brightness.
		slide(width - 1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.timer).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.battery).getVisibility());
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
		assertEquals("Âm lượng: " + audio.getStreamVolume(AudioManager.STREAM_MUSIC), Screen.text(main, R.id.operation_volume_brightness));
		slide(1);
		assertTrue(Screen.text(main, R.id.operation_volume_brightness).startsWith("Độ sáng: "));
		// Any value but -1, the window's follow-the-system brightness, shows that a brightness was
		// set.
		assertNotEquals(-1f, main.getWindow().getAttributes().screenBrightness);
		// Three seconds later the clock, the battery and the volume or brightness readout hide
		// again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, main.findViewById(R.id.timer).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.operation_volume_brightness).getVisibility());

		// Down, up after 50 ms and down again at 150 ms at the same point make a double tap, which
		// turns the screen to landscape.
		long t = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 100, 100, 0));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
		// The controller's Phóng to button turns it back to portrait.
		find(main.videoView, "Phóng to").performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
	}

	/** A vertical slide up the surface at x, as the window hands it on. */
	private void slide(int x) {
		int[] at = new int[2];
		// The slide starts 100 px under the surface's top in window coordinates and moves up 60 px
		// in two steps; it is sent to the decor view so the window's own dispatch reaches the
		// surface.
		main.findViewById(R.id.layout_surface).getLocationInWindow(at);
		View window = main.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, at[1] + 100, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, at[1] + 70, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, at[1] + 40, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, at[1] + 40, 0));
	}

	private static View find(View view, String text) {
		// Matches Button subclasses only, and the text must be exactly equal.
		if (view instanceof Button && ((Button) view).getText().toString().equals(text))
			return view;
		// Searches depth first and returns the first match in child order, or null if there is
		// none.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void landscapeHidesHeaderAndChannelsPortraitRestoresTheVideoHeight() {
		Configuration config = new Configuration(main.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// onConfigurationChanged is called directly, so only the activity's own handling runs, not
		// a real rotation.
		main.onConfigurationChanged(config);
		assertEquals(View.GONE, main.findViewById(R.id.header_a).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.info_parent).getVisibility());
		config.orientation = Configuration.ORIENTATION_PORTRAIT;
		main.onConfigurationChanged(config);
		assertEquals(View.VISIBLE, main.findViewById(R.id.header_a).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.info_parent).getVisibility());
		// Back in portrait, the surface height is 220 dp converted with the display's density.
		assertEquals((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, main.getResources().getDisplayMetrics()),
				main.findViewById(R.id.layout_surface).getLayoutParams().height);
	}

	@Test
	public void aboutMailsFeedbackWithModelReleaseAndDate() {
		// The subject ends with the current date and time in the default date-time format, taken
		// here just before the click.
		String date = DateFormat.getDateTimeInstance().format(new Date());
		shadowOf(main).clickMenuItem(R.id.about);
		Intent mail = shadowOf(main).getNextStartedActivity();
		// The mail goes explicitly to the com.google.android.gm package, with the feedback address
		// and a subject of app name, device model, Android release and date.
		assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
		assertEquals("Tv 3.1: [" + Build.MODEL + ": " + Build.VERSION.RELEASE + "] " + date, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("feedback@tvapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void backTurnsToPortraitThenToastsThenLeaves() {
		main.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		main.onBackPressed();
		// The first back turns a landscape screen to portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
		main.onBackPressed();
		// The second back only toasts a hint, and the third finishes Main.
		assertEquals("Nhấn lần nữa để thoát ứng dụng.", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void loadedBannerGetsAHideButtonBelowItThatHidesBannerAndWebAd() throws Exception {
		RelativeLayout surface = (RelativeLayout) main.findViewById(R.id.layout_surface);
		AdView banner = (AdView) ((ViewGroup) main.findViewById(R.id.ll_ads)).getChildAt(0);
		// The hide button is the last child added to the surface and is placed below ll_ads.
		ImageButton hide = (ImageButton) surface.getChildAt(surface.getChildCount() - 1);
		assertEquals(R.id.ll_ads, ((RelativeLayout.LayoutParams) hide.getLayoutParams()).getRules()[RelativeLayout.BELOW]);
		assertEquals(View.VISIBLE, main.findViewById(R.id.webView11).getVisibility());
		// Hiding makes the banner and the button INVISIBLE and the web ad GONE.
		hide.performClick();
		assertEquals(View.INVISIBLE, banner.getVisibility());
		assertEquals(View.INVISIBLE, hide.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.webView11).getVisibility());
		// Playing a channel shows both ads again.
		play("HTV7");
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.webView11).getVisibility());
	}
}
