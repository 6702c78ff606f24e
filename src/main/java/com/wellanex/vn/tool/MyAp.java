/*
 * Application that sets up Universal Image Loader with memory and disk caching as the default
 * display options. It also holds static strings that initConstants fills in, which happens when
 * MySp starts.
 */
package com.wellanex.vn.tool;

import android.app.Application;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyAp extends Application {

	/**
	 * These stay null until initConstants runs, which happens in MySp.onCreate.
	 */
	public static String secretKey, secretIv, dataUrl;

	public static void initConstants() {
		// Reading from a null stream always fails; the error is ignored.
		try {
			BufferedReader buff = new BufferedReader(new InputStreamReader(
					null, "UTF-8"));
			try {
				buff.close();
			} catch (Exception ex) {

			}
		} catch (Exception e) {

		}

		secretKey = "SECRET_KEY_PLACEHOLDER";
		secretIv = "SECRET_IV_PLACEHOLDER";
		dataUrl = "http://data.example/data.php";

	}

	public void onCreate() {
		super.onCreate();
		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration loaderConfig = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(displayOptions).build();
		// init must run before any ImageLoader display call, which is why it happens at
		// application creation.
		ImageLoader.getInstance().init(loaderConfig);
	}

}
