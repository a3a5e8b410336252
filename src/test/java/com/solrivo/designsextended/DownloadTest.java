/*
 * Tests the download flow against the local ContentServer. Settings' radio_m is chosen, then the
 * download lists offer categories, and a picture grid loads thumbnails and caches them under
 * thumbs/. ShowPics saves a full image under background/m/, and the editor's backgrounds tab lists
 * the saved file. Other cases cover a cached thumbnail that fails to decode, saving an image that
 * never loaded, and an empty reply. setUp starts the server and marks today's ad fetch as done.
 * MADE lists what to remove before and after each test, await polls a condition while idling the
 * main looper, and follow builds the activity that a previous one started.
 */
package com.solrivo.designsextended;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	static final String DATA = "/data/data/com.solrivo.designsextended/";
	/**
	 * Files come first, then folders from deepest to shallowest, because File.delete removes a
	 * folder only when it is empty.
	 */
	static final String[] MADE = { "thumbs/photo/background/net_dawn.jpg", "thumbs/photo/background/net_duskwnew.jpg",
			"background/m/net_dawn.jpg", "background/m/nosuch.jpg", "thumbs/fonts/nosuch", "thumbs/fonts", "background/m", "background", "thumbs/photo/background",
			"thumbs/photo", "thumbs" };

	@Before
	public void setUp() throws Exception {
		prepare();
		delete(MADE);
	}

	static void prepare() throws Exception {
		ContentServer.start();
		// today's ad list fetch counts as done, so the main menu writes no al/ files
		RuntimeEnvironment.getApplication().getSharedPreferences("adlist", 0).edit()
				.putString("adtime", new SimpleDateFormat("dd/MM/yyyy").format(new Date())).commit();
	}

	@After
	public void tearDown() {
		delete(MADE);
	}

	/** Deletes the files, then the folders if they are left empty. */
	static void delete(String[] paths) {
		for (String p : paths) {
			new File(DATA + p).delete();
		}
	}

	static void await(Callable<Boolean> done) throws Exception {
		// Polls up to 400 times, 50 ms apart (about 20 s), idling the main looper each round so
		// background results get delivered. It fails with "timed out" if the condition never
		// holds.
		for (int i = 0; i < 400 && !done.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertTrue("timed out", done.call());
		ShadowLooper.idleMainLooper();
	}

	static Callable<Boolean> dialogGone() {
		return new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// This holds for any latest dialog that is closed, so the screen waited on must
				// already have shown its own dialog.
				return d != null && !d.isShowing();
			}
		};
	}

	static Activity menu() {
		Activity menu = Robolectric.buildActivity(Screen1Activity.class).setup().get();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		return menu;
	}

	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// Checks that the next started intent names cls, then builds cls with that intent so its
		// extras arrive.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	static Bitmap shown(ListAdapter adapter, int i) {
		ImageView v = (ImageView) adapter.getView(i, null, null);
		// Null when no drawable was set, that is, when no image was loaded for the row.
		return v.getDrawable() == null ? null : ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	@Test
	public void categoryThumbnailSaveAndTheEditorListsTheDownloadedBackground() throws Exception {
		Activity menu = menu();
		menu.findViewById(R.id.btnSettings).performClick();
		Settings settings = follow(menu, Settings.class);
		settings.findViewById(R.id.radio_m).performClick();

		menu.findViewById(R.id.btnDownload).performClick();
		final UrlLists lists = follow(menu, UrlLists.class);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The categories have arrived once the list's adapter is no longer adapter2.
				return lists.adapter2 != lists.list.getAdapter();
			}
		});
		assertArrayEquals(new String[] { "background", "filters", "frames", "stickers" }, lists.categories);
		lists.list.performItemClick(null, 0, 0);
		PictureGrid grid = follow(lists, PictureGrid.class);
		await(dialogGone());

		// descending names: net_duskwnew.jpg, net_dawn.jpg; the badge covers the top-left corner
		ListAdapter thumbs = grid.list.getAdapter();
		assertEquals(2, thumbs.getCount());
		Bitmap badged = shown(thumbs, 0), plain = shown(thumbs, 1);
		// Only the first thumbnail's corners differ, showing that the badge was drawn on it alone;
		// both thumbnails are written to the cache.
		assertNotEquals(badged.getPixel(1, 1), badged.getPixel(badged.getWidth() - 2, badged.getHeight() - 2));
		assertEquals(plain.getPixel(1, 1), plain.getPixel(plain.getWidth() - 2, plain.getHeight() - 2));
		assertTrue(new File(DATA + "thumbs/photo/background/net_dawn.jpg").isFile());
		assertTrue(new File(DATA + "thumbs/photo/background/net_duskwnew.jpg").isFile());

		// Row 1 is net_dawn.jpg. Saving writes it 480 px wide under background/m/ and shows
		// msgsaveBackground.
		grid.list.performItemClick(null, 1, 1);
		final ShowPics pic = follow(grid, ShowPics.class);
		await(dialogGone());
		pic.findViewById(R.id.button1).performClick();
		File saved = new File(DATA + "background/m/net_dawn.jpg");
		assertEquals(480, BitmapFactory.decodeFile(saved.getPath()).getWidth());
		assertEquals(pic.getString(R.string.msgsaveBackground), ShadowToast.getTextOfLatestToast());

		menu.findViewById(R.id.btnEdit).performClick();
		final SecondActivity editor = follow(menu, SecondActivity.class);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return editor.glr != null;
			}
		});
		// glr being set marks the editor as ready. Tab 2 lists the saved path, and the thumbnail
		// at the same index was loaded.
		editor.glr.performItemClick(null, 2, 2);
		int at = editor.mResources.indexOf(saved.getPath());
		assertTrue(at >= 0);
		assertNotNull(editor.thumb.get(at));
	}

	@Test
	public void aThumbnailThatDoesNotDecodeLeavesTheOthersAndAnImageNotLoadedSavesNoFile() throws Exception {
		File bad = new File(DATA + "thumbs/photo/background/net_duskwnew.jpg");
		bad.getParentFile().mkdirs();
		// Three bytes that cannot decode, placed in the thumbnail cache, leave row 0 without an
		// image while row 1 still loads.
		Files.write(bad.toPath(), new byte[] { 1, 2, 3 });
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PictureGrid.class).putExtra("PATH", "background");
		PictureGrid grid = Robolectric.buildActivity(PictureGrid.class, i).setup().get();
		await(dialogGone());
		assertNull(shown(grid.list.getAdapter(), 0));
		assertNotNull(shown(grid.list.getAdapter(), 1));

		// The server has no image for this path, so nothing loads; the save writes no file and
		// shows msgnotsave.
		i = new Intent(RuntimeEnvironment.getApplication(), ShowPics.class).putExtra("PATH", "background/m/nosuch.jpg");
		ShowPics pic = Robolectric.buildActivity(ShowPics.class, i).setup().get();
		await(dialogGone());
		pic.findViewById(R.id.button1).performClick();
		assertFalse(new File(DATA + "background/m/nosuch.jpg").exists());
		assertEquals(pic.getString(R.string.msgnotsave), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyWebServiceReplyEndsTheWaitAndShowsNoImage() throws Exception {
		// An unknown category and an unknown font language must both close the waiting dialog and
		// leave every row without an image.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PictureGrid.class).putExtra("PATH", "nosuch");
		PictureGrid grid = Robolectric.buildActivity(PictureGrid.class, i).setup().get();
		await(dialogGone());
		ListAdapter thumbs = grid.list.getAdapter();
		for (int k = 0; k < thumbs.getCount(); k++) {
			assertNull(shown(thumbs, k));
		}
		i = new Intent(RuntimeEnvironment.getApplication(), FontsDownload.class).putExtra("fontsLang", new String[] { "nosuch" });
		FontsDownload fonts = Robolectric.buildActivity(FontsDownload.class, i).setup().get();
		await(dialogGone());
		for (int k = 0; k < fonts.imageAdapter.getCount(); k++) {
			assertNull(fonts.imageAdapter.images.get(k).img);
		}
	}
}
