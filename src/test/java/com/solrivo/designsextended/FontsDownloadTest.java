/*
 * Covers downloading fonts from the stub content server and then using them: through the Download
 * menu's URL list, through the Settings language checkboxes, and by opening FontsDownload
 * directly. DownloadTest supplies the shared plumbing, and setUp and tearDown delete every path in
 * MADE so each test starts with no downloaded files. tickAndSave is the common ending: wait for
 * the thumbnails, tick one, save and expect the success toast. One test captures the AsyncTask to
 * run the loading on its own thread; another stops the server to force a failed save.
 */
package com.solrivo.designsextended;

import static com.solrivo.designsextended.DownloadTest.DATA;
import static com.solrivo.designsextended.DownloadTest.await;
import static com.solrivo.designsextended.DownloadTest.dialogGone;
import static com.solrivo.designsextended.DownloadTest.follow;
import static com.solrivo.designsextended.DownloadTest.menu;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class FontsDownloadTest {

	/**
	 * Every folder is listed after all the files and folders inside it.
	 */
	static final String[] MADE = { "thumbs/fonts/arabic/ar_mono.jpg", "fonts/english/en_monobold.ttf",
			"fonts/english/en_monobold.jpg", "thumbs/fonts/arabic", "thumbs/fonts/english/en_mono.jpg", "thumbs/fonts/english/en_monobold.jpg",
			"thumbs/fonts/hindi/hi_mono.jpg", "thumbs/fonts/urdo/ur_mono.jpg", "fonts/english/en_mono.ttf",
			"fonts/english/en_mono.jpg", "fonts/urdo/ur_mono.ttf", "fonts/urdo/ur_mono.jpg", "thumbs/fonts/english",
			"thumbs/fonts/hindi", "thumbs/fonts/urdo", "thumbs/fonts", "thumbs", "fonts/english", "fonts/urdo", "fonts" };

	@Before
	public void setUp() throws Exception {
		DownloadTest.prepare();
		DownloadTest.delete(MADE);
	}

	@After
	public void tearDown() {
		DownloadTest.delete(MADE);
	}

	/** Waits for the thumbnails, ticks the one at index and saves it. */
	static void tickAndSave(Activity from, int count, int index) throws Exception {
		// follow takes the activity the previous screen started, and dialogGone waits out the
		// loading dialog. After that, every one of the count thumbnails must hold a bitmap.
		FontsDownload fonts = follow(from, FontsDownload.class);
		await(dialogGone());
		assertEquals(count, fonts.imageAdapter.getCount());
		for (int i = 0; i < count; i++) {
			assertNotNull(fonts.imageAdapter.images.get(i).img);
		}
		// The cell is built by getView, and its ViewHolder tag gives the checkbox. Clicking that
		// checkbox must leave it checked.
		View cell = fonts.imageAdapter.getView(index, null, fonts.imagegrid);
		CheckBox box = ((FontsDownload.ViewHolder) cell.getTag()).checkbox;
		box.performClick();
		assertTrue(box.isChecked());
		// Saving also runs behind a dialog. The fontsave toast signals success, and fontnotsave
		// signals failure.
		fonts.findViewById(R.id.btnFonts).performClick();
		await(dialogGone());
		assertEquals(fonts.getString(R.string.fontsave), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fontChosenInUrlListsIsSavedAndTheEditorAppliesIt() throws Exception {
		Activity menu = menu();
		menu.findViewById(R.id.btnDownload).performClick();
		UrlLists lists = follow(menu, UrlLists.class);
		// Row 4 of the list opens a language chooser. Entry 0 and OK then start FontsDownload for
		// English, as the saved paths show.
		lists.list.performItemClick(null, 4, 4);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		chooser.getListView().performItemClick(null, 0, 0);
		chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// descending names: en_monobold.jpg, en_mono.jpg
		tickAndSave(lists, 2, 1);
		// The saved font must match the server copy's length, and its preview must decode as an
		// image. The font left unticked still gets its thumbnail.
		String ttf = DATA + "fonts/english/en_mono.ttf";
		assertEquals(new File(ContentServer.contentRoot(), "fonts.example/photoeditor/fonts/english/en_mono.ttf").length(),
				new File(ttf).length());
		assertNotNull(BitmapFactory.decodeFile(DATA + "fonts/english/en_mono.jpg"));
		assertTrue(new File(DATA + "thumbs/fonts/english/en_monobold.jpg").isFile());

		menu.findViewById(R.id.btnEdit).performClick();
		final SecondActivity editor = follow(menu, SecondActivity.class);
		// The editor fills glr asynchronously, so the test polls until it exists.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return editor.glr != null;
			}
		});
		// Gallery item 3 opens a font list whose positions follow mResources, so the font's index
		// there is also its row.
		editor.glr.performItemClick(null, 3, 3);
		int at = editor.mResources.indexOf(ttf);
		assertTrue(at >= 0);
		// i and W measure differently before the font is applied. A monospaced font makes them
		// equal within 0.01, which shows the downloaded file is in use.
		assertNotEquals(editor.tv.getPaint().measureText("i"), editor.tv.getPaint().measureText("W"), 0.01);
		((AdapterView<?>) editor.main.getChildAt(0)).performItemClick(null, at, at);
		// the text is now drawn in the downloaded monospaced font
		assertEquals(ttf, editor.tvClass.textFont);
		assertEquals(editor.tv.getPaint().measureText("i"), editor.tv.getPaint().measureText("W"), 0.01);
	}

	@Test
	public void settingsCheckboxesDownloadEachTickedLanguageIntoTheFolderTheEditorReads() throws Exception {
		Activity menu = menu();
		menu.findViewById(R.id.btnSettings).performClick();
		Settings settings = follow(menu, Settings.class);
		// Arabic is ticked and then unticked, so only hindi and urdo are expected in the extra.
		settings.findViewById(R.id.checkbox_Ur).performClick();
		settings.findViewById(R.id.checkbox_Ar).performClick();
		settings.findViewById(R.id.checkbox_Hi).performClick();
		settings.findViewById(R.id.checkbox_Ar).performClick();
		settings.findViewById(R.id.btnDownload).performClick();
		assertArrayEquals(new String[] { "hindi", "urdo" },
				shadowOf(settings).peekNextStartedActivity().getStringArrayExtra("fontsLang"));
		// Two thumbnails come back across both languages; index 1 is the Urdu font, and Hindi gets
		// only its thumbnail.
		tickAndSave(settings, 2, 1);
		assertTrue(new File(DATA + "fonts/urdo/ur_mono.ttf").length() > 0);
		assertNotNull(BitmapFactory.decodeFile(DATA + "fonts/urdo/ur_mono.jpg"));
		assertTrue(new File(DATA + "thumbs/fonts/hindi/hi_mono.jpg").isFile());
	}

	/**
	 * Starts the screen directly, passing the languages in the same fontsLang extra that Settings
	 * fills.
	 */
	static FontsDownload open(String... langs) {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), FontsDownload.class).putExtra("fontsLang", langs);
		return Robolectric.buildActivity(FontsDownload.class, open).setup().get();
	}

	@Test
	public void thumbnailsReachTheGridOnTheUiThreadAndOneThatFailsLeavesTheRest() throws Exception {
		// The copy adds a third Arabic entry, so three thumbnails are tried; the grid must still
		// end with the two that succeed.
		File fonts = new File(ContentServer.contentRoot(), "fonts.example/photoeditor/fonts/arabic");
		// a name no URL can carry as written: its download fails
		File odd = new File(fonts, "ar mono.jpg");
		Files.copy(new File(fonts, "ar_mono.jpg").toPath(), odd.toPath());
		final List<Runnable> tasks = new ArrayList<Runnable>();
		// Every AsyncTask is captured instead of run, so the first one, the loader, can run by
		// hand on a plain thread away from the main looper.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				tasks.add(task);
			}
		});
		try {
			FontsDownload screen = open("arabic", "hindi");
			Thread load = new Thread(tasks.get(0));
			load.start();
			load.join(30000);
			// the loading is done, and the list the grid shows has not changed off the UI thread
			assertEquals(0, screen.imageAdapter.getCount());
			// The loaded thumbnails reach the grid only once the main looper runs their posted
			// result.
			ShadowLooper.idleMainLooper();
			assertEquals(2, screen.imagegrid.getCount());
		} finally {
			// The extra file is removed even when an assertion fails, because it sits in the
			// shared server content.
			odd.delete();
		}
	}

	@Test
	public void eachSaveTakesTheFontsTickedThenAndAFailedSaveSaysSo() throws Exception {
		// The loop saves twice and deletes en_mono.ttf before each save. Its absence at the end
		// proves that the second save did not write the font unticked by then.
		FontsDownload fonts = open("english");
		await(dialogGone());
		File mono = new File(DATA + "fonts/english/en_mono.ttf");
		// descending names: en_monobold.jpg, en_mono.jpg; the second save unticks en_mono, ticks en_monobold
		for (int[] clicks : new int[][] { { 1 }, { 1, 0 } }) {
			for (int index : clicks) {
				((FontsDownload.ViewHolder) fonts.imageAdapter.getView(index, null, fonts.imagegrid).getTag()).checkbox.performClick();
			}
			mono.delete();
			fonts.findViewById(R.id.btnFonts).performClick();
			await(dialogGone());
			assertEquals(fonts.getString(R.string.fontsave), ShadowToast.getTextOfLatestToast());
		}
		assertFalse(mono.exists());
		assertTrue(new File(DATA + "fonts/english/en_monobold.ttf").length() > 0);

		// With the server stopped, the same save must report failure. The finally block restarts
		// the server for later tests.
		ContentServer.stop();
		try {
			fonts.findViewById(R.id.btnFonts).performClick();
			await(dialogGone());
			assertEquals(fonts.getString(R.string.fontnotsave), ShadowToast.getTextOfLatestToast());
		} finally {
			ContentServer.start();
		}
	}
}
