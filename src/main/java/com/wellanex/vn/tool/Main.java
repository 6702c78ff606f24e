/*
 * Runs a single-screen live channel player: it loads a grouped channel list from the network or a
 * local cache, shows it in a sticky-header grid with a search box, and plays the chosen channel's
 * stream in a Vitamio video view. Every way of choosing a channel sets the shared fields
 * streamUrl, serverJson and serverIndex, decodes the URL and then calls playStream. Playback
 * errors move serverIndex through the same serverJson list, and the server dialog lets the user
 * pick an entry directly. A registration task fetches a token that playStream appends to type 0
 * streams. Slides on the screen edges change volume and brightness, a double tap toggles
 * landscape, and banner and web ads are placed around the video.
 */
package com.wellanex.vn.tool;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.wellanex.tvvina.R;
import com.app.tool.custom.AppStorage;
import com.app.tool.custom.ChannelInfo;
import com.app.tool.custom.ChannelSearchAdapter;
import com.app.tool.custom.Decoder;
import com.app.tool.custom.HeaderCallback;
import com.app.tool.custom.HttpClient;
import com.app.tool.custom.NetworkUtils;
import com.app.tool.custom.ServerAdapter;
import com.app.tool.custom.StreamItem;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The activity is its own listener for the player's buffering, error, info and prepared callbacks.
 * Those four methods below drive the loading spinner, the buffering label and the automatic move
 * to the next server.
 */
public class Main extends MainParent implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener{
	
	private TextView timerView, batteryView, overlayView;
	private RelativeLayout surfaceLayout;
	LayoutParams surfaceParams;
	VideoView videoView;
	ProgressBar progressBar;
	/**
	 * Appended as the token query parameter to type 0 streams. It starts from shared preferences
	 * in onCreate and is replaced when RegisterTask receives an X-TOKEN header.
	 */
	String token;
	/**
	 * URL of the stream being played. Every selection path first assigns the raw value, then
	 * replaces it with the decodeUrl result, and finally lets playStream extend and play it.
	 */
	String streamUrl;
	/**
	 * JSON array text of the current channel's streams. It stays empty until a channel is chosen,
	 * and the tv_tag click uses that to tell whether a server list exists yet.
	 */
	String serverJson = "";
	private ArrayList<ChannelInfo> channels;
	private ChannelAdapter channelAdapter;
	/**
	 * Set only when onInfo paused the video for buffering, so buffering end resumes only playback
	 * this code itself paused.
	 */
	private boolean pausedForBuffer;
	private GestureDetector gestureDetector;
	private AudioManager audioManager;
	/**
	 * Largest music stream volume, used as the scale for volume slides.
	 */
	private int maxVolume;
	/**
	 * -1 means no brightness slide is in progress; the first scroll of a slide records the window
	 * brightness here.
	 */
	private float startBrightness = -1;
	/**
	 * -1 means no volume slide is in progress; the first scroll of a slide records the current
	 * volume here.
	 */
	private int startVolume = -1;
	// Server
	int serverIndex = 0;
	private BatteryReceiver batteryReceiver;
	private AdView adView;
	/**
	 * True after one back press in portrait; a second press while it is true exits, and onResume
	 * clears it.
	 */
	private boolean exitPending = false;
	private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * Built once in onCreate and used by decodeUrl for every stream URL.
	 */
	private Decoder decoder;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyAp.initConstants();
		// Initialises the StartApp SDK with the two ids stored in the "LIBNOTIFY" preferences, or
		// the literal defaults when those keys are absent.
		StartAppSDK.init(
				this,
				this.getApplicationContext()
						.getSharedPreferences("LIBNOTIFY", MODE_PRIVATE)
						.getString("lib_sa_usid", "YOUR_STARTAPP_DEVELOPER_ID"),
				this.getApplicationContext()
						.getSharedPreferences("LIBNOTIFY", MODE_PRIVATE)
						.getString("lib_sa_appid", "YOUR_STARTAPP_APP_ID"), true);
		setContentView(R.layout.activity_home);
		
		
		
