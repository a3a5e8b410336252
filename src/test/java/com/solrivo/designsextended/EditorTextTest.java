/*
 * Drives the text editor under Robolectric. Each test opens Screen1Activity, follows its Edit
 * button into SecondActivity, works its buttons, dialogs and lists, and then judges the result by
 * drawing the surface into a bitmap and counting pixels. openEditor resets the static state the
 * editor reads before building the activities, so one test's text or background does not leak into
 * the next. The click, itemClick, pick and slide helpers idle the main looper after acting, so
 * posted work has run before the next assertion. objects reads the canvas objects by reflection,
 * and the @After method deletes ad list files the menu created.
 */
package com.solrivo.designsextended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.metalev.multitouch.photosortr.PhotoSortrView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EditorTextTest {

	/** With a content server up, the menu's ad list task writes into the app's al folder. */
	static final File AD_FOLDER = new File("/data/data/com.solrivo.designsextended/al");
	private final List<String> adFiles = adFiles();

	/**
	 * Returns null rather than an empty list when the folder is missing, because File.list returns
	 * null then. removeAdFilesMadeSince relies on this to tell a missing folder from an empty one.
	 */
	static List<String> adFiles() {
		String[] names = AD_FOLDER.list();
		return names == null ? null : Arrays.asList(names);
	}

	static void removeAdFilesMadeSince(List<String> before) throws Exception {
		// Queues a no-op behind any ad list task on the serial executor and waits for it, for at
		// most 30 seconds. The folder is therefore listed only after that task has had its turn to
		// write.
		final CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(30, TimeUnit.SECONDS);
		String[] now = AD_FOLDER.list();
		// Deletes every name absent from the earlier listing. Example: before [a] and now [a, b]
		// deletes only b. When before is null, every file goes.
		for (int i = 0; now != null && i < now.length; i++)
			if (before == null || !before.contains(now[i]))
				new File(AD_FOLDER, now[i]).delete();
		// The folder did not exist before the test, so it is removed as well. File.delete on a
		// directory succeeds only once it is empty, which the loop above has just arranged.
		if (before == null)
			AD_FOLDER.delete();
	}

	@After
	public void removeTheAdFilesTheMenuMade() throws Exception {
		removeAdFilesMadeSince(adFiles);
	}

	/** Screen1's Edit button, followed to the editor, with text as the current text. */
	static SecondActivity openEditor(String text) {
		// The editor reads this static state when it is created, and the state outlives each test.
		// The current text, the emoji map and the cached background are reset here; TEMP_BITMAP is
		// nulled so the first test sees the bitmap this editor chose.
		Util.init();
		Util.text = text;
		MainActivity.allemo = new HashMap<Integer, MainActivity.emoAdd>();
		com.example.imageproccesing.Util.TEMP_BITMAP = null;
		Activity menu = Robolectric.buildActivity(Screen1Activity.class).setup().get();
		// Runs main-looper work posted for up to five seconds of fake time, so the menu's delayed
		// startup is done before Edit is clicked.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		menu.findViewById(R.id.btnEdit).performClick();
		// The Edit click only records the intent. The editor is built from that recorded intent,
		// so it gets whatever extras the menu attached.
		SecondActivity editor = Robolectric.buildActivity(SecondActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		return editor;
	}

	/**
	 * owner may be an Activity or a Dialog; any other type fails the Dialog cast. The assertion
	 * fails when the view has no click listener, because performClick returns false then.
	 */
	static void click(Object owner, int id) {
		View v = owner instanceof Activity ? ((Activity) owner).findViewById(id) : ((Dialog) owner).findViewById(id);
		assertTrue(v.performClick());
		ShadowLooper.idleMainLooper();
	}

	static void itemClick(Activity a, int id, int pos) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		// Builds a fresh row view for pos and passes pos as both the position and the id.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		ShadowLooper.idleMainLooper();
	}

	/** The objects on the canvas, bottom first (PhotoSortrView keeps them in a private list). */
	@SuppressWarnings("unchecked")
	static List<PhotoSortrView.Img> objects(Activity editor) throws Exception {
		// Reads the private field images by reflection, so renaming that field breaks every test
		// that uses this helper. The list returned is the live one, and later edits show up in it
		// without calling this again.
		Field f = PhotoSortrView.class.getDeclaredField("images");
		f.setAccessible(true);
		return (List<PhotoSortrView.Img>) f.get(editor.findViewById(R.id.surface));
	}

	static Bitmap canvas(Activity editor) {
		View surface = editor.findViewById(R.id.surface);
		// The surface must already be laid out, since a zero width or height makes createBitmap
		// throw. ARGB_8888 keeps alpha, which maxAlpha and lowestInk read.
		Bitmap b = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
		surface.draw(new Canvas(b));
		return b;
	}

	@Test
	public void editorOpensOnABundledBackgroundWithTheCurrentText() throws Exception {
		SecondActivity editor = openEditor("Hello");

		Bitmap background = com.example.imageproccesing.Util.TEMP_BITMAP;
		// The view behind the canvas shows the very bitmap object the editor cached in
		// TEMP_BITMAP.
		assertSame(background, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageView_back)).getDrawable()).getBitmap());
		// Ored over all four bundled backgrounds, so the test passes whichever one was chosen. A
		// background matches on its pixels and on the original size the editor recorded.
		boolean bundled = false;
		for (int n = 0; n < 4; n++) {
			Bitmap asset = BitmapFactory.decodeStream(editor.getAssets().open("backgrounds/background0" + n + ".jpg"));
			bundled |= asset.sameAs(background) && SecondActivity.w_orginal == asset.getWidth()
					&& SecondActivity.h_orginal == asset.getHeight();
		}
		assertTrue(bundled);

		List<PhotoSortrView.Img> objects = objects(editor);
		assertEquals(1, objects.size());
		assertEquals(3, objects.get(0).getType());
		assertEquals("Hello", objects.get(0).tvclass.text);
		// With mask 0xFF only the lowest byte, blue, is compared, so a pixel counts when its blue
		// byte is 0.
		assertTrue(count(canvas(editor), Color.BLACK, 0xFF) > 0);
	}

	/**
	 * Counts pixels that equal colour on the bits set in mask. A mask of -1 compares all 32 bits,
	 * alpha included; 0xFFFFFF ignores alpha, so a semi-transparent 0x80FF0000 still counts as
	 * Color.RED.
	 */
	static int count(Bitmap b, int colour, int mask) {
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				if ((b.getPixel(x, y) & mask) == (colour & mask))
					n++;
		return n;
	}

	/**
	 * Takes the top byte through an unsigned shift, which keeps the result in 0..255. An
	 * arithmetic >> would turn alpha above 127 negative.
	 */
	static int maxAlpha(Bitmap b) {
		int max = 0;
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				max = Math.max(max, b.getPixel(x, y) >>> 24);
		return max;
	}

	/** The lowest row with ink: the text lies above the canvas' middle, its reflection below. */
	static int lowestInk(Bitmap b) {
		// Scans from the bottom row up and returns the first row with any non-zero pixel, so a
		// fully transparent pixel counts as empty. Returns -1 when nothing is drawn.
		for (int y = b.getHeight() - 1; y >= 0; y--)
			for (int x = 0; x < b.getWidth(); x++)
				if (b.getPixel(x, y) != 0)
					return y;
		return -1;
	}

	/**
	 * Opens the colour picker through button id and clicks the swatch whose tag is the colour as
	 * an Integer. The picker must close itself on that click.
	 */
	static void pick(int id, SecondActivity editor, int colour) {
		click(editor, id);
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof ColorPickerDialog);
		picker.getWindow().getDecorView().findViewWithTag(Integer.valueOf(colour)).performClick();
		assertFalse(picker.isShowing());
	}

	/**
	 * There is no looper idle after setProgress, so the dialog's listener must apply the change
	 * inside that call.
	 */
	static void slide(int id, SecondActivity editor, int progress) {
		click(editor, id);
		((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar1)).setProgress(progress);
	}

	/**
	 * With emoji true, it adds the first two entries of the emoji grid and closes the grid before
	 * pressing Next. Next must hide the rel_main_edit panel.
	 */
	static void type(SecondActivity editor, String text, boolean emoji) {
		EditText edit = (EditText) editor.findViewById(R.id.editText_text);
		edit.setText(text);
		if (emoji) {
			click(editor, R.id.button_emo);
			itemClick(editor, R.id.gridView_images, 0);
			itemClick(editor, R.id.gridView_images, 1);
			click(editor, R.id.button_colse_img);
		}
		click(editor, R.id.button_next);
		assertEquals(View.GONE, editor.findViewById(R.id.rel_main_edit).getVisibility());
	}

	@Test
	public void textTabNewEditColourShadowOpacityReflectionAndReset() throws Exception {
		SecondActivity editor = openEditor("Hello");
		// Item 0 of the bottom gallery opens the text tab, whose panel holds the New button.
		itemClick(editor, R.id.gallery_secon_bottom, 0);
		ViewGroup bottom = (ViewGroup) editor.findViewById(R.id.layout_botom);
		assertTrue(bottom.findViewById(R.id.button_new).isShown());

		// Each colour is counted before and after its change, so the zero count first proves the
		// colour was not already on the canvas.
		assertEquals(0, count(canvas(editor), Color.BLUE, -1));
		pick(R.id.button_color, editor, Color.BLUE);
		assertTrue(count(canvas(editor), Color.BLUE, -1) > 0);
		assertEquals(0, count(canvas(editor), Color.RED, 0xFFFFFF));
		pick(R.id.button_shd, editor, Color.RED);
		assertTrue(count(canvas(editor), Color.RED, 0xFFFFFF) > 0);
		// Before the change some pixel has full alpha; opacity progress 50 must bring every pixel
		// below alpha 128.
		assertEquals(255, maxAlpha(canvas(editor)));
		slide(R.id.button_opacity, editor, 50);
		int alpha = maxAlpha(canvas(editor));
		assertTrue(alpha > 0 && alpha < 128);
		// Before the reflection, all ink lies at or above the vertical middle; after it, the ink
		// must reach more than 20 rows below the middle.
		int middle = editor.findViewById(R.id.surface).getHeight() / 2;
		assertTrue(lowestInk(canvas(editor)) <= middle);
		slide(R.id.button_reflection, editor, 0);
		assertTrue(lowestInk(canvas(editor)) > middle + 20);

		// New followed by Next adds a second text object on top, at index 1, with counter 1.
		click(editor, R.id.button_new);
		type(editor, "World", false);
		List<PhotoSortrView.Img> objects = objects(editor);
		assertEquals(2, objects.size());
		assertEquals(3, objects.get(1).type);
		assertEquals(1, objects.get(1).counter);
		assertEquals("World", objects.get(1).tvclass.text);

		// The top-left pixel of each emoji image serves as its fingerprint colour on the canvas.
		int emojiColour = BitmapFactory.decodeStream(editor.getAssets().open("emojis/emoji01.png")).getPixel(0, 0);
		int emoji2Colour = BitmapFactory.decodeStream(editor.getAssets().open("emojis/emoji02.png")).getPixel(0, 0);
		assertEquals(0, count(canvas(editor), emojiColour, -1));
		click(editor, R.id.button_edit);
		assertEquals("World", ((EditText) editor.findViewById(R.id.editText_text)).getText().toString());
		type(editor, "World", true);
		assertEquals(2, objects.size());
		// Adding two emojis leaves World followed by four spaces as the stored text, and the first
		// object keeps Hello.
		assertEquals("World    ", objects.get(1).tvclass.text);
		assertEquals("Hello", objects.get(0).tvclass.text);
		// Both emojis of the new text stay, also through another edit.
		click(editor, R.id.button_edit);
		type(editor, "World    ", false);
		assertTrue(count(canvas(editor), emojiColour, -1) > 0 && count(canvas(editor), emoji2Colour, -1) > 0);
		// Text typed before them moves them along with their characters.
		click(editor, R.id.button_edit);
		((EditText) editor.findViewById(R.id.editText_text)).getText().insert(0, "Big ");
		click(editor, R.id.button_next);
		// Inserting four characters before the emojis shifts their keys by four. The sorted keys
		// are 10 and 12, so they sat at 6 and 8 before the insert.
		assertEquals("[10, 12]", new TreeSet<Integer>(objects.get(1).tvclass.allEmoC.keySet()).toString());

		View surface = editor.findViewById(R.id.surface);
		click(editor, R.id.button_reset);
		// Reset replaces the surface view, so the same id now finds a new object, and objects must
		// be read again from it.
		assertNotSame(surface, editor.findViewById(R.id.surface));
		objects = objects(editor);
		assertEquals(1, objects.size());
		assertEquals("Hello", objects.get(0).tvclass.text);
		assertEquals(0, count(canvas(editor), Color.BLUE, -1));
	}

	/** Reset sets the screen up again: the tabs and back must work on the new one. */
	@Test
	public void afterResetTheTabsAndBackUseTheNewScreen() throws Exception {
		SecondActivity editor = openEditor("Hello");
		itemClick(editor, R.id.gallery_secon_bottom, 0);
		click(editor, R.id.button_reset);

		// On the rebuilt screen, tab 2 must put a non-empty list as the first child of the bottom
		// panel, and Back must then hide that panel.
		itemClick(editor, R.id.gallery_secon_bottom, 2);
		ViewGroup bottom = (ViewGroup) editor.findViewById(R.id.layout_botom);
		assertTrue(bottom.getChildAt(0) instanceof AdapterView);
		assertTrue(((AdapterView<?>) bottom.getChildAt(0)).getCount() > 0);
		editor.onBackPressed();
		assertEquals(View.INVISIBLE, bottom.getVisibility());

		// Tab 5 must show the options button.
		itemClick(editor, R.id.gallery_secon_bottom, 5);
		assertTrue(editor.findViewById(R.id.button_options).isShown());
	}
}
