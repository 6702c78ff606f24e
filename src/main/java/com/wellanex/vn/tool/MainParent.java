/*
 * Abstract base activity that fetches a one-line JSON config in the background and, when that line
 * parses, shows dialog 44 built from it. The fetch tries the saved notify URL first, then two
 * fixed URLs, and leaves the text in the response field. onCreateDialog reads that field later, so
 * the dialog must only be built after the task reports success. Depending on the config, the
 * dialog is a notice that forces a link, a notice tied to a notify level or an ads change, or an
 * update prompt. It also hands ad settings to the subclass through applyAds and stores several
 * values in the LIBNOTIFY preferences. The task is cancelled on pause and destroy, and Tracker
 * calls follow the activity lifecycle.
 */
package com.wellanex.vn.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.wellanex.tvvina.R;
import com.app.tool.custom.AppStorage;
import com.app.tool.custom.Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MainParent extends Activity {
	/**
	 * Static so the static getNotifyUrl can use it as its default; it is assigned only in
	 * onCreate, so before any instance is created that default is null.
	 */
	private static String defaultNotifyUrl;
	private ConfigFetchTask task;
	/**
	 * Written by the background task and read on the main thread by onCreateDialog.
	 */
	private String response;
	private String secondUrl;
	private String fbUrl;
	@SuppressLint("NewApi") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker.init();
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
		// These three addresses are the URLs the fetch uses; the stored lib_url_notify value, when
		// present, replaces only the first.
		defaultNotifyUrl = "https://config.example/notify.txt";
		secondUrl = "https://config.example/notify.txt";
		fbUrl = "https://fallback.example/notify.txt";


		task = new ConfigFetchTask();
		// From Honeycomb on, executeOnExecutor with the thread pool stops the fetch from queueing
		// behind other AsyncTasks on the serial executor; older releases use plain execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			task.execute();
	}

	/**
	 * commit writes synchronously, and the saved value becomes the first URL tried on the next
	 * fetch.
	 */
	public static void saveNotifyUrl(Context c, String urlStr) {
		SharedPreferences pre = c.getSharedPreferences("LIBNOTIFY", MODE_PRIVATE);
		SharedPreferences.Editor edit = pre.edit();
		edit.putString("lib_url_notify", urlStr);
		edit.commit();
	}

	public static String getNotifyUrl(Context c) {
		SharedPreferences pre = c.getSharedPreferences("LIBNOTIFY", MODE_PRIVATE);
		return pre.getString("lib_url_notify", defaultNotifyUrl);
	}

	protected abstract void applyAds(int i, String s);

	/**
	 * True only when t parses as a JSON object, so null, an empty line or a JSON array such as
	 * "[1]" all give false, and "{}" gives true.
	 */
	public static boolean isJson(String t) {
		if (t == null)
			return false;
		try {
			new JSONObject(t);
		} catch (JSONException e) {
			return false;
		}
		return true;
	}

	protected void onDestroy() {
		super.onDestroy();
		// Once cancelled, the task never runs onPostExecute, so the dialog is not shown for this
		// activity instance.
		task.cancel(true);
	}

	protected void onPause() {
		super.onPause();
		// Nothing restarts the task in onResume, so pausing before the fetch ends drops the dialog
		// for this instance.
		task.cancel(true);
	}

	protected void onStart() {
		super.onStart();
		Tracker.activityStart(this);
	}

	protected void onStop() {
		super.onStop();
		Tracker.activityStop();
	}

	protected void onResume() {
		super.onResume();
		Tracker.sendView("Phone Home");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 44:
			try {
				dialog = new Dialog(this, R.style.SpecialDialog);
				// response is parsed again here, so it must still hold the line that the task
				// accepted.
				final JSONObject object = new JSONObject(response);
				View view;
				// Type 0 is a notice that can only be closed through its button, which opens link
				// and finishes the activity.
				if (object.getInt("type") == 0) {
					final String content = object.getString("content");
					final String link = object.getString("link");
					LayoutInflater inflater = (LayoutInflater) getSystemService(
							LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(R.layout.dialog_notify, null);
					WebView web = view.findViewById(R.id.webView1);
					web.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
					
					// pkn is stored in the pref_share_tv file before the button is wired.
					String pkn = object.getString("pkn");
					SharedPreferences sharePrefs = getSharedPreferences(
							"pref_share_tv", Context.MODE_WORLD_READABLE);
					SharedPreferences.Editor shareEditor = sharePrefs.edit();
					shareEditor.putString("pref_key_share_chcg_tv", pkn);
					shareEditor.commit();

					view.findViewById(R.id.ok).setOnClickListener(
							new View.OnClickListener() {
								public final void onClick(View view) {
									try {
										startActivity(new Intent(
												"android.intent.action.VIEW",
												Uri.parse(link)));
										finish();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
					dialog.setCancelable(false);
				} else {

					// Any type other than 0 reaches here; ads_mode and ads_url go straight to the
					// subclass.
					applyAds(object.getInt("ads_mode"),
							object.getString("ads_url"));
					SharedPreferences notifyPrefs = MainParent.this.getApplicationContext().getSharedPreferences(
							"LIBNOTIFY", MODE_PRIVATE);
					SharedPreferences.Editor notifyEditor = notifyPrefs.edit();
					notifyEditor.putString("lib_ga",
							object.getString("ga"));
					notifyEditor.commit();
					// The ads string is compared with AppStorage.getAds before the save below
					// writes the new value, so the comparison sees what was there before this
					// config was applied.
					final boolean adsChanged = !object.getString("ads").equals(
							AppStorage.getAds(getApplicationContext()));
					SharedPreferences adsPrefs = MainParent.this.getApplicationContext()
							.getSharedPreferences("LIBNOTIFY", MODE_PRIVATE);
					SharedPreferences.Editor adsEditor = adsPrefs.edit();
					adsEditor.putString("lib_ads_notify",
							object.getString("ads"));
					adsEditor.commit();
					// tk, sa_use and sa_app are optional; when a key is absent, the stored value
					// is left unchanged.
					if (object.has("tk")) {
						
								AppStorage.saveTk(MainParent.this.getApplicationContext(), object.getString("tk"));
					}
					if (object.has("sa_use")) {
						SharedPreferences saPrefs = MainParent.this
								.getApplicationContext().getSharedPreferences(
										"LIBNOTIFY", MODE_PRIVATE);
						SharedPreferences.Editor saEditor = saPrefs
								.edit();
						saEditor.putString("lib_sa_usid",
								object.getString("sa_use"));
						saEditor.commit();
					}
					if (object.has("sa_app")) {
						SharedPreferences saPrefs = MainParent.this
								.getApplicationContext().getSharedPreferences(
										"LIBNOTIFY", MODE_PRIVATE);
						SharedPreferences.Editor saEditor = saPrefs
								.edit();
						saEditor.putString("lib_sa_appid",
								object.getString("sa_app"));
						saEditor.commit();
					}
					// A notice is shown when ntf exceeds the stored lib_kyc_notify (default 1), or
					// when the ads string changed. For example, ntf 3 against a stored 2 shows it,
					// while ntf 2 against 2 with unchanged ads falls through to the version check.
					if (object.getInt("ntf") > MainParent.this
							.getApplicationContext()
							.getSharedPreferences("LIBNOTIFY", MODE_PRIVATE).getInt(
									"lib_kyc_notify", 1)
							|| adsChanged) {
						String content = object.getString("content");
						final String link = object.getString("link");
						LayoutInflater inflater = (LayoutInflater) getSystemService(
								LAYOUT_INFLATER_SERVICE);
						view = inflater.inflate(R.layout.dialog_notify, null);
						
						WebView web = view.findViewById(R.id.webView1);
						web.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
							
							// With an empty link the button only records the notify level and
							// url_ntf and closes the dialog. Otherwise it also opens the link, and
							// any failure there is swallowed before the dialog is dismissed.
							if (link.equals("")) {
								view.findViewById(R.id.ok).setOnClickListener(
										new View.OnClickListener() {
											public final void onClick(View view) {
												try {
													AppStorage
															.saveNotifyLevel(MainParent.this
																	.getApplicationContext(),
																	object.getInt("ntf"));
													saveNotifyUrl(
															MainParent.this.getApplicationContext(),
															object.getString("url_ntf"));
												} catch (JSONException e) {
													e.printStackTrace();
												}
												dismissDialog(44);
												
												Tracker.sendEvent("Dialog",
														"Click", "Notify",
														1);
											}
										});
							} else {
								view.findViewById(R.id.ok).setOnClickListener(
										new View.OnClickListener() {
											public final void onClick(
													View view) {
												try {
													AppStorage
															.saveNotifyLevel(MainParent.this
																	.getApplicationContext(),
																	object.getInt("ntf"));
													saveNotifyUrl(
															MainParent.this.getApplicationContext(),
															object.getString("url_ntf"));
													Intent intent = new Intent(
															"android.intent.action.VIEW",
															Uri.parse(link));
													startActivity(intent);
												} catch (Exception exception) {
												}
												dismissDialog(44);
												Tracker.sendEvent("Dialog",
														"Click", "Notify",
														1);

											}
										});
							}
					} else {
						// The update prompt is shown when the installed versionCode is below vc;
						// for example, installed 5 and vc 6 shows it.
						if (getPackageManager().getPackageInfo(
								getPackageName(), 0).versionCode < object
								.getInt("vc")) {
							LayoutInflater inflater = (LayoutInflater) getSystemService(
									LAYOUT_INFLATER_SERVICE);
							view = inflater.inflate(R.layout.dialog_notify,
									null);
							WebView web = view.findViewById(R.id.webView1);
							web.loadDataWithBaseURL(null, getString(R.string.content_update), "text/html", "utf-8", null);
							((Button) view.findViewById(R.id.ok)).setText(getString(R.string.update));
							view.findViewById(R.id.ok).setOnClickListener(
									new View.OnClickListener() {
										public final void onClick(
												View view) {
											dismissDialog(44);
											try {
												Tracker.sendEvent("Dialog", "Click",
														"Update", 2);
												startActivity(new Intent(
														"android.intent.action.VIEW",
														Uri.parse("market://details?id="
																+ getPackageName())));
											} catch (Exception exception) {
											}
										}
									});
						}  else {
							// Already up to date: no dialog is shown.
							return null;
						}
					}
				}
				// requestWindowFeature has to run before setContentView, or Android rejects the
				// request.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
				dialog.setCanceledOnTouchOutside(false);
				dialog.setContentView(view);
			} catch (JSONException e) {	
				e.printStackTrace();
				dialog = null;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

		}
		return dialog;
	}

	/**
	 * Raw AsyncTask whose result is always the Boolean from fetchNotifyConfig.
	 */
	private final class ConfigFetchTask extends AsyncTask {

		protected final Object doInBackground(Object... params) {
			return fetchNotifyConfig();
		}

		protected final void onPostExecute(Object result) {
			// showDialog creates dialog 44 through onCreateDialog the first time, and reuses it
			// after that.
			if ((Boolean) result)
				showDialog(44);
			super.onPostExecute(result);
		}

		// Tries the saved notify URL first, then the second URL, then the fallback URL.
		private Boolean fetchNotifyConfig() {
			// Only the first line of each source is read. The first two connections use a 5 s
			// connect timeout and a 10 s read timeout, while the last uses openStream with no
			// timeouts set. A line that is not JSON moves on to the next source, and the final
			// check at the end judges whichever line was read last.
			try {
				URL url = new URL(getNotifyUrl(getApplicationContext()));
				
				URLConnection conn = url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(10000);
				BufferedReader buff = new BufferedReader(
						new InputStreamReader(conn.getInputStream()));
				// At end of stream readLine gives null, which isJson rejects, so an empty body
				// counts as invalid.
				response = buff.readLine();
				buff.close();
				if (!isJson(response)) {
					try {
						URL fbLink = new URL(secondUrl);
						
						URLConnection fbConn = fbLink.openConnection();
						fbConn.setConnectTimeout(5000);
						fbConn.setReadTimeout(10000);
						BufferedReader fbBuff = new BufferedReader(
								new InputStreamReader(fbConn.getInputStream()));
						response = fbBuff.readLine();
						fbBuff.close();
						if (!isJson(response)) {
							try {
								URL lastLink = new URL(fbUrl);
								
								BufferedReader lastBuff = new BufferedReader(
										new InputStreamReader(lastLink.openStream()));
								response = lastBuff.readLine();
								lastBuff.close();
							} catch (Exception ex) {
								return false;
							}
						}
					} catch (Exception ex1) {
						return false;
					}
				}
			} catch (IOException e) {
				try {

					URL fbLink = new URL(secondUrl);
					
					URLConnection fbConn = fbLink.openConnection();
					fbConn.setConnectTimeout(5000);
					fbConn.setReadTimeout(10000);
					BufferedReader fbBuff = new BufferedReader(
							new InputStreamReader(fbConn.getInputStream()));
					response = fbBuff.readLine();
					fbBuff.close();
					return isJson(response);
				} catch (Exception ex1) {
					try {
						URL lastLink = new URL(fbUrl);
						
						BufferedReader lastBuff = new BufferedReader(
								new InputStreamReader(lastLink.openStream()));
						response = lastBuff.readLine();
						lastBuff.close();
					} catch (Exception ex) {
						return false;
					}
				}
			}
			return isJson(response);
		}

	}

}