		// If the constructor throws, the stack trace is printed and setup carries on with decoder
		// unset.
		try {
			decoder = new Decoder();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// When the Vitamio check fails, onCreate returns before any view, listener or receiver is
		// set up. That is why onPause, onResume and onDestroy all null-check their fields.
		if (!LibsChecker.checkVitamioLibs(this)){
			return;
		}
		
		// Starting token comes from the same preferences file, with a built-in default used until
		// one is stored.
		token = this.getApplicationContext().getSharedPreferences("LIBNOTIFY", MODE_PRIVATE).getString("lib_token", "c333VydmVyX3RpbWU9MTQwMjYxNzIyNCZoYXNoX3ZhbHVlPTg0ZTQ3YzVlNmY0ZDhiMTkzODIyMTY3M2ZkYTFmZjIyJnZhbGlkX21pbnV0ZXM9MTQ0MA");
		batteryView = this.findViewById(R.id.battery);
		timerView  = this.findViewById(R.id.timer);
		overlayView = this.findViewById(R.id.operation_volume_brightness);
		surfaceLayout = this.findViewById(R.id.layout_surface);
		// Kept so onConfigurationChanged can change the video area's width and height in place.
		surfaceParams = (LayoutParams) surfaceLayout.getLayoutParams();
		progressBar = this.findViewById(R.id.progress_bar);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		videoView = findViewById(R.id.surface_view);
		// The listeners registered below all point back at this activity's callback methods.
		videoView.setKeepScreenOn(true);
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnBufferingUpdateListener(this);
		videoView.setOnInfoListener(this);
		// The controller's server button opens the same server dialog (id 3) as the tv_tag click.
		// Its favorite button toggles orientation the same way a double tap does.
		MediaController controller = new MediaController(getApplicationContext());
		controller.setOnServerClickListener(new MediaController.OnServerClick() {
			
			@Override
			public void onClick(View v) {
				showDialog(3);
			}
		});
		
		controller.setOnFavoriteClickListener(new MediaController.OnFavoriteClick() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(
						getApplicationContext(),
						"Nhấn đúp lên màn hình để phóng to/thu nhỏ.",
						Toast.LENGTH_LONG).show();
				
				// Entering landscape sets the fullscreen flag before the orientation request.
				// Going back to portrait leaves clearing that flag to onConfigurationChanged.
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

				} else {

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

					
				}
			}
		});
		
		videoView.setMediaController(controller);
		gestureDetector = new GestureDetector(this, new GestureHandler());
		batteryReceiver = new BatteryReceiver();
		// Battery change broadcasts keep the battery label and the clock text current while the
		// activity is registered.
		registerReceiver(batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		this.findViewById(R.id.layout_surface).setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the video area shows the clock and battery labels; hideHandler
				// hides them again later.
				timerView.setText(getTime());
				timerView.setVisibility(View.VISIBLE);
				batteryView.setVisibility(View.VISIBLE);
				// Events the gesture detector reports as handled skip the lift handling below.
				if (gestureDetector.onTouchEvent(event))
					return true; 
				// Process the touch event for the volume and brightness
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				// On finger lift, the slide start values are reset so the next slide reads fresh
				// ones. Any pending hide message is then replaced by a single one due 3000 ms
				// later.
				case MotionEvent.ACTION_UP:
					// Reset the slide start values and hide the overlay later
					startVolume = -1;
					startBrightness = -1;
					hideHandler.removeMessages(0);
					hideHandler.sendEmptyMessageDelayed(0, 3000);
					break;
				}
				return true;
			}
		});
		//Ads
							adView = new AdView(this);
							adView.setAdUnitId(AppStorage.getAdUnitId(getApplicationContext()));
							adView.setAdSize(AdSize.SMART_BANNER);
							
							

							RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);

							adParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
							RelativeLayout adsLayout = this.findViewById(R.id.ll_ads);
							
							
							
							adsLayout.addView(adView, adParams);
							
							// Button that hides the banner, the web ad and itself. Selecting a
							// channel makes them visible again.
							final ImageButton hideButton = new ImageButton(getApplicationContext());
							hideButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
							
							
							hideButton.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									hideButton.setVisibility(View.INVISIBLE);
									adView.setVisibility(View.INVISIBLE);
									// The web ad is set to GONE so it no longer takes layout
									// space, while the banner is only made INVISIBLE.
									findViewById(R.id.webView11).setVisibility(View.GONE);
									
								}
							});
							hideButton.setBackgroundColor(Color.TRANSPARENT);
							hideButton.setPadding(0, 6, 20, 0);
							hideButton.setImageResource(R.drawable.hiden_custom);
							
							
							adView.setAdListener(new AdListener() {
								
								@Override
								public void onAdLoaded() {
									super.onAdLoaded();
									
									// Place the hide button below the ad
									RelativeLayout.LayoutParams hideParams = new RelativeLayout.LayoutParams(
											LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT);

									hideParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
											RelativeLayout.TRUE);
									hideParams.addRule(RelativeLayout.BELOW, R.id.ll_ads);
									try {
										
										// Checking the parent keeps later ad loads from adding the
										// hide button to the surface layout a second time.
										if(hideButton.getParent() == null){
											surfaceLayout.addView(hideButton,
													hideParams);
										}
									} catch (Exception e) {
										surfaceLayout.addView(hideButton,
												hideParams);
										
									}
								}
							});
							
							AdRequest adRequest = new AdRequest.Builder().build();
							adView.loadAd(adRequest);
		// Retry button, shown when the device is offline or the channel load failed. It forces a
		// network load and a new registration.
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						// From Honeycomb on, plain execute() runs tasks one at a time, so the
						// thread pool executor lets the channel load and the registration run at
						// the same time.
						new LoadChannelsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
						new RegisterTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new LoadChannelsTask().execute(true);
						new RegisterTask().execute();
					}
				}
		});
		
		
		//Sự kiện click vào gridview
		StickyGridHeadersGridView gridView = this.findViewById(R.id.gridView1);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The help view stays visible until onPrepared hides it.
				findViewById(R.id.help).setVisibility(View.VISIBLE);
				try{
				videoView.pause();				
				// The grid position indexes channels directly, because the grid adapter shows that
				// same list in the same order.
				ChannelInfo st = channels.get(position);
				hideButton.setVisibility(View.VISIBLE);
				adView.setVisibility(View.VISIBLE);
				
				if(findViewById(R.id.webView11).getTag() != null){
					findViewById(R.id.webView11).setVisibility(View.VISIBLE);
				}
				
				// A new channel always starts from its first server, matching the "server 1" label
				// set below.
				serverIndex = 0;
				progressBar.setVisibility(View.VISIBLE);
				findViewById(R.id.tv_notify).setVisibility(View.GONE);
				findViewById(R.id.TextView01).setVisibility(View.GONE);
				streamUrl = st.getUrl();
				serverJson = st.getStreams();
				((TextView)findViewById(R.id.tv_tag)).setText(st.getName() + " - server 1");
				// The decoded URL replaces the raw one before playStream possibly adds the token
				// to it.
				streamUrl = decodeUrl(streamUrl);
				playStream(st.getStreamType());
				}catch(Exception e){
					System.out.println("Err grid click: " + e.toString());
				}
				
			}
		});
		
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())){
			// With an empty cache the list is loaded from the network (true). Otherwise it is
			// loaded from the cache (false), and that task then starts RefreshChannelsTask to
			// bring the cache up to date.
			if (AppStorage.getChannelsCache(getApplicationContext()).equals("")){
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					new LoadChannelsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
				} else {
					new LoadChannelsTask().execute(true);
				}
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					new LoadChannelsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
				} else {
					new LoadChannelsTask().execute(false);
				}
			}
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new RegisterTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				new RegisterTask().execute();
		} else {
			// Offline at startup: the spinner is hidden and the retry button shown, and no load or
			// registration is attempted.
			findViewById(R.id.progress_bar).setVisibility(View.GONE);
			findViewById(R.id.button1).setVisibility(View.VISIBLE);
		}
		
		// Toggles the search box. Hiding it also hides the keyboard; showing it focuses the box
		// and asks for the keyboard.
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(findViewById(R.id.clearableEditText1)
						.isShown()){
					findViewById(R.id.clearableEditText1).setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager)getSystemService(
						    INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(findViewById(R.id.clearableEditText1).getWindowToken(), 0);
				

				}else{
					findViewById(R.id.clearableEditText1).setVisibility(View.VISIBLE);
					findViewById(R.id.clearableEditText1).requestFocus();
					EditText searchBox = findViewById(R.id.clearableEditText1);
					InputMethodManager imm = (InputMethodManager)getSystemService(
						    INPUT_METHOD_SERVICE);
					imm.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
				}
				
			}
		});
		
		findViewById(R.id.tv_tag).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An empty serverJson means no channel has been chosen yet, so a hint is shown
					// instead of an empty server dialog.
					if(serverJson.equals("")){
						Toast.makeText(
								getApplicationContext(),
								"Click vào đây để chuyển server 1 kênh",
								Toast.LENGTH_LONG).show();
					}else{
						showDialog(3);
					}
					
				}
			});
		
		
	}
	
	/**
	 * Decodes the stored URL with decoder, builds a String from the bytes with the platform
	 * default charset and trims it. If decoding throws, the trace is printed and null is returned.
	 */
	public final String decodeUrl(String str){
		String tmp = null;
		try {
			 tmp = new String(decoder.decode(str)).trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmp;
	}
	
	public final void playStream(String type){
		switch (Integer.parseInt(type)) {
		case 0:
			streamUrl += "?token="+ token + "&did="
					+ Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		case 1:
		default:
			// Setting the path only starts preparing the stream; onBufferingUpdate starts playback
			// once enough is buffered.
			videoView.setVideoPath(streamUrl);
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
		// Only a visible video is paused here, and onResume resumes only under the same condition.
		if(videoView != null && videoView.isShown()){
			videoView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			// Removing child views before destroy releases the banner's content along with the ad
			// itself.
			adView.removeAllViews();
			adView.destroy();
		}
		if (videoView != null)
			videoView.stopPlayback();

		// The receiver is null when onCreate returned early, so unregistering is skipped in that
		// case.
		if (batteryReceiver != null)
			unregisterReceiver(batteryReceiver);
	}
	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
		// Returning to the activity cancels a half-done double back press.
		exitPending = false;
		if(videoView != null && videoView.isShown()){
			videoView.resume();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.about:
			// Feedback mail aimed first at one named compose activity. If that activity cannot be
			// found, the catch below falls back to ACTION_SEND.
			Intent emailIntent = new Intent();
			emailIntent.setClassName("com.google.android.gm",
					"com.google.android.gm.ComposeActivityGmail");
			// The subject carries the device model, the Android release and the current date and
			// time.
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Tv 3.1: [" + Build.MODEL + ": "
					+ android.os.Build.VERSION.RELEASE + "] "
					+ DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()));
			emailIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "feedback@tvapp.example" });
			try {
				startActivity(emailIntent);
			} catch (ActivityNotFoundException e) {
				// Fallback
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				
				PackageManager pm = getPackageManager();
				List<ResolveInfo> appsList = pm.queryIntentActivities(sendIntent, 0);
				
				ResolveInfo gmail = null;
			    // If several apps match, the last matching one in the list is chosen.
			    for (ResolveInfo ri: appsList) {
			        if (ri.activityInfo.packageName.endsWith(".gm") || 
			            ri.activityInfo.name.toLowerCase().contains("gmail")) {
			             gmail = ri;
			        }
			    }
			    if (gmail != null) {
			        sendIntent.setClassName(gmail.activityInfo.packageName, gmail.activityInfo.name);
			        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Tv 3.1: [" + Build.MODEL + ": "
			    			+ android.os.Build.VERSION.RELEASE + "] "
			    			+ DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()));
			        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@tvapp.example" });
			    }
				// If no matching app was found, the plain send intent goes out without a target
				// class, subject or recipient.
				startActivity(sendIntent);
			}
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
        switch(id){
        	case 3:{
        		try {
					LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
					View v = inflater.inflate(R.layout.dialog_server, null);
	        		ListView listView = v.findViewById(R.id.listView1);
	        		listView.setAdapter(new ServerAdapter(new JSONArray(this.serverJson), getApplicationContext()));
	        		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
					
							try{
								videoView.pause();
								// The chosen list row becomes the current server, so a later
								// onError continues from this entry.
								serverIndex = position;
								findViewById(R.id.TextView01).setVisibility(View.INVISIBLE);
								findViewById(R.id.tv_notify).setVisibility(View.GONE);
								progressBar.setVisibility(View.VISIBLE);
								StreamItem item = (StreamItem)parent.getItemAtPosition(position);
								String tvTag = ((TextView)(findViewById(R.id.tv_tag))).getText().toString();
								((TextView)(findViewById(R.id.tv_tag))).setText(tvTag.substring(0, tvTag.length() - 1) + (serverIndex + 1));
								streamUrl = item.getStreamUrl();
								streamUrl = decodeUrl(streamUrl);
								playStream(item.getStreamType());
							}catch(Exception e){
								System.out.println("err:" + e.getMessage());
							}
							// The dialog is closed even when playing the chosen server threw.
							dismissDialog(3);
						}
	        		});
	        		Dialog dialog = new Dialog(this);
	        		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        		dialog.setContentView(v);
	        		
	        		return dialog;
				} catch (JSONException e) {
					e.printStackTrace();
				}
        	}
   	      return super.onCreateDialog(id);
        case 44: return super.onCreateDialog(id);
      }
      return super.onCreateDialog(id);
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
			switch(id){
			case 3:
				ListView listView = dialog.findViewById(R.id.listView1);
				try {
					listView.setAdapter(new ServerAdapter(new JSONArray(this.serverJson), getApplicationContext()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			super.onPrepareDialog(id, dialog);
			
		}
		
		@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
			progressBar.setVisibility(View.GONE);
			try{
				JSONArray servers = new JSONArray(serverJson);
				if(servers.length() - 1 == serverIndex){
					findViewById(R.id.TextView01).setVisibility(View.VISIBLE);
				}else{
						serverIndex += 1;
						String tvTag = ((TextView)(findViewById(R.id.tv_tag))).getText().toString();
						((TextView)(findViewById(R.id.tv_tag))).setText(tvTag.substring(0, tvTag.length() - 1) + (serverIndex + 1));
						
						// Reads the same "url" and "stream_type" keys that LoadChannelsTask takes
						// from a channel's first stream.
						streamUrl = servers.getJSONObject(serverIndex).getString("url");
						streamUrl = decodeUrl(streamUrl);
						progressBar.setVisibility(View.VISIBLE);
						findViewById(R.id.tv_notify).setVisibility(View.GONE);
						playStream(servers.getJSONObject(serverIndex).getString("stream_type"));
						
				}
				
			}catch(JSONException e){
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// Returning true tells the player this listener has handled the error.
			return true;
		}
		
		@SuppressLint("HandlerLeak")
		private Handler hideHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				overlayView.setVisibility(View.GONE);
				timerView.setVisibility(View.GONE);
				batteryView.setVisibility(View.GONE);
			}
		};

		// Khi lợi dụng cảm ứng, hiển thị âm lượng hoặc độ sáng
		private class GestureHandler extends GestureDetector.SimpleOnGestureListener {

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				// e1 is the down event, so the fraction is measured over the whole slide, not per
				// scroll step. With a window height of 1000, going from y 800 to y 600 gives 0.2.
				float startX = e1.getX(), startY = e1.getY();
				int y = (int) e2.getY();
				Display disp = getWindowManager().getDefaultDisplay();
				int windowWidth = disp.getWidth();
				int windowHeight = disp.getHeight();

				// Cancels any pending hide so the overlay stays visible while the finger is still
				// sliding.
				hideHandler.removeMessages(0, null);
				// The right fifth of the width controls volume and the left fifth brightness, and
				// scrolls in the middle do nothing. On a 1000 px wide screen, x above 800 means
				// volume and x below 200 means brightness.
				if (startX > windowWidth * 4.0 / 5){// Tay phải
					onVolumeSlide((startY - y) / windowHeight);
				}else if (startX < windowWidth / 5.0) {// Tay trái
					onBrightnessSlide((startY - y) / windowHeight);
				}

				return super.onScroll(e1, e2, distanceX, distanceY);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {

				// Same toggle as the controller's favorite button: fullscreen plus landscape, or
				// back to portrait.
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

					getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

				} else {

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

					
				}
				return super.onDoubleTap(e);
			}
		}
		
		// Thay đổi âm lượng
		private void onVolumeSlide(float percent) {
			// The start volume is captured only on the first scroll of a slide; ACTION_UP sets it
			// back to -1.
			if (startVolume == -1) {
				startVolume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (startVolume < 0)
					startVolume = 0;

				overlayView
						.setVisibility(View.VISIBLE);
			}

			float index = percent * maxVolume;
			index *= 8;
			int volume = Math.min(
					Math.max((int) index + startVolume, 0), maxVolume);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					volume, 0);
			overlayView.setText("Âm lượng: " + volume);
		}

		// Thay đổi độ sáng
		private void onBrightnessSlide(float percent) {
			// Sets window brightness to the start value plus percent, kept within 0.01..1.0. For
			// example, a start of 0.5 and percent 0.2 gives 0.7, shown as "70%".
			if (startBrightness < 0) {
				startBrightness = getWindow().getAttributes().screenBrightness;
				// A negative window brightness means the window follows the system setting, so the
				// slide starts from 0.5 instead.
				if (startBrightness <= 0.0f)
					startBrightness = 0.50f;
				if (startBrightness < 0.01f)
					startBrightness = 0.01f;

				overlayView
						.setVisibility(View.VISIBLE);
			}

			WindowManager.LayoutParams attribute = getWindow()
					.getAttributes();
			attribute.screenBrightness = startBrightness + percent;
			if (attribute.screenBrightness > 1.0f)
				attribute.screenBrightness = 1.0f;
			else if (attribute.screenBrightness < 0.01f)
				attribute.screenBrightness = 0.01f;
			getWindow().setAttributes(attribute);
			overlayView.setText("Độ sáng: " + ((int) (attribute.screenBrightness * 100)) + "%");
		}

		// Current time as HH:mm
		private static String getTime() {
			Date now = new Date();
			return String.format("%02d:%02d", now.getHours(), now.getMinutes());
		}

		/**
		 * Writes the broadcast's "level" extra into the battery label and refreshes the clock on
		 * every battery change.
		 */
		private class BatteryReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
					int level = intent.getIntExtra("level", 0);
					if (batteryView != null)
						batteryView.setText("Pin: " + level + "%");
					if (timerView != null)
						timerView.setText(getTime());
				}
			}
		}
		
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				if (videoView.isPlaying()) {
					videoView.pause();
					pausedForBuffer = true;
				}
				((TextView) findViewById(R.id.textView2)).setText("");
				findViewById(R.id.textView2).setVisibility(View.VISIBLE);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				if (pausedForBuffer) {
					pausedForBuffer = false;
					videoView.start();
				}
				findViewById(R.id.textView2).setVisibility(View.INVISIBLE);
				break;
			}
			return true;
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			((TextView) findViewById(R.id.textView2)).setText(percent + "%");
			if (percent > 10 && !videoView.isPlaying()) {
				mp.start();
			}
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			progressBar.setVisibility(View.GONE);
			findViewById(R.id.help).setVisibility(View.GONE);
		}
		
		/**
		 * Fetches a registration URL in the background, then requests it with the device id and
		 * stores the token returned in a response header.
		 */
		public final class RegisterTask extends AsyncTask<Object, Object, Object> {
			
			private String regResponse;
			
			@Override
			protected Object doInBackground(Object... arg0) {
				// The response body is itself the URL requested in onPostExecute. An empty body
				// means no request is made.
				regResponse = NetworkUtils.fetchText("http://data.tvapp.example/tvn/reg.php");
				return !regResponse.equals("");
			}
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if ((Boolean)result) {
					HttpClient.get(regResponse, new Header[] {new BasicHeader("X-DID", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)), 
							new BasicHeader("If-None-Match", null) }, new HeaderCallback() {
						
						@Override
						public void onHeaders(Header[] headers) {
							// Headers are scanned from the last one backwards, so the last X-TOKEN
							// header wins. Its value becomes the in-memory token and is also saved
							// through AppStorage.
							for (int i = headers.length - 1; i >= 0; i--) {
								if (headers[i].getName().equals("X-TOKEN")) {
									token = headers[i].getValue();
									AppStorage.saveToken(getApplicationContext(), token);
									break;
								}
							}
						}
						
						@Override
						public void onFailure(Throwable error) {
							System.out.println("error get fbt: " + error.getMessage());
							super.onFailure(error);
						}
					});
				}
			}
		}
		
		/**
		 * Grid adapter over the parsed channel list. Each cell shows the logo and "name
		 * description", and the area fields supply the section headers.
		 */
		public final class ChannelAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter{
			private LayoutInflater inflater;
			private ArrayList<ChannelInfo> channels;
			
			public ChannelAdapter(Context context, ArrayList<ChannelInfo> channels) {
				inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				this.channels = channels;
			}

			/**
			 * Only the list reference is replaced; the caller must then call notifyDataSetChanged.
			 */
			public void setChannels(ArrayList<ChannelInfo> channels) {
				this.channels = channels;
			}

			@Override
			public boolean areAllItemsEnabled() {
				return false;
			}

			@Override
			public int getCount() {
				return channels.size();
			}

			@Override
			public Object getItem(int position) {
				return channels.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled cells keep their child views in a holder in the tag, so findViewById
				// runs only when a cell is first inflated.
				ChannelHolder holder = null;
				if (convertView == null) {
					holder = new ChannelHolder();
					convertView = inflater.inflate(R.layout.it_channel, null);
					holder.thumb = convertView.findViewById(R.id.thumb);
					holder.titleView = convertView.findViewById(R.id.tv_tag);
					convertView.setTag(holder);
				} else {
					holder = (ChannelHolder) convertView.getTag();
				}
				
				holder.titleView.setText(channels.get(position).getName() + " "
										 + channels.get(position).getDescription());
				// The image loader fetches the logo URL and sets it on the thumb view.
				ImageLoader.getInstance().displayImage(channels.get(position).getLogo(), holder.thumb);
				return convertView;
			}

			@Override
			public long getHeaderId(int position) {
				return Long.parseLong(channels.get(position).getAreaId());
			}

			@Override
			public View getHeaderView(int position, View convertView, ViewGroup parent) {
				final HeaderHolder holder;
		        if (convertView == null) {
		            holder = new HeaderHolder();
		            convertView = inflater.inflate(R.layout.it_grid_header, parent, false);
		            holder.title = convertView.findViewById(android.R.id.text1);
		            convertView.setTag(holder);
		        } else {
		            holder = (HeaderHolder) convertView.getTag();
		        }
		        holder.title.setText(channels.get(position).getAreaName());
		        return convertView;
			}
			
		}
		
		/**
		 * Views of one channel cell, stored in the cell's tag.
		 */
		private static final class ChannelHolder {
			
			private ImageView thumb;
			private TextView titleView;
		}
		
		/**
		 * Title view of one header cell, stored in the header's tag.
		 */
		private static final class HeaderHolder {
			
			public TextView title;
		}
		
		/**
		 * Takes true to load from the network or false to load from the cache. doInBackground
		 * fills channelArray, and onPostExecute turns it into the channel list. Result 0 means
		 * success and -1 means empty or invalid data.
		 */
		final class LoadChannelsTask extends AsyncTask<Boolean, Object, Object> {
			
			private boolean useNetwork;
			private JSONArray channelArray;
			private JSONObject root;
			
			@Override
			protected Object doInBackground(Boolean... arg0) {
				return loadChannels(arg0);
			}
			
			@Override
			protected void onPostExecute(Object result) {
				// The spinner is hidden whatever the result.
				int res = (Integer)result;
				findViewById(R.id.progress_bar).setVisibility(View.GONE);
				super.onPostExecute(res);
				switch (res) {
				case 0:
					try {
						channels = new ArrayList<ChannelInfo>(channelArray.length());
						for (int i = 0; i < channelArray.length(); ++i) {
							// Each element of the data array is an area with a ListChannel array.
							// Each channel's ChannelStreams array is kept whole as the server
							// list, and its first entry supplies the default url and stream_type.
							JSONObject area = channelArray.getJSONObject(i);
							JSONArray channelTemp = area.getJSONArray("ListChannel");
							for (int j = 0; j < channelTemp.length(); ++j) {
								JSONObject ch = channelTemp.getJSONObject(j);
								JSONArray streams = ch.getJSONArray("ChannelStreams");
								channels.add(new ChannelInfo(ch.getString("ChanelID"), ch.getString("ChannelName"),
														ch.getString("ChannelDes"), ch.getString("ChannelLogo"),
														streams.toString(), streams.getJSONObject(0).getString("url"),
														streams.getJSONObject(0).getString("stream_type"),
														area.getString("AreaID"), area.getString("AreaName")));
							}
						}
						
						StickyGridHeadersGridView gridView = findViewById(R.id.gridView1);
						channelAdapter = new ChannelAdapter(getApplicationContext(), channels);
						gridView.setAdapter(channelAdapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					//Sự kiện gợi ý tìm kiếm
					final AutoCompleteTextView searchBox = findViewById(R.id.clearableEditText1);
					ChannelSearchAdapter adapter = new ChannelSearchAdapter(getApplicationContext(),new ArrayList<ChannelInfo>(channels));
					searchBox.setThreshold(2);
					searchBox.setAdapter(adapter);
					
					
					searchBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				        @Override
				        public void onItemClick(AdapterView<?> parent, View view,
				            int position, long rowId) {
				        	findViewById(R.id.clearableEditText1).setVisibility(View.GONE);
				        	searchBox.setText("");
				        	InputMethodManager imm = (InputMethodManager)getSystemService(
								    INPUT_METHOD_SERVICE);
				        	// Toggles the keyboard that the search button showed.
				        	imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				        	try{
								
								serverIndex = 0;
								videoView.pause();
								ChannelInfo st = (ChannelInfo)parent.getItemAtPosition(position);
								if(findViewById(R.id.webView11).getTag() != null){
									findViewById(R.id.webView11).setVisibility(View.VISIBLE);
								}
								progressBar.setVisibility(View.VISIBLE);
								findViewById(R.id.tv_notify).setVisibility(View.GONE);
								findViewById(R.id.TextView01).setVisibility(View.GONE);
								streamUrl = st.getUrl();
								streamUrl = decodeUrl(streamUrl);
								serverJson = st.getStreams();
								((TextView)findViewById(R.id.tv_tag)).setText(st.getName() + " - server 1");
								
								playStream(st.getStreamType());
								}catch(Exception e){
									System.out.println("Err grid click: " + e.toString());
								}

				        }
				      });
					
					searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							// Consumes every editor action, so the keyboard's action key does
							// nothing in the search box.
							return true;
						}
					});
					
					break;
				// Load failed: the retry button is shown.
				case -1:
					findViewById(R.id.button1).setVisibility(View.VISIBLE);
					break;
				case -2:
					break;
				}
				
				// After a cache load, a refresh is started to check the network for a newer list.
				if (!useNetwork)
					new RefreshChannelsTask().execute();//Update kênh 
			
			}
			
			@Override
			protected void onPreExecute() {
				// The retry button is hidden while a load runs and shown again by onPostExecute on
				// failure.
				findViewById(R.id.button1).setVisibility(View.GONE);
				super.onPreExecute();
			}
			
			/**
			 * Records the mode for onPostExecute. The network path saves the array to the cache
			 * only when it is non-empty, and the cache path parses the stored text. Any
			 * JSONException gives -1.
			 */
			private Integer loadChannels(Boolean... arg) {
				int result = 0;
				try {
					useNetwork = arg[0];
					if (arg[0]) {
						root = new JSONObject(NetworkUtils.fetchText(MyAp.dataUrl));
						channelArray = root.getJSONObject("my_data").getJSONArray("data"); 
						if (channelArray.length() == 0) {
							result = -1;
							return result;
						} 
						AppStorage.saveChannelsCache(getApplicationContext(), channelArray.toString());
					} else {
						channelArray = new JSONArray(AppStorage.getChannelsCache(Main.this.getApplicationContext()));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					result = -1;
				}
				return result;
			}
		}
		
		/**
		 * Fetches the channel list again after a cache load and, when it differs from the cache,
		 * updates the adapter that LoadChannelsTask created. It runs only from that task's
		 * onPostExecute, so channelAdapter already exists.
		 */
		final class RefreshChannelsTask extends AsyncTask<Object, Object, Object> {
			
			private JSONArray channelArray;
			private JSONObject root;
			
			@Override
			protected Object doInBackground(Object... arg0) {
				return refreshChannels();
			}
			
			@Override
			protected void onPostExecute(Object result) {
				int res = (Integer)result;
				super.onPostExecute(res);
				switch (res) {
				case 0:
					try {
						channels = new ArrayList<ChannelInfo>(channelArray.length());
						for (int i = 0; i < channelArray.length(); ++i) {
							JSONObject area = channelArray.getJSONObject(i);
							JSONArray channelTemp = area.getJSONArray("ListChannel");
							for (int j = 0; j < channelTemp.length(); ++j) {
								JSONObject ch = channelTemp.getJSONObject(j);
								JSONArray streams = ch.getJSONArray("ChannelStreams");
								channels.add(new ChannelInfo(ch.getString("ChanelID"), ch.getString("ChannelName"),
															 ch.getString("ChannelDes"), ch.getString("ChannelLogo"),
															 streams.toString(), streams.getJSONObject(0).getString("url"),
															 streams.getJSONObject(0).getString("stream_type"),
															 area.getString("AreaID"), area.getString("AreaName")));
							}
						}
						
						// Updates the existing grid adapter in place instead of setting a new one.
						channelAdapter.setChannels(channels);
						channelAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					//Sự kiện gợi ý tìm kiếm
					final AutoCompleteTextView searchBox = findViewById(R.id.clearableEditText1);
					ChannelSearchAdapter adapter = new ChannelSearchAdapter(getApplicationContext(),new ArrayList<ChannelInfo>(channels));
					// Suggestions here start after a single character.
					searchBox.setThreshold(1);
					searchBox.setAdapter(adapter);
					
					
					searchBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				        @Override
				        public void onItemClick(AdapterView<?> parent, View view,
				            int position, long rowId) {
				        	
				        	
				        	searchBox.setText("");
				        	// Nothing is played without a network connection; a toast asks the
				        	// user to check it.
				        	if (NetworkUtils.isNetworkAvailable(getApplicationContext())){
				        		findViewById(R.id.help).setVisibility(View.VISIBLE);
				        		try{
				        			((TextView)findViewById(R.id.tv_server)).setText("Server 1");
									
									serverIndex = 0;
									videoView.pause();
									ChannelInfo st = (ChannelInfo)parent.getItemAtPosition(position);
									if(findViewById(R.id.webView11).getTag() != null){
										findViewById(R.id.webView11).setVisibility(View.VISIBLE);
									}
									progressBar.setVisibility(View.VISIBLE);
									findViewById(R.id.tv_notify).setVisibility(View.GONE);
									findViewById(R.id.TextView01).setVisibility(View.GONE);
									streamUrl = st.getUrl();
									streamUrl = decodeUrl(streamUrl);
									serverJson = st.getStreams();
									((TextView)findViewById(R.id.tv_tag)).setText(st.getName() + " - server 1");
									
									playStream(st.getStreamType());
									}catch(Exception e){
										System.out.println("Err grid click: " + e.toString());
									}
				        	} else {
				        		Toast.makeText(getApplicationContext(),
				    					"Vui lòng kiểm tra kết nối mạng",
				    					Toast.LENGTH_LONG).show();
				        	}
				        	InputMethodManager imm = (InputMethodManager)getSystemService(
								    INPUT_METHOD_SERVICE);
				        	imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				        }
				      });
					
					searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							return true;
						}
					});
					
					break;
				case -1:
					break;
				case -2:
					break;
				}
			}
			
			/**
			 * Returns -1 when the list is empty or invalid and -2 when its text equals the cached
			 * text exactly, in which case nothing is redrawn. Otherwise it returns 0 and saves the
			 * new text as the cache.
			 */
			private Integer refreshChannels() {
				int result = 0;
				try {
					root = new JSONObject(NetworkUtils.fetchText(MyAp.dataUrl));
					channelArray = root.getJSONObject("my_data").getJSONArray("data");
					if (channelArray.length() == 0) {
						result = -1;
					} else if (channelArray.toString().equals(AppStorage.getChannelsCache(getApplicationContext()))) {
						result = -2;
					} else {
						AppStorage.saveChannelsCache(getApplicationContext(), channelArray.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					result = -1;
				}
				return result;
			}
		}
		
		
		//Ads
		
		@SuppressLint("SetJavaScriptEnabled")
		@Override
		protected final void applyAds(int adsMode, String url) {
			try{
				WebView wv = findViewById(R.id.webView11);
				switch (adsMode) {
				case 1:
						wv.setVisibility(View.VISIBLE);
						// The tag marks the web ad as active, so selecting a channel makes it
						// visible again after the hide button was used.
						wv.setTag(1);
						wv.getSettings().setDefaultTextEncodingName("utf-8");
						wv.loadUrl(url);
						
						wv.getSettings().setJavaScriptEnabled(true);
						wv.clearHistory();
						wv.clearCache(true);
						// Links inside the ad are opened by an external app instead of in the web
						// view.
						wv.setWebViewClient(new WebViewClient() {
							
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(intent);
								return true;
							}
							
							@Override
							public void onReceivedError(WebView view, int errorCode, String description,
									String failingUrl) {
								// A page that fails to load is removed from the layout.
								view.setVisibility(View.GONE);
								super.onReceivedError(view, errorCode, description, failingUrl);
							}
						});
							break;
				default:
					break;
				}
				
			}catch(Exception e){
				Log.w("Mode Ads Err", e.toString());
			}
			
		}
		
		
		@Override
		public void onBackPressed() {
			if (Main.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				Main.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else{
				if (exitPending) {
					startAppAd.onBackPressed();
					super.onBackPressed();
				}
				else {
					exitPending = true;
					Toast.makeText(this, "Nhấn lần nữa để thoát ứng dụng.", Toast.LENGTH_SHORT)
						 .show();
				}
			}
			
		}
		
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			if(videoView != null){
				// The video is rescaled to fit the new size of its view.
				videoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
			}
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
				this.findViewById(R.id.info_parent).setVisibility(View.GONE);
				this.findViewById(R.id.header_a).setVisibility(View.GONE);
				surfaceParams.width = LayoutParams.FILL_PARENT;
				surfaceParams.height = LayoutParams.WRAP_CONTENT;
				surfaceLayout.setLayoutParams(surfaceParams);
			}else{//Về chế độ dọc
					// Clears the fullscreen flag set when landscape was requested, then shows the
					// header and info views again.
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				this.findViewById(R.id.header_a).setVisibility(View.VISIBLE);
				this.findViewById(R.id.info_parent).setVisibility(View.VISIBLE);
					surfaceParams.width = LayoutParams.FILL_PARENT;
			        // The video height is the video_height_code integer resource taken as dp. At a
			        // density of 2, a value of 200 gives 400 px.
			        surfaceParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
			        													  getResources().getInteger(R.integer.video_height_code), 
			        													  getResources().getDisplayMetrics());
				surfaceLayout.setLayoutParams(surfaceParams);
				
			}
		}
		
	}
