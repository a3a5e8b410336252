/*
 * Runs the app's main menu screen: at launch it starts notification, version-check, push and
 * ad-list helpers, shows a splash overlay and applies a color theme stored in preferences, and its
 * buttons open the other screens and social pages. Ads follow a timed plan picked by the
 * "networkAds" preference: either three MoPub interstitials (enter now, edit after 10 s, exit
 * after 60 s) or two AdMob ones (enter now, exit after 20 s). The MoPub listener callbacks share
 * the enter/edit/exit flags and isBackPressed with the click and back handlers, which decide both
 * the analytics label and whether the screen closes. Leaving goes through a closing progress
 * dialog kept in dialogOpen, which dismissDialog clears on ad events and in onDestroy.
 */
package com.solrivo.designsextended;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ads.Admob_ads;
import com.ads.adsIDs;
import com.ads.networkAds;
import com.androidquery.service.MarketService;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gcm.GCMRegistrar;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.taltarel.ads.HelperTools;
import com.taltarel.util.use_services;
import com.solrivo.service.HelpActivity;

/**
 * Acts both as the click listener for the three social icons registered in init and as the
 * listener of each MoPub interstitial it creates, so all three ads report to the same callbacks
 * below.
 */
public class Screen1Activity extends Activity implements View.OnClickListener,
		MoPubInterstitial.InterstitialAdListener {
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	private static String APP_URL = "https://play.google.com/store/apps/details?id=";
	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;

	private static final boolean USE_REAL_PLUS_URL = false;

	private ProgressDialog mConnectionProgressDialog;

	/**
	 * AdMob helpers: callAdmobAds creates ads_enter and ads_exit, and ads_mid is made only when
	 * the edit ad is not ready. ads_exit stays null until its 20 s delay has run.
	 */
	Admob_ads ads_mid, ads_enter, ads_exit;
	SharedPreferences settings;

	/**
	 * Created lazily: mInterstitial at launch and the other two by the delayed calls, so any of
	 * them may still be null when a click or back press arrives.
	 */
	private MoPubInterstitial mInterstitial, mInterstitialEdit,
			mInterstitialExit;
	/**
	 * Each load call sets its own flag and clears the other two, so at most one is true
	 * afterwards. The callbacks test interstitialEnter to tell the enter ad apart and to show it
	 * as soon as it loads.
	 */
	private boolean interstitialExit = false,
			interstitialEnter = false, interstitialEdit = false;
	private boolean isReadyinterstitialExit = false;
	/**
	 * Set when the user chooses to leave. Once it is true, every listener callback is reported as
	 * the exit ad, and a dismissal, a failure or a not-ready load finishes the activity.
	 */
	private boolean isBackPressed;
	// Google Analytics
	EasyTracker easyTracker;
	// Current Dialog
	private ProgressDialog dialogOpen;
	// Runs the delayed ad requests and dialogs; what is still pending is dropped at destroy.
	private final Handler mHandler = new Handler();
	/**
	 * True selects the AdMob plan and false the MoPub plan. It is overwritten from the
	 * "networkAds" preference only on a fresh launch with a network; otherwise it keeps true.
	 */
	Boolean isAdmob = true;
	/**
	 * Holds the System.nanoTime() value of the last back press that did not exit, and
	 * onBackPressed compares the next press against it.
	 */
	long lastPressTime = 0; // To wait for second press of
							// back key timer holder

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset so that ad callbacks in a new instance are reported as enter or edit, not exit.
		isBackPressed = false;
		easyTracker = EasyTracker.getInstance(Screen1Activity.this);
		// Notify Me application services
		try {
			// Each helper group sits in its own try block, so a failure in one is only logged and
			// the rest of startup, including setContentView, still runs.
			AppRater.app_launched(this, Screen1Activity.this);
			PlayNotifier.checkDate(Screen1Activity.this);
			PlayNotifier.init(Screen1Activity.this);

		} catch (Exception e) {
			Log.i("notify", "Error");
		}

		// GCM Services
		try {
			// Make sure the device has the proper dependencies.
			GCMRegistrar.checkDevice(Screen1Activity.this);
			// Make sure the manifest permissions was properly set
			GCMRegistrar.checkManifest(Screen1Activity.this);
			// Register the sender id with GCM
			GCMRegistrar.register(Screen1Activity.this,
					"YOUR_GCM_SENDER_ID");
		} catch (Exception e) {
			Log.i("GCM Configration", "Error");
		}

		try {
			// Asks the market service for a version check; any exception it throws here is logged
			// and ignored.
			MarketService ms = new MarketService(this);
			ms.level(0).checkVersion();
		} catch (Exception e) {
			Log.i("Version", "Error");
		}

		// try to load the ads list from server
		try {
			// Only a failure to start the task is caught here; errors raised later on its
			// background thread are outside this try.
			AdListIn ad = new AdListIn(this);
			ad.execute();
		} catch (Exception e) {
			Log.i("adlist", "Error");
		}

		// Must come before init and every findViewById below, since those look up views in this
		// layout.
		setContentView(R.layout.activity_screen1);
		init();
		final Button b = (Button) findViewById(R.id.btnApps);
		// Extras are null on a normal launch and carry settingLang "ok" when onActivityResult
		// restarts this screen after Settings.
		Bundle extras = getIntent().getExtras();
		String settingLang = "";
		if (extras != null) {
			settingLang = extras.getString("settingLang");
		}
		// Ad Framework
		if (extras == null) {
			// Runs only on a launch without extras, so the restart after Settings neither repeats
			// these services nor requests ads again.
			new use_services(Screen1Activity.this, Screen1Activity.this);
			// With no network no ad is requested at all, and isAdmob keeps its default true.
			if (HelperTools.isNetworkConnected(Screen1Activity.this)) {
				networkAds na = new networkAds(Screen1Activity.this);
				na.execute();
				settings = getSharedPreferences("Ads_Services", MODE_PRIVATE);
				// Read right after the networkAds task is started; the default true picks AdMob
				// when the preference has never been written.
				isAdmob = settings.getBoolean("networkAds", true);
				if (isAdmob == false) {
					// Marks the next load as the enter ad, so onInterstitialLoaded shows it as
					// soon as it is ready.
					interstitialEnter = true;
					interstitialExit = false;
					interstitialEdit = false;
					mInterstitial = new MoPubInterstitial(
							Screen1Activity.this, adsIDs.InterstitialEnter);
					mInterstitial.setInterstitialAdListener(Screen1Activity.this);
					mInterstitial.load();
					easyTracker.send(MapBuilder.createEvent("Ads",
							"Enter-Interstitial", "InterstitialNewRequest",
							null).build());
					// At 10 s interstitialEditCall clears interstitialEnter, so an enter ad that
					// loads later is no longer shown automatically. For example, a load finishing
					// at 4 s is shown, but one finishing at 12 s is only logged.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							interstitialEditCall();
							easyTracker
									.send(MapBuilder.createEvent("Ads",
											"Edit-Interstitial",
											"InterstitialNewRequest", null)
											.build());
						}
					}, 10000);
					// The exit ad is requested only after 60 s, so a back press before then finds
					// mInterstitialExit null and finishes at once.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							interstitialExitCall();
							easyTracker
									.send(MapBuilder.createEvent("Ads",
											"Exit-Interstitial",
											"InterstitialNewRequest", null)
											.build());
						}
					}, 60000);
				} else {
					callAdmobAds();
				}

			}
		}

		// Written as "ok".equals(settingLang) because getString returns null when the extra is
		// absent.
		if ("ok".equals(settingLang)) {
			findViewById(R.id.splash).setVisibility(View.GONE);
		} else {
			(new Handler()).postDelayed(new Runnable() {

				// After 5000 ms the splash is hidden, and the apps button is highlighted only if
				// the ad-list preference holds "new". A missing key reads as "" and leaves the
				// button plain.
				public void run() {

					findViewById(R.id.splash).setVisibility(View.GONE);

					SharedPreferences shPref = getSharedPreferences("adlist",
							MODE_PRIVATE);
					String result = shPref.getString("adlistnew", "");
					if (result.equals("new")) {
						b.setBackgroundResource(R.drawable.send_button_moreapps);
						b.setTextColor(Color.WHITE);
					}
				}
			}, 5 * 1000);
		}

		// Applies the stored theme right away; it sets every button background, which is why the
		// apps highlight is applied later inside the splash runnable.
		loadTheme();
	}

	/*
	 * Admob ads interstitial requests
	 */
	private void callAdmobAds() {

		// Requests the AdMob enter ad now and creates the exit helper only after 20000 ms; until
		// then onBackPressed sees ads_exit null and finishes without an ad.
		ads_enter = new Admob_ads(this);

		ads_enter.admob_interstitialAd_Enter(this);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ads_exit = new Admob_ads(Screen1Activity.this);
				ads_exit.admob_interstitialAd_Exit(Screen1Activity.this);
			}
		}, 20000);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_screen1, menu);
		return true;
	}

	/**
	 * Opens the editor first. On the MoPub plan it then shows the edit ad if it is ready, or falls
	 * back to an AdMob mid ad. Any exception from the ad block, such as mInterstitialEdit still
	 * being null before its 10 s request, is caught and ignored.
	 */
	public void onClickEdit(View view) {

		Intent HereIntent = new Intent(Screen1Activity.this,
				SecondActivity.class);
		startActivity(HereIntent);
		try {
			if (isAdmob == false) {
				if (mInterstitialEdit.isReady()) {
					// Show an ad if it's ready
					mInterstitialEdit.show();
				} else {
					// Otherwise, fall back to the Admob mid ad
					ads_mid = new Admob_ads(this);
					ads_mid.admob_interstitialAd_Mid(this);
				}

			}

		} catch (Exception e) {

		}
		easyTracker.send(MapBuilder.createEvent("Click", "Button", "Edit",
				null).build());
	}

	/**
	 * Sets the edit flag and clears the other two before loading, so callbacks for this load are
	 * labeled edit unless isBackPressed is already true.
	 */
	public void interstitialEditCall() {
		interstitialEdit = true;
		interstitialEnter = false;
		interstitialExit = false;

		mInterstitialEdit = new MoPubInterstitial(this,
				adsIDs.InterstitialMid);
		mInterstitialEdit.setInterstitialAdListener(this);
		mInterstitialEdit.load();
	}

	public void onClickDownload(View view) {

		Intent HereIntent = new Intent(Screen1Activity.this, UrlLists.class);
		startActivity(HereIntent);
		easyTracker.send(MapBuilder.createEvent("Click", "Button", "Download",
				null).build());
	}

	public void onClickSettings(View view) {

		Intent HereIntent = new Intent(Screen1Activity.this, Settings.class);
		// Request code 111 is matched in onActivityResult, which restarts this screen whatever
		// result Settings returns.
		startActivityForResult(HereIntent, 111);
		easyTracker.send(MapBuilder.createEvent("Click", "Button", "Setting",
				null).build());
	}

	/**
	 * Clears the "new" marker so the next splash leaves the button plain, opens the ad list, then
	 * resets the text color and reapplies the theme to undo the highlight the splash runnable set.
	 */
	public void onClickApps(View view) {

		SharedPreferences shPref = getSharedPreferences("adlist", MODE_PRIVATE);
		SharedPreferences.Editor editor = shPref.edit();
		String result = shPref.getString("adlistnew", "");
		// The preference is rewritten only when the marker is actually set.
		if (result.equals("new")) {
			editor.putString("adlistnew", "");
			editor.commit();
		}

		Intent HereIntent = new Intent(Screen1Activity.this, AdList.class);
		startActivity(HereIntent);
		Button bAds = (Button) findViewById(R.id.btnApps);
		bAds.setTextColor(Color.BLACK);
		loadTheme();
		easyTracker.send(MapBuilder.createEvent("Click", "Button", "MoreApps",
				null).build());
	}

	public void onClickHelp(View view) {
		Intent myIntent = new Intent(Screen1Activity.this, HelpActivity.class);
		startActivity(myIntent);
		easyTracker.send(MapBuilder
				.createEvent("Click", "Button", "Help", null).build());
	}

	public void onClickAbout(View view) {

		Intent HereIntent = new Intent(Screen1Activity.this, About.class);
		startActivity(HereIntent);
		easyTracker.send(MapBuilder.createEvent("Click", "Button", "About",
				null).build());
	}

	/**
	 * Unlike onBackPressed, this path needs no second press or network check. It schedules the
	 * closing dialog, marks the exit, and shows the exit ad if it is ready, otherwise it finishes.
	 */
	public void onClickExit(View v) {
		// With "Closing..." the dialog appears after 10 ms and closes itself 8 × 1000 = 8000 ms
		// later, unless dismissDialog clears it first.
		waiting("Closing...", 8);
		easyTracker.send(MapBuilder
				.createEvent("Click", "Button", "Exit", null).build());
		// Set before show so that the shown and dismissed callbacks take the exit branch, whose
		// dismissal finishes the activity.
		isBackPressed = true;
		try {
			if (mInterstitialExit.isReady()) {
				// Show an ad if it's ready
				mInterstitialExit.show();

			} else {
				dismissDialog();
				finish();
			}
		} catch (Exception e) {
			// Reached when the exit ad object does not exist yet. That is the case within 60 s of
			// launch on the MoPub plan, and always on the AdMob plan, which never creates it.
			dismissDialog();
			finish();
		}

	}

	/**
	 * Works like interstitialEditCall for the exit slot. Clearing interstitialEnter here also
	 * stops a late enter-ad load from being shown.
	 */
	public void interstitialExitCall() {
		interstitialExit = true;
		interstitialEdit = false;
		interstitialEnter = false;
		mInterstitialExit = new MoPubInterstitial(this,
				adsIDs.InterstitialExit);
		mInterstitialExit.setInterstitialAdListener(this);
		mInterstitialExit.load();
	}

	/**
	 * Each theme button stores its key and then reapplies the layout colors at once.
	 */
	public void onClickTheme1(View view) {
		setDTheme("theme1");
		loadTheme();
	}

	public void onClickTheme2(View view) {
		setDTheme("theme2");
		loadTheme();
	}

	public void onClickTheme3(View view) {
		setDTheme("theme3");
		loadTheme();
	}

	public void onClickTheme4(View view) {
		setDTheme("theme4");
		loadTheme();
	}

	public void onClickTheme5(View view) {
		setDTheme("theme5");
		loadTheme();
	}

	public void onClickTheme6(View view) {
		setDTheme("theme6");
		loadTheme();
	}

	/**
	 * Uses commit, which writes synchronously, so the loadTheme call that follows reads the new
	 * value.
	 */
	public void setDTheme(String value)

	{
		SharedPreferences themes = getSharedPreferences("themes", MODE_PRIVATE);
		themes.getString("theme", "theme2");
		SharedPreferences.Editor themes_editor = themes.edit();
		themes_editor.putString("theme", value);
		themes_editor.commit();
		easyTracker.send(MapBuilder.createEvent("Click", "Button", "Theme",
				null).build());
	}

	/**
	 * Returns "theme4" when no theme was ever stored, and loadTheme then applies that set.
	 */
	public String getDTheme()

	{
		SharedPreferences themes = getSharedPreferences("themes", MODE_PRIVATE);
		return themes.getString("theme", "theme4");
	}

	/**
	 * Maps the stored key to one drawable set and applies it to the main layout, the social panel
	 * and all seven buttons. A key outside theme1 to theme6 leaves the current look untouched.
	 * getDTheme reads the preference again for each branch tested.
	 */
	public void loadTheme()

	{

		if (getDTheme().equals("theme1")) {

			RelativeLayout m = (RelativeLayout) findViewById(R.id.rlsc1main);
			m.setBackgroundResource(R.drawable.bg_gradient);

			LinearLayout k = (LinearLayout) findViewById(R.id.socialpanelR);
			k.setBackgroundResource(R.drawable.bg_gradient);

			Button b = (Button) findViewById(R.id.btnEdit);
			b.setBackgroundResource(R.drawable.send_button);

			b = (Button) findViewById(R.id.btnDownload);
			b.setBackgroundResource(R.drawable.send_button);

			b = (Button) findViewById(R.id.btnSettings);
			b.setBackgroundResource(R.drawable.send_button);

			b = (Button) findViewById(R.id.btnApps);
			b.setBackgroundResource(R.drawable.send_button);

			b = (Button) findViewById(R.id.btnExit);
			b.setBackgroundResource(R.drawable.send_button);

			b = (Button) findViewById(R.id.btnAbout);
			b.setBackgroundResource(R.drawable.send_button);

			b = (Button) findViewById(R.id.btnHelp);
			b.setBackgroundResource(R.drawable.send_button);

		} else if (getDTheme().equals("theme2")) {

			RelativeLayout m = (RelativeLayout) findViewById(R.id.rlsc1main);
			m.setBackgroundResource(R.drawable.bg_gradient_green);

			LinearLayout k = (LinearLayout) findViewById(R.id.socialpanelR);
			k.setBackgroundResource(R.drawable.bg_gradient_green);

			Button b = (Button) findViewById(R.id.btnEdit);
			b.setBackgroundResource(R.drawable.send_button_green);

			b = (Button) findViewById(R.id.btnDownload);
			b.setBackgroundResource(R.drawable.send_button_green);

			b = (Button) findViewById(R.id.btnSettings);
			b.setBackgroundResource(R.drawable.send_button_green);

			b = (Button) findViewById(R.id.btnApps);
			b.setBackgroundResource(R.drawable.send_button_green);

			b = (Button) findViewById(R.id.btnExit);
			b.setBackgroundResource(R.drawable.send_button_green);

			b = (Button) findViewById(R.id.btnAbout);
			b.setBackgroundResource(R.drawable.send_button_green);

			b = (Button) findViewById(R.id.btnHelp);
			b.setBackgroundResource(R.drawable.send_button_green);

		} else if (getDTheme().equals("theme3")) {

			RelativeLayout m = (RelativeLayout) findViewById(R.id.rlsc1main);
			m.setBackgroundResource(R.drawable.bg_gradient_twitter);

			LinearLayout k = (LinearLayout) findViewById(R.id.socialpanelR);
			k.setBackgroundResource(R.drawable.bg_gradient_twitter);

			Button b = (Button) findViewById(R.id.btnEdit);
			b.setBackgroundResource(R.drawable.send_button_twitter);

			b = (Button) findViewById(R.id.btnDownload);
			b.setBackgroundResource(R.drawable.send_button_twitter);

			b = (Button) findViewById(R.id.btnSettings);
			b.setBackgroundResource(R.drawable.send_button_twitter);

			b = (Button) findViewById(R.id.btnApps);
			b.setBackgroundResource(R.drawable.send_button_twitter);

			b = (Button) findViewById(R.id.btnExit);
			b.setBackgroundResource(R.drawable.send_button_twitter);

			b = (Button) findViewById(R.id.btnAbout);
			b.setBackgroundResource(R.drawable.send_button_twitter);

			b = (Button) findViewById(R.id.btnHelp);
			b.setBackgroundResource(R.drawable.send_button_twitter);

		} else if (getDTheme().equals("theme4")) {

			RelativeLayout m = (RelativeLayout) findViewById(R.id.rlsc1main);
			m.setBackgroundResource(R.drawable.bg_gradient_facebook);

			LinearLayout k = (LinearLayout) findViewById(R.id.socialpanelR);
			k.setBackgroundResource(R.drawable.bg_gradient_facebook);

			Button b = (Button) findViewById(R.id.btnEdit);
			b.setBackgroundResource(R.drawable.send_button_facebook);

			b = (Button) findViewById(R.id.btnDownload);
			b.setBackgroundResource(R.drawable.send_button_facebook);

			b = (Button) findViewById(R.id.btnSettings);
			b.setBackgroundResource(R.drawable.send_button_facebook);

			b = (Button) findViewById(R.id.btnApps);
			b.setBackgroundResource(R.drawable.send_button_facebook);

			b = (Button) findViewById(R.id.btnExit);
			b.setBackgroundResource(R.drawable.send_button_facebook);

			b = (Button) findViewById(R.id.btnAbout);
			b.setBackgroundResource(R.drawable.send_button_facebook);

			b = (Button) findViewById(R.id.btnHelp);
			b.setBackgroundResource(R.drawable.send_button_facebook);

		} else if (getDTheme().equals("theme5")) {

			RelativeLayout m = (RelativeLayout) findViewById(R.id.rlsc1main);
			m.setBackgroundResource(R.drawable.bg_gradient_google);

			LinearLayout k = (LinearLayout) findViewById(R.id.socialpanelR);
			k.setBackgroundResource(R.drawable.bg_gradient_google);

			Button b = (Button) findViewById(R.id.btnEdit);
			b.setBackgroundResource(R.drawable.send_button_google);

			b = (Button) findViewById(R.id.btnDownload);
			b.setBackgroundResource(R.drawable.send_button_google);

			b = (Button) findViewById(R.id.btnSettings);
			b.setBackgroundResource(R.drawable.send_button_google);

			b = (Button) findViewById(R.id.btnApps);
			b.setBackgroundResource(R.drawable.send_button_google);

			b = (Button) findViewById(R.id.btnExit);
			b.setBackgroundResource(R.drawable.send_button_google);

			b = (Button) findViewById(R.id.btnAbout);
			b.setBackgroundResource(R.drawable.send_button_google);

			b = (Button) findViewById(R.id.btnHelp);
			b.setBackgroundResource(R.drawable.send_button_google);

		} else if (getDTheme().equals("theme6")) {

			RelativeLayout m = (RelativeLayout) findViewById(R.id.rlsc1main);
			m.setBackgroundResource(R.drawable.bg_gradient_pink);

			LinearLayout k = (LinearLayout) findViewById(R.id.socialpanelR);
			k.setBackgroundResource(R.drawable.bg_gradient_pink);

			Button b = (Button) findViewById(R.id.btnEdit);
			b.setBackgroundResource(R.drawable.send_button_pink);

			b = (Button) findViewById(R.id.btnDownload);
			b.setBackgroundResource(R.drawable.send_button_pink);

			b = (Button) findViewById(R.id.btnSettings);
			b.setBackgroundResource(R.drawable.send_button_pink);

			b = (Button) findViewById(R.id.btnApps);
			b.setBackgroundResource(R.drawable.send_button_pink);

			b = (Button) findViewById(R.id.btnExit);
			b.setBackgroundResource(R.drawable.send_button_pink);

			b = (Button) findViewById(R.id.btnAbout);
			b.setBackgroundResource(R.drawable.send_button_pink);

			b = (Button) findViewById(R.id.btnHelp);
			b.setBackgroundResource(R.drawable.send_button_pink);

		}
	}

	/**
	 * Registers this activity for the three social icons handled in onClick and prepares a
	 * progress dialog with its message.
	 */
	private void init() {
		findViewById(R.id.g).setOnClickListener(this);
		findViewById(R.id.fb).setOnClickListener(this);
		findViewById(R.id.twitter).setOnClickListener(this);
		// Initializing progress dialog.
		mConnectionProgressDialog = new ProgressDialog(this);
		mConnectionProgressDialog.setMessage("Signing in...");

		APP_URL = APP_URL + "tunein.player";
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	/**
	 * For request 111 the screen replaces itself: it finishes, then starts the same intent with
	 * settingLang "ok". The new instance hides the splash at once and, because its extras are no
	 * longer null, skips the ad framework.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 111) {
			// Reusing getIntent keeps any extras from the original launch alongside the added
			// flag.
			Intent mIntent = getIntent();
			finish();
			mIntent.putExtra("settingLang", "ok");
			startActivity(mIntent);
		}
	}

	@Override
	protected void onStart() {
		// Paired with activityStop in onStop so that analytics brackets the time this screen is
		// visible.
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onClick(View v) {
		// Handles only the three views registered in init; any other id matches no case and does
		// nothing here.
		switch (v.getId()) {
		case R.id.g:
			openBrowserGplus();
			easyTracker.send(MapBuilder.createEvent("Click", "Pages",
					"Google+", null).build());
			break;
		case R.id.fb:
			openBrowserfb();
			easyTracker.send(MapBuilder.createEvent("Click", "Pages",
					"Facebook", null).build());
			break;
		case R.id.twitter:
			openBrowserTwitter();
			easyTracker.send(MapBuilder.createEvent("Click", "Pages",
					"Twitter", null).build());
			break;
		}

	}

	private void openBrowserGplus() {
		// Opens the page in whatever app handles the https link; a failure to start it is only
		// printed.
		try {
			Intent i2 = new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://plus.google.com/100000000000000000000/posts"));
			startActivity(i2);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (ExceptionInInitializerError initializerError) {
				initializerError.printStackTrace();
			}
		}
	}

	private void openBrowserTwitter() {

		// Tries the Twitter app's URI scheme first. When no app handles it, startActivity throws
		// ActivityNotFoundException and the web profile is opened instead.
		try {
			Intent twitterIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("twitter://user?screen_name=ExampleStudio"));
			startActivity(twitterIntent);
		} catch (Exception e) {
			try {
				Intent twitterIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://twitter.com/#!/ExampleStudio"));
				startActivity(twitterIntent);
			} catch (ExceptionInInitializerError initializerError) {
				initializerError.printStackTrace();
			}
		}

	}

	private void openBrowserfb() {
		try {
			// Throws if the Facebook app is not installed
			getPackageManager().getPackageInfo("com.facebook.katana", 0);
			Intent i2 = new Intent(Intent.ACTION_VIEW, Uri
					.parse("fb://profile/100000000000000"));
			startActivity(i2);
		} catch (Exception e) {
			try {
				Intent i2 = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://www.facebook.com/pages/ExampleStudio/100000000000000"));
				startActivity(i2);
			} catch (ExceptionInInitializerError initializerError) {
				initializerError.printStackTrace();
			}
		}

	}

	/* ********** Start Ads for ad framework ********* */

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
		// The interstitial argument is not examined. The label comes from isBackPressed first,
		// then interstitialEnter, and otherwise edit, and the other listener methods use the same
		// order.
		if (isBackPressed) {
			Log.i("MoPub", "Exit-Ad is clicked.");
			easyTracker
					.send(MapBuilder
							.createEvent("Ads", "Exit-Interstitial",
									"InterstitialClicked", null).build());
		} else if (interstitialEnter) {
			Log.i("MoPub", "Enter-Ad is clicked.");
			easyTracker
					.send(MapBuilder
							.createEvent("Ads", "Enter-Interstitial",
									"InterstitialClicked", null).build());
		} else {
			Log.i("MoPub", "Edit-Ad is clicked.");
			easyTracker
					.send(MapBuilder
							.createEvent("Ads", "Edit-Interstitial",
									"InterstitialClicked", null).build());
		}
	}

	/**
	 * Nulls the field after dismissing, so a second call, or the delayed dismiss in waiting, does
	 * nothing.
	 */
	private void dismissDialog() {
		// Closing dialog
		if (dialogOpen != null) {

			dialogOpen.dismiss();

			dialogOpen = null;
		}
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {

		// Closing any ad removes the closing dialog; only the exit branch then finishes, while
		// enter and edit ads return to the menu.
		dismissDialog();

		if (isBackPressed) {
			Log.i("MoPub", "Exit-Ad is dismissed.");
			easyTracker
					.send(MapBuilder
							.createEvent("Ads", "Exit-Interstitial",
									"InterstitialDismissed", null).build());
			finish();
		} else if (interstitialEnter) {
			Log.i("MoPub", "Enter-Ad is dismissed.");
			easyTracker
					.send(MapBuilder
							.createEvent("Ads", "Enter-Interstitial",
									"InterstitialDismissed", null).build());
		} else {
			Log.i("MoPub", "Edit-Ad is dismissed.");
			easyTracker
					.send(MapBuilder
							.createEvent("Ads", "Edit-Interstitial",
									"InterstitialDismissed", null).build());
		}

	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial,
			MoPubErrorCode errorCode) {
		// A failure reported after the user chose to leave finishes the activity, so leaving does
		// not wait on an ad that cannot show. Earlier failures are only logged.
		dismissDialog();
		if (isBackPressed) {
			Log.i("MoPub", "Exit-Ad is failed.");
			easyTracker.send(MapBuilder
					.createEvent("Ads", "Exit-Interstitial",
							"InterstitialFailed", null).build());
			finish();
		} else if (interstitialEnter) {
			Log.i("MoPub", "Enter-Ad is failed.");
			easyTracker.send(MapBuilder
					.createEvent("Ads", "Enter-Interstitial",
							"InterstitialFailed", null).build());
		} else {
			Log.i("MoPub", "Edit-Ad is failed.");
			easyTracker
					.send(MapBuilder
							.createEvent("Ads", "Edit-Interstitial",
									"InterstitialFailed", null).build());
		}
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		// Only the enter ad is shown automatically on load; edit and exit ads wait for
		// onClickEdit, onClickExit or onBackPressed.
		if (interstitial.isReady()) {

			if (isBackPressed) {
				Log.i("MoPub", "Exit-Ad is loaded.");
				easyTracker.send(MapBuilder
						.createEvent("Ads", "Exit-Interstitial",
								"InterstitialLoaded & ready", null).build());
			} else if (interstitialEnter) {
				Log.i("MoPub", "Enter-Ad is loaded.");
				easyTracker.send(MapBuilder.createEvent("Ads",
						"Enter-Interstitial", "InterstitialLoaded & ready", null)
						.build());
			} else {
				Log.i("MoPub", "Edit-Ad is loaded.");
				easyTracker
						.send(MapBuilder
								.createEvent("Ads", "Edit-Interstitial",
										"InterstitialLoaded & ready", null)
								.build());
			}

			if (interstitialEnter) {
				mInterstitial.show(); // If show enter ad
			}

		} else {
			// A load that reports not ready is handled like a failure: the dialog is closed, and
			// on the exit path the screen finishes.
			dismissDialog();
			if (isBackPressed) {
				Log.i("MoPub", "Exit-Ad is loaded and not ready.");
				easyTracker
						.send(MapBuilder
								.createEvent("Ads", "Exit-Interstitial",
										"InterstitialLoaded & not ready", null)
								.build());
				finish();
			} else if (interstitialEnter) {
				Log.i("MoPub", "Enter-Ad is loaded and not ready.");
				easyTracker
						.send(MapBuilder
								.createEvent("Ads", "Enter-Interstitial",
										"InterstitialLoaded & not ready", null)
								.build());
			} else {
				Log.i("MoPub", "Edit-Ad is loaded and not ready.");
				easyTracker
						.send(MapBuilder
								.createEvent("Ads", "Edit-Interstitial",
										"InterstitialLoaded & not ready", null)
								.build());
			}
		}
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		if (isBackPressed) {
			Log.i("MoPub", "Exit-Ad is shown.");
			easyTracker
					.send(MapBuilder
							.createEvent("Ads", "Exit-Interstitial",
									"InterstitialShown", null).build());
		} else if (interstitialEnter) {
			Log.i("MoPub", "Enter-Ad is shown.");
			easyTracker
					.send(MapBuilder
							.createEvent("Ads", "Enter-Interstitial",
									"InterstitialShown", null).build());
		} else {
			Log.i("MoPub", "Edit-Ad is shown.");
			easyTracker
					.send(MapBuilder
							.createEvent("Ads", "Edit-Interstitial",
									"InterstitialShown", null).build());
		}

	}

	@Override
	protected void onDestroy() {
		// Releases each interstitial that was created. The dialog is dismissed before super so its
		// window is not left attached to a destroyed activity.
		if (mInterstitial != null)
			mInterstitial.destroy();
		if (mInterstitialEdit != null)
			mInterstitialEdit.destroy();
		if (mInterstitialExit != null)
			mInterstitialExit.destroy();
		mHandler.removeCallbacksAndMessages(null);
		dismissDialog();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Every press is logged as an exit click, even the first one that only shows the toast.
		easyTracker.send(MapBuilder
				.createEvent("Click", "Button", "Exit by Backpressed", null)
				.build());
		// Example: a press at time t stores t and shows the toast. A second press at t + 0.6 s
		// gives diff = 600,000,000 ns, within the limit, so the exit path runs. At t + 1.5 s the
		// press would store the new time and show the toast again.
		long currentTime = System.nanoTime();

		long diff = currentTime - lastPressTime;
		Log.i("differ", "" + diff);
		// Second press within one second exits
		if (diff <= 1000000000) {
			// Offline no ad can be shown, so the screen finishes without the dialog.
			if (isConnectingToInternet()) {
				dialogOpen = ProgressDialog.show(Screen1Activity.this, "",
						getResources().getString(R.string.closing), true);
				// MoPub plan: the exit ad is shown only if it exists and is ready, and setting
				// isBackPressed makes its dismissal finish the screen. Otherwise the screen
				// finishes directly.
				if (isAdmob == false) {
					if (mInterstitialExit != null) {

						if (mInterstitialExit.isReady()) {
							// Show an ad
							isBackPressed = true;
							mInterstitialExit.show();

						} else {
							// Otherwise, proceed with your application
							finish();
						}

					} else {
						finish();
					}
				} else {
					// AdMob plan: ads_exit exists only once the 20 s delay in callAdmobAds has
					// run; before that the screen finishes directly.
					if (ads_exit != null) {

						ads_exit.admob_interstitialAd_Exit_Show(Screen1Activity.this);
					} else {
						finish();
					}
				}
			} else {
				finish();
			}

		} else {
			lastPressTime = currentTime;
			Toast.makeText(this,
					getResources().getString(R.string.press_back),
					Toast.LENGTH_SHORT).show();

		}

	}

	// Ad Check method to check connectivity
	public boolean isConnectingToInternet() {
		// Returns true as soon as any network reports CONNECTED; a missing service or a null array
		// gives false.
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}

				}
			}
		}
		return false;
	}

	/**
	 * Shows a non-cancelable progress dialog after a delay and dismisses it period seconds later.
	 * The AsyncTask does no background work; it only orders the show in onPreExecute before the
	 * dismissal scheduled in onPostExecute.
	 */
	public void waiting(final String messae, final int period) {
		int outPeriod = 0;
		// Only the exact message "Opening..." gets the 3000 ms start delay; any other message,
		// such as "Closing...", waits 10 ms.
		if (messae.equals("Opening...")) {
			outPeriod = 3 * 1000;
		} else {
			outPeriod = 10;
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AsyncTask<Integer, Integer, Void> splash = new AsyncTask<Integer, Integer, Void>() {

					@Override
					protected Void doInBackground(Integer... params) {
						return null;

					}

					@Override
					protected void onPreExecute() {
						// Show Progress Dialog
						dialogOpen = ProgressDialog.show(
								Screen1Activity.this, "", messae, false, false);
						super.onPreExecute();
					}

					@Override
					protected void onPostExecute(Void nothing) {
						// Dismiss the dialog after the given period in seconds
						(new Handler()).postDelayed(new Runnable() {

							public void run() {
								// Dismiss Progress Dialog
								if (dialogOpen != null) {
									// Dismiss may throw if the activity's window is already gone;
									// that is ignored and the field is still cleared.
									try {
										dialogOpen.dismiss();
									} catch (Exception e) {

									}

									dialogOpen = null;

								}
							}
						}, period * 1000);

					}

				};
				splash.execute();
			}
		}, outPeriod);

	}
}
