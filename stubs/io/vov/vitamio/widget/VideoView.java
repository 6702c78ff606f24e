/*
 * Stand-in for Vitamio's video view: a plain player that opens the url over HTTP
 * off the main thread, then, on the main thread, reports onPrepared and plays
 * when the answer is 2xx, or reports onError when it fails.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import io.vov.vitamio.MediaPlayer;

import java.net.HttpURLConnection;
import java.net.URL;

public class VideoView extends FrameLayout {

	public static final int VIDEO_LAYOUT_SCALE = 1;

	private final MediaPlayer player = new MediaPlayer();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnErrorListener errorListener;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		errorListener = listener;
	}

	/**
	 * The buffering and info listeners are dropped, so buffering updates never arrive, unlike with
	 * Vitamio.
	 */
	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
	}

	public void setMediaController(MediaController controller) {
		addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setVideoPath(final String path) {
		player.pause();
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code;
				try {
					// Only the HTTP status is checked; no media is read or decoded, unlike
					// Vitamio, which streams the content.
					HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
					code = conn.getResponseCode();
					conn.disconnect();
				} catch (Exception e) {
					code = -1;
				}
				final int status = code;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (status / 100 == 2) {
							preparedListener.onPrepared(player);
							player.start();
						} else {
							errorListener.onError(player, 1, status);
						}
					}
				});
			}
		}).start();
	}

	public void setVideoLayout(int layout, float aspectRatio) {
	}

	public void start() {
		player.start();
	}

	public void pause() {
		player.pause();
	}

	public void resume() {
	}

	public void stopPlayback() {
		player.pause();
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}
}
