/*
 * Opens the editor from the main menu and drives its tab strip. The backgrounds, fonts, stickers,
 * filters and frames tabs each fill an item strip inside layout_botom. Its tiles change the
 * background, text, stickers, filter or frame, and the last tile usually starts a screen for more.
 * Shared helpers open the editor, open a tab, click a tile, decode assets, read a view's first
 * pixel or draw it, and write single-colour PNGs. Media answers the gallery query with one chosen
 * file path. Files placed under the app's data folder are removed in finally blocks.
 */
package com.solrivo.designsextended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorTabsTest {

	/** Main menu, Edit, and the editor once its posted set-up and progress dialog are through. */
	static SecondActivity openEditor() throws Exception {
		// Util.text is set before the editor starts, so the editor begins with "Hello".
		Util.text = "Hello";
		Activity menu = Robolectric.buildActivity(Screen1Activity.class).setup().get();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		menu.findViewById(R.id.btnEdit).performClick();
		SecondActivity editor = Robolectric.buildActivity(SecondActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		// Polls up to 500 times, 10 ms apart, until the latest dialog is a ProgressDialog that has
		// closed, idling so the posted set-up runs.
		for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& !ShadowDialog.getLatestDialog().isShowing()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
		return editor;
	}

	/** Opens a tab of the editor's tab strip and returns the item strip it shows. */
	static AdapterView<?> tab(SecondActivity editor, int pos) {
		click((AdapterView<?>) editor.findViewById(R.id.gallery_secon_bottom), pos);
		// The item strip is layout_botom's first child after the tab click, so this must be read
		// only after clicking.
		return (AdapterView<?>) ((ViewGroup) editor.findViewById(R.id.layout_botom)).getChildAt(0);
	}

	static void click(AdapterView<?> strip, int pos) {
		strip.performItemClick(null, pos, pos);
		ShadowLooper.idleMainLooper();
	}

	/** The screen the last tile ("more") starts. */
	static Intent more(SecondActivity editor, AdapterView<?> strip) {
		// Returns null when the last tile starts nothing.
		click(strip, strip.getCount() - 1);
		return shadowOf(editor).getNextStartedActivity();
	}

	static Bitmap asset(String path) throws Exception {
		return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(path));
	}

	static int shown(View image) {
		Bitmap b = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
		// 0 when the drawable has no bitmap, as happens after a clearing tile.
		return b == null ? 0 : b.getPixel(0, 0);
	}

	static Bitmap draw(View v) {
		// Renders the view at its laid-out size into a fresh ARGB bitmap.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	static int centre(View v) {
		return draw(v).getPixel(v.getWidth() / 2, v.getHeight() / 2);
	}

	static void png(int colour, File file) throws Exception {
		file.getParentFile().mkdirs();
		// A 40 by 40 PNG of one colour, with parent folders created as needed.
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void backgroundsTabShowsTheChosenBackgroundAndKeepsItsOriginalSize() throws Exception {
		SecondActivity editor = openEditor();
		AdapterView<?> strip = tab(editor, 2);
		// Tile 2 is background02.jpg. Its original size is kept in the static w_orginal and
		// h_orginal, while the drawable is fitted to rel_main_main's height and rel_main is
		// narrowed to the fitted width.
		click(strip, 2);
		Bitmap chosen = asset("backgrounds/background02.jpg");
		ImageView back = (ImageView) editor.findViewById(R.id.imageView_back);
		assertEquals(chosen.getPixel(0, 0), shown(back));
		assertEquals(chosen.getWidth(), SecondActivity.w_orginal);
		assertEquals(chosen.getHeight(), SecondActivity.h_orginal);
		// Fitted into the frame, and the canvas cut to the fitted size.
		assertEquals(editor.findViewById(R.id.rel_main_main).getHeight(), back.getDrawable().getIntrinsicHeight());
		assertEquals(back.getDrawable().getIntrinsicWidth(), editor.findViewById(R.id.rel_main).getLayoutParams().width);

		Intent more = more(editor, strip);
		assertEquals(PictureGrid.class.getName(), more.getComponent().getClassName());
		assertEquals("background", more.getStringExtra("PATH"));
		// A cancelled result from the more screen hides the item strip (INVISIBLE).
		shadowOf(editor).receiveResult(more, Activity.RESULT_CANCELED, null);
		assertEquals(View.INVISIBLE, editor.findViewById(R.id.layout_botom).getVisibility());
	}

	/** In a language with no more tile, the last tile is a background too; reset keeps the chosen one. */
	@Test
	public void withoutAMoreTileTheLastBackgroundIsUsedAndResetKeepsTheChosenBackground() throws Exception {
		File mine = new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/background/t19-back.png");
		// A downloaded background under background/. The default locale is process-wide, so it is
		// restored in finally along with the file and its folder.
		png(0xFF654321, mine);
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.FRENCH);
		try {
			SecondActivity editor = openEditor();
			AdapterView<?> strip = tab(editor, 2);
			click(strip, strip.getCount() - 1);
			assertNull(shadowOf(editor).getNextStartedActivity());
			assertEquals(0xFF654321, shown(editor.findViewById(R.id.imageView_back)));
			click((AdapterView<?>) editor.findViewById(R.id.gallery_secon_bottom), 0);
			editor.findViewById(R.id.button_reset).performClick();
			assertEquals(0xFF654321, shown(editor.findViewById(R.id.imageView_back)));
		} finally {
			Locale.setDefault(locale);
			mine.delete();
			mine.getParentFile().delete();
		}
	}

	@Test
	public void fontsTabRedrawsTheTextButNotOnceTheTextIsDeleted() throws Exception {
		SecondActivity editor = openEditor();
		View surface = editor.findViewById(R.id.surface);
		Bitmap before = draw(surface);
		AdapterView<?> strip = tab(editor, 3);
		// Choosing font tile 1 must change what the surface draws. The more tile starts UrlLists
		// with the "morefonts" extra.
		click(strip, 1);
		assertFalse(before.sameAs(draw(surface)));
		Intent more = more(editor, strip);
		assertEquals(UrlLists.class.getName(), more.getComponent().getClassName());
		assertEquals("morefonts", more.getStringExtra("morefonts"));

		float x = surface.getWidth() / 2, y = surface.getHeight() / 2;
		// A down and an up 10 ms later at the centre make a tap, which opens the text's dialog.
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		ShadowDialog.getLatestDialog().findViewById(R.id.button_delet).performClick();
		click(strip, 2);
		// With no text left, a font tile shows the toast and the surface draws the same as a blank
		// bitmap.
		assertEquals("please select one text", ShadowToast.getTextOfLatestToast());
		assertTrue(draw(surface).sameAs(Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** The gallery's media provider: the picked photo's file. */
	public static class Media extends ContentProvider {
		/**
		 * Static, so the provider instance Robolectric builds reads the path the test set before
		 * receiveResult.
		 */
		static String path;
		public boolean onCreate() { return true; }
		/**
		 * Ignores every argument and returns one row whose DATA column holds path.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void stickersTabAddsBundledStickersAndAPhotoFromTheGallery() throws Exception {
		SecondActivity editor = openEditor();
		View surface = editor.findViewById(R.id.surface);
		AdapterView<?> strip = tab(editor, 4);
		click(strip, 1);
		// Tile 1 puts sticker01 at the centre of the surface.
		assertEquals(asset("stickers/sticker01.png").getPixel(32, 32), centre(surface));

		click(strip, 0);
		Intent pick = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		File photo = new File(editor.getCacheDir(), "photo.png");
		png(Color.GREEN, photo);
		Media.path = photo.getPath();
		// Registered under the "media" authority, which MediaStore URIs use. The picked URI with
		// id 7 therefore resolves to photo.png, and the green photo is centred.
		Robolectric.setupContentProvider(Media.class, "media");
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(pick.getData(), "7")));
		assertEquals(Color.GREEN, centre(surface));

		Intent more = more(editor, strip);
		assertEquals(PictureGrid.class.getName(), more.getComponent().getClassName());
		assertEquals("stickers", more.getStringExtra("PATH"));
		photo.delete();
	}

	@Test
	public void downloadedStickersComeBeforeMoreAndDeletedBundledOnesAreLeftOut() throws Exception {
		File data = new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName());
		// t4stickers.txt records sticker02.png as deleted, and the downloaded sticker goes under
		// stickers/.
		File downloaded = new File(data, "stickers/t4-sticker.png"), deleted = new File(data, "temp/t4stickers.txt");
		png(0xFF123456, downloaded);
		deleted.getParentFile().mkdirs();
		FileWriter list = new FileWriter(deleted);
		list.write("sticker02.png");
		list.close();
		try {
			SecondActivity editor = openEditor();
			AdapterView<?> strip = tab(editor, 4);
			int gone = asset("stickers/sticker02.png").getPixel(0, 0), mine = -1;
			for (int i = 0; i < strip.getCount(); i++) {
				// The strip's items are bitmaps compared by their first pixel. None may be
				// sticker02's, and the downloaded one must lie after tile 0 and before the last
				// tile.
				int colour = ((Bitmap) strip.getItemAtPosition(i)).getPixel(0, 0);
				assertTrue(colour != gone);
				if (colour == 0xFF123456)
					mine = i;
			}
			assertTrue(mine > 0 && mine < strip.getCount() - 1);
			click(strip, mine);
			assertEquals(0xFF123456, centre(editor.findViewById(R.id.surface)));
		} finally {
			downloaded.delete();
			deleted.delete();
			downloaded.getParentFile().delete();
			deleted.getParentFile().delete();
		}
	}

	@Test
	public void filtersTabWithItsOpacitySliderAndFramesTab() throws Exception {
		SecondActivity editor = openEditor();
		View filter = editor.findViewById(R.id.imageView_filters), frame = editor.findViewById(R.id.imageView_frame);
		View options = editor.findViewById(R.id.button_options);
		AdapterView<?> strip = tab(editor, 5);
		// The options button is shown for filters (tab 5) and hidden for frames (tab 6).
		assertEquals(View.VISIBLE, options.getVisibility());
		click(strip, 1);
		assertEquals(asset("filters/filter01.png").getPixel(0, 0), shown(filter));
		options.performClick();
		SeekBar slider = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar1);
		// The slider runs from 0 to 255 and starts full; setting it to 100 sets the filter's image
		// alpha to 100.
		assertEquals(255, slider.getMax());
		assertEquals(255, slider.getProgress());
		slider.setProgress(100);
		assertEquals(100, ((ImageView) filter).getImageAlpha());
		// Tile 0 clears the filter, so shown gives 0; tile 0 does the same for the frame below.
		click(strip, 0);
		assertEquals(0, shown(filter));
		assertEquals("filters", more(editor, strip).getStringExtra("PATH"));

		strip = tab(editor, 6);
		assertEquals(View.INVISIBLE, options.getVisibility());
		click(strip, 1);
		assertEquals(asset("frames/frame01.png").getPixel(0, 0), shown(frame));
		click(strip, 0);
		assertEquals(0, shown(frame));
		assertEquals("frames", more(editor, strip).getStringExtra("PATH"));
	}
}
