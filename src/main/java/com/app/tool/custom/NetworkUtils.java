/*
 * Fetches a URL with HTTP GET and returns the response body as text, and also checks whether the
 * device has a connected network. fetchText builds a client with 45-second timeouts, runs the
 * request and passes the body stream to readStream. readStream decodes the stream as UTF-8 and
 * closes it. Any failure before the body is reached gives an empty string.
 */
package com.app.tool.custom;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;

public final class NetworkUtils {

	public static boolean isNotEmpty(CharSequence text) {
		return !(text == null || text.length() == 0);
	}

	/**
	 * A null stream gives "". An IOException while reading ends the loop, and the text read up to
	 * then is still returned.
	 */
	private static String readStream(InputStream is) {
		if (is != null) {
			Writer writer = new StringWriter();

			char[] buffer = new char[1024];
			try {
				Reader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 1024);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closing here runs whether reading finished or failed, so the caller never has to
				// close the stream.
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return writer.toString();
		} else {
			return "";
		}
	}

	public static String fetchText(String url) {
		InputStream stream = null;
		try {

			CustomHttpClient client = CustomHttpClient.create("Android");
			// Both limits are in milliseconds, so 45000 means 45 seconds.
			HttpConnectionParams.setSoTimeout(client.getParams(), 45000);
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 45000);
			URI uri = new URI(url);
			HttpGet method = new HttpGet(uri);
			HttpResponse res = client.execute(method);
			stream = res.getEntity().getContent();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return readStream(stream);
	}

	/**
	 * Only Wi-Fi and mobile are checked, and Wi-Fi is checked first; any other network type counts
	 * as unavailable.
	 */
	public static boolean isNetworkAvailable(final Context context) {
		final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
		final NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		final NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (wifiNetwork != null && wifiNetwork.isConnected()) {
			return true;
		}

		if (mobileNetwork != null && mobileNetwork.isConnected()) {
			return true;
		}
		return false;
	}

}
