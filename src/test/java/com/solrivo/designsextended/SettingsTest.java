/*
 * Reaches the Settings screen through the main menu's button and tests its choices. A language
 * change finishes the screen and starts it again; `restarted` checks that and builds the new
 * instance from the started intent. `chooser` clicks a button, picks an item in the dialog that
 * appears, or none for −1, and presses OK. The image size choice must outlive the screen and
 * decide the size folder in the path that PictureGrid hands to ShowPics. Each item of the delete
 * chooser must open its own delete screen.
 */
package com.solrivo.designsextended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Opens the main menu, presses its Settings button and builds the screen it starts. */
	private Settings openSettings() {
		Activity menu = Robolectric.buildActivity(Screen1Activity.class).setup().get();
		// Lets the menu's posted startup work run before its button is clicked.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		menu.findViewById(R.id.btnSettings).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(Settings.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(Settings.class, started).setup().get();
	}

	/** The screen that settings restarted itself with, built from its own intent. */
	private Settings restarted(Settings settings) {
		// A restart is both a finish and a start of Settings itself; both must have happened.
		assertTrue(settings.isFinishing());
		Intent again = shadowOf(settings).getNextStartedActivity();
		assertEquals(Settings.class.getName(), again.getComponent().getClassName());
		return Robolectric.buildActivity(Settings.class, again).setup().get();
	}

	private static void chooser(Activity activity, int button, int choice) {
		activity.findViewById(button).performClick();
		// Takes the most recently shown alert dialog, so the button must open one; position and id
		// are passed as the same index.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		if (choice >= 0) {
			dialog.getListView().performItemClick(null, choice, choice);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets work posted by the OK handler run before the caller checks for a started activity.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void languageFromSpinnerAndFromDialogRestartsTheScreenInIt() {
		Settings settings = openSettings();
		Spinner spinner = (Spinner) settings.findViewById(R.id.spinnerLang);
		// the two-argument form: Robolectric's one-argument form calls the listener a second time
		spinner.setSelection(2, false);
		ShadowLooper.idleMainLooper();
		Settings again = restarted(settings);
		// Index 2 gives "ar" here while choice 2 in the dialog gives "hi" below, so the spinner
		// and the dialog order their languages differently.
		assertEquals("ar", Locale.getDefault().getLanguage());
		assertEquals("ar", again.getResources().getConfiguration().locale.getLanguage());

		chooser(again, R.id.btnChangelang, -1);
		// OK with nothing chosen must not restart the screen.
		assertNull(shadowOf(again).getNextStartedActivity());
		chooser(again, R.id.btnChangelang, 2);
		Settings third = restarted(again);
		assertEquals("hi", Locale.getDefault().getLanguage());
		assertEquals("hi", third.getResources().getConfiguration().locale.getLanguage());
	}

	@Test
	public void imageSizeIsStoredShownAgainAndUsedByPictureGrid() throws Exception {
		// PictureGrid fetches its thumbnails from the content server, so the server has to be
		// running.
		ContentServer.start();
		Settings settings = openSettings();
		// Small is the checked size on a first open.
		assertTrue(((RadioButton) settings.findViewById(R.id.radio_s)).isChecked());
		settings.findViewById(R.id.radio_l).performClick();
		// A new instance built from the same intent shows Large, so the choice was stored and not
		// just held in the old view.
		Settings again = Robolectric.buildActivity(Settings.class, settings.getIntent()).setup().get();
		assertTrue(((RadioButton) again.findViewById(R.id.radio_l)).isChecked());

		// PictureGrid as the Download screen starts it for a category
		Intent grid = new Intent(settings, PictureGrid.class).putExtra("PATH", "frames");
		File thumbs = new File("/data/data/" + settings.getPackageName() + "/thumbs/photo/frames");
		String[] cached = { "net_rimwnew.png", "net_edge.png" };
		// Records which thumbnail files and folder already exist, so the finally block deletes
		// only what this run created.
		boolean hadFolder = thumbs.exists();
		boolean[] had = new boolean[cached.length];
		for (int i = 0; i < cached.length; i++) {
			had[i] = new File(thumbs, cached[i]).exists();
		}
		PictureGrid pictures = Robolectric.buildActivity(PictureGrid.class, grid).setup().get();
		GridView list = (GridView) pictures.findViewById(R.id.listView1);
		// Polls up to 200 times every 50 ms (about ten seconds) until the background load has
		// filled `files` with at least two names.
		for (int i = 0; i < 200 && (pictures.files == null || pictures.files.length < 2); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
		try {
			list.performItemClick(null, 0, 0);
			Intent show = shadowOf(pictures).getNextStartedActivity();
			assertEquals(ShowPics.class.getName(), show.getComponent().getClassName());
			// The path is the category, then "l" for the Large size chosen above, then the first
			// file's name.
			assertEquals("frames/l/net_rimwnew.png", show.getStringExtra("PATH"));
		} finally {
			for (int i = 0; i < cached.length; i++) {
				if (!had[i]) {
					new File(thumbs, cached[i]).delete();
				}
			}
			if (!hadFolder) {
				// File.delete removes a directory only when it is empty, so a folder still holding
				// other files stays.
				thumbs.delete();
			}
		}
	}

	@Test
	public void deleteChooserOpensTheChosenDeleteScreenAndOkWithoutChoiceDoesNothing() {
		Settings settings = openSettings();
		// OK with no choice must start nothing.
		chooser(settings, R.id.btnDeleteAll, -1);
		assertNull(shadowOf(settings).getNextStartedActivity());

		// Listed in the chooser's item order, 0 to 4.
		Class<?>[] screens = { Fonts_Delete.class, Images_Delete.class, Filters_Delete.class,
				Frames_Delete.class, Stickers_Delete.class };
		for (int i = 0; i < screens.length; i++) {
			chooser(settings, R.id.btnDeleteAll, i);
			Intent started = shadowOf(settings).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}
}
