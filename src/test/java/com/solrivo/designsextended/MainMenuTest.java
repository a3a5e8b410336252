/*
 * Exercises the app's main menu from launch. It covers the prompts and notifications shown, the
 * launch and visit counts kept in shared preferences, theming, the buttons and links, and leaving
 * with Back. openMenu resolves the launcher activity from the package manager, as the system
 * would. Background work is awaited either by idling the main looper for fake time or by polling
 * with waitFor. The @Before and @After pair removes only the ad list files that were not there
 * before the test.
 */
package com.solrivo.designsextended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solrivo.service.HelpActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/**
	 * The seven menu buttons, matched index by index with the labels in the first test.
	 */
	private static final int[] BUTTONS = { R.id.btnEdit, R.id.btnDownload, R.id.btnSettings, R.id.btnApps, R.id.btnHelp, R.id.btnAbout, R.id.btnExit };
	private static final File AD_FOLDER = new File("/data/data/com.solrivo.designsextended/al");

	private final Context context = RuntimeEnvironment.getApplication();
	private final List<File> made = new ArrayList<File>();

	@Before
	public void noteTheAdListFilesNotThereYet() {
		for (String name : new String[] { "al.txt", "framesstudio.png", "stickerbox.png", "" }) {
			File f = new File(AD_FOLDER, name);
			// Only files missing before the test are recorded, so files that already existed are
			// never deleted afterwards.
			if (!f.exists()) {
				made.add(f);
			}
		}
	}

	@After
	public void removeTheAdListFilesTheMenuMade() throws Exception {
		// The menu's ad list task runs on AsyncTask's serial executor: once this runs, it is done.
		final CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(30, TimeUnit.SECONDS);
		for (File f : made) {
			f.delete();
		}
	}

	private Activity openMenu() throws Exception {
		// Builds whichever activity the manifest declares as launcher, instead of naming
		// Screen1Activity.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
	}

	private SharedPreferences prefs(String name) {
		return context.getSharedPreferences(name, 0);
	}

	/**
	 * Returns the resource id that Robolectric recorded the view's background drawable as loaded
	 * from.
	 */
	private static int background(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/**
	 * Polls up to 200 times, idling the main looper and sleeping 100 ms each round, about 20
	 * seconds in all. It then asserts once more, so a timeout fails the test.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		assertTrue(condition.call());
	}

	private NotificationManager notifications() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void launcherOpensTheMenuInTheStoredThemeWithPromptsVersionCheckAdListAndPush() throws Exception {
		ContentServer.start();
		long now = System.currentTimeMillis();
		// The stored theme the menu must apply, judged below by the button and background
		// drawables.
		prefs("themes").edit().putString("theme", "theme5").commit();
		// First launch nine days ago and six launches counted: this launch counts the seventh, once.
		prefs("apprater").edit().putLong("launch_count", 6).putLong("date_firstlaunch", now - TimeUnit.DAYS.toMillis(9)).commit();
		// With the last visit four days back, this launch must post notification 3452346.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("LAST_PLAY", now - TimeUnit.DAYS.toMillis(4)).commit();

		Activity menu = openMenu();

		AlertDialog rater = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rater.isShowing());
		assertEquals("Rate Designs Extended", shadowOf(rater).getTitle().toString());
		// The rating prompt must be the only dialog shown.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(7, prefs("apprater").getLong("launch_count", 0));
		assertNotNull(shadowOf(notifications()).getNotification(3452346));
		// the version check ran without falling into its catch
		assertTrue(ShadowLog.getLogsForTag("Version").isEmpty());

		// push registration: the service it starts hands the id to the web service, whose server keeps it
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// kept counts the copies of this id the server already holds, so the wait below needs one
		// more copy, not just its presence.
		final String id = registration.getStringExtra("registration_id");
		final int kept = Collections.frequency(ContentServer.registrations(), id);
		// handleIntent runs the service body on this thread. The server count and the ad list
		// preference are then polled rather than asserted at once.
		Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
		waitFor(() -> Collections.frequency(ContentServer.registrations(), id) > kept);
		waitFor(() -> "new".equals(prefs("adlist").getString("adlistnew", "")));

		// The splash shows right after launch and is gone after five seconds of idled fake time.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.splash).getVisibility());
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(View.GONE, menu.findViewById(R.id.splash).getVisibility());

		String[] texts = { "Edit", "Download", "Settings", "More Apps", "Help", "About", "Exit" };
		for (int i = 0; i < BUTTONS.length; i++) {
			Button button = (Button) menu.findViewById(BUTTONS[i]);
			assertTrue(texts[i], button.isShown());
			assertEquals(texts[i], button.getText().toString());
			// More Apps is left out of the shared style check because the ad list marks it with
			// its own background.
			if (BUTTONS[i] != R.id.btnApps) {
				assertEquals(texts[i], R.drawable.send_button_google, background(menu, BUTTONS[i]));
			}
		}
		assertEquals(R.drawable.bg_gradient_google, background(menu, R.id.rlsc1main));
		// the ad list says "new": More Apps is highlighted
		assertEquals(R.drawable.send_button_moreapps, background(menu, R.id.btnApps));
		assertEquals(Color.WHITE, ((Button) menu.findViewById(R.id.btnApps)).getCurrentTextColor());
	}

	@Test
	public void aFirstLaunchPromptsNothingButRecordsTheVisitAndTheFirstLaunch() throws Exception {
		long before = System.currentTimeMillis();
		openMenu();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, shadowOf(notifications()).size());
		long lastPlay = PreferenceManager.getDefaultSharedPreferences(context).getLong("LAST_PLAY", 0);
		assertTrue(lastPlay >= before && lastPlay <= System.currentTimeMillis());

		// four days on, but two launches are too few for the rating prompt
		long firstLaunch = prefs("apprater").getLong("date_firstlaunch", 0);
		prefs("apprater").edit().putLong("date_firstlaunch", firstLaunch - TimeUnit.DAYS.toMillis(4)).commit();
		openMenu();
		assertEquals(2, prefs("apprater").getLong("launch_count", 0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aThemeButtonRestylesTheMenuAndTheScreensThatReadTheTheme() throws Exception {
		Activity menu = openMenu();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// The theme buttons are the children of rlsc1main's first child's first child; index 2
		// must give the restyling checked below.
		ViewGroup themes = (ViewGroup) ((ViewGroup) ((ViewGroup) menu.findViewById(R.id.rlsc1main)).getChildAt(0)).getChildAt(0);

		themes.getChildAt(2).performClick();

		assertEquals(R.drawable.bg_gradient_twitter, background(menu, R.id.rlsc1main));
		assertEquals(R.drawable.bg_gradient_twitter, background(menu, R.id.socialpanelR));
		for (int id : BUTTONS) {
			assertEquals(R.drawable.send_button_twitter, background(menu, id));
		}
		// Help is built after the theme change and must pick it up as well.
		menu.findViewById(R.id.btnHelp).performClick();
		Activity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		assertEquals(R.drawable.bg_gradient_twitter, background(help, R.id.llhelplayout));
	}

	@Test
	public void menuButtonsOpenTheirScreensAndSettingsReturnRestartsTheMenuWithoutSplashAndAds() throws Exception {
		Activity menu = openMenu();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		ShadowActivity shadow = shadowOf(menu);

		int[] buttons = { R.id.btnEdit, R.id.btnDownload, R.id.btnApps, R.id.btnHelp };
		Class<?>[] screens = { SecondActivity.class, UrlLists.class, AdList.class, HelpActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		}
		int[] social = { R.id.g, R.id.fb, R.id.twitter };
		// Only the start of each link is checked, through the intent's data string.
		String[] pages = { "https://plus.google.com/", "https://www.facebook.com/", "twitter://" };
		for (int i = 0; i < social.length; i++) {
			menu.findViewById(social[i]).performClick();
			Intent page = shadow.getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertTrue(page.getDataString(), page.getDataString().startsWith(pages[i]));
		}

		menu.findViewById(R.id.btnAbout).performClick();
		Activity about = Robolectric.buildActivity(About.class, shadow.getNextStartedActivity()).setup().get();
		// Gathers every TextView in the window, one per line, so the check needs no view ids.
		String shown = texts(about.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Designs Extended") && shown.contains("Version 1.0"));

		menu.findViewById(R.id.btnSettings).performClick();
		// Settings is started for a result with request code 111. Returning RESULT_OK must finish
		// this menu and start a fresh Screen1Activity.
		ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
		assertEquals(Settings.class.getName(), settings.intent.getComponent().getClassName());
		assertEquals(111, settings.requestCode);
		long launches = prefs("apprater").getLong("launch_count", 0);
		shadow.receiveResult(settings.intent, Activity.RESULT_OK, null);
		assertTrue(menu.isFinishing());
		Activity again = Robolectric.buildActivity(Screen1Activity.class, shadow.getNextStartedActivity()).setup().get();
		// The restarted menu skips the splash.
		assertEquals(View.GONE, again.findViewById(R.id.splash).getVisibility());
		// a launch counts once
		assertEquals(launches + 1, prefs("apprater").getLong("launch_count", 0));

		again.findViewById(R.id.btnExit).performClick();
		assertTrue(again.isFinishing());
	}

	private static String texts(View view) {
		// Depth-first walk: a view's own text comes before its children's.
		String s = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				s += texts(((ViewGroup) view).getChildAt(i));
			}
		}
		return s;
	}

	@Test
	public void doubleBackEndsTheMenuOnTheMoPubPathAndAfterTheAdMobExitTimer() throws Exception {
		// networkAds false selects one ad path; clearing the preferences later selects the other.
		prefs("Ads_Services").edit().putBoolean("networkAds", false).commit();
		ActivityController<Screen1Activity> controller = Robolectric.buildActivity(Screen1Activity.class).setup();
		Activity mopub = controller.get();
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		mopub.onBackPressed();
		assertFalse(mopub.isFinishing());
		// The first Back only warns with a toast, and the second one finishes the menu.
		assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
		mopub.onBackPressed();
		assertTrue(mopub.isFinishing());
		// the "Closing" dialog goes with the menu
		Dialog closing = ShadowDialog.getLatestDialog();
		assertTrue(closing.isShowing());
		// Destroying the activity must also dismiss the Closing dialog.
		controller.destroy();
		assertFalse(closing.isShowing());

		prefs("Ads_Services").edit().clear().commit();
		// Repeats the double Back with default ad preferences, opened through the launcher path.
		Activity admob = openMenu();
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		admob.onBackPressed();
		assertFalse(admob.isFinishing());
		admob.onBackPressed();
		assertTrue(admob.isFinishing());
	}
}
