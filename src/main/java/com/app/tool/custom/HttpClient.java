/*
 * Each get starts a new thread, builds a fresh CustomHttpClient with the user agent "Android", and
 * runs one request. Either outcome is posted through a Handler on the main looper, so both
 * callbacks run on the UI thread. Any exception, a certificate failure included, goes to
 * onFailure, and the body is never read.
 */
package com.app.tool.custom;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Sends a GET off the main thread and hands the answer's headers, or the
 * error, to the callback on the main thread.
 */
public final class HttpClient {

	public static void get(final String url, final Header[] headers, final HeaderCallback callback) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpGet request = new HttpGet(url);
					request.setHeaders(headers);
					final HttpResponse response = CustomHttpClient.create("Android").execute(request);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onHeaders(response.getAllHeaders());
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(e);
						}
					});
				}
			}
		}).start();
	}
}
