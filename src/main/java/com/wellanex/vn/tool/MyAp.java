package com.wellanex.vn.tool;

import android.app.Application;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import unnamed.at;
import unnamed.au;
import unnamed.av;

public class MyAp extends Application {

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
		at displayOptions = new at.a().a().b()
				.d().e().c().f();
		av loaderConfig = new av.a(
				getApplicationContext()).a(displayOptions).a();
		au.a().a(loaderConfig);
	}

}
