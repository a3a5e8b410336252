/*
 * Drives the Studio through Robolectric, starting from the app's launcher activity.
 * openStudioAndPick opens the editor, clicks its second tab and checks that the Studio asks the
 * registered gallery for an image. The first test feeds back a 200 x 100 PNG with a marked corner.
 * After each flip and rotation it checks TEMP_BITMAP's size, the mark's corner and that the shown
 * bitmap agrees. It then crops, finishes and checks the editor's background. The second test
 * checks that a cancelled pick, or a content address with no file, ends the Studio.
 */
package com.example.imageproccesing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.bsrsoft.cropingactivity.CroppingActivity;
import com.solrivo.designsextended.R;
import com.solrivo.designsextended.SecondActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

/** The editor's Studio tab picks a photo, flips, rotates, crops it and makes it the background. */
@RunWith(RobolectricTestRunner.class)
public class StudioTest {

	/**
	 * MARK fills the photo's corner and PAPER the rest, so one pixel read tells which region a
	 * point came from.
	 */
	private static final int MARK = Color.RED, PAPER = Color.BLUE;
	/**
	 * A gallery activity registered only in the shadow package manager, so the Studio's pick
	 * intent resolves to it.
	 */
	private static final ComponentName GALLERY = new ComponentName("com.example.gallery", "com.example.gallery.PickActivity");

	private File photo;
	private Activity editor, studio;
	private IntentForResult studioStart, pick;

	@After
	public void removePhoto() {
		// photo stays null when a test fails before writing it.
		if (photo != null) photo.delete();
	}

	@Test
	public void pickFlipRotateCropAndDoneMakeThePhotoTheEditorsBackground() throws Exception {
		openStudioAndPick();
		// a 200 x 100 photo, its 60 x 40 top-left corner marked
		Bitmap made = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		made.eraseColor(PAPER);
		// Marks x 0..59 and y 0..39 only; each transform's effect is read from where this corner
		// ends up.
		for (int x = 0; x < 60; x++) for (int y = 0; y < 40; y++) made.setPixel(x, y, MARK);
		photo = File.createTempFile("studio", ".png");
		FileOutputStream out = new FileOutputStream(photo);
		made.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Simulates the gallery's answer: a file Uri to the written PNG.
		shadowOf(studio).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// Before any transform, the mark sits top-left at full size.
		assertStep(200, 100, false, false);

		// The mark's path: the horizontal flip moves it top-right; the clockwise turn takes it
		// bottom-right at 100 x 200; the vertical flip brings it top-right; the counter-clockwise
		// turn returns it top-left at 200 x 100.
		click(R.id.flip_horiz);
		assertStep(200, 100, true, false);
		click(R.id.rot_right);
		assertStep(100, 200, true, true);
		click(R.id.flip_vertical);
		assertStep(100, 200, true, false);
		click(R.id.rot_left);
		assertStep(200, 100, false, false);

		click(R.id.crop);
		IntentForResult crop = shadowOf(studio).getNextStartedActivityForResult();
		assertEquals(CroppingActivity.class.getName(), crop.intent.getComponent().getClassName());
		// CroppingActivity is built with the intent the Studio sent, and its Crop button is found
		// by its label through findButton.
		Activity cropping = Robolectric.buildActivity(CroppingActivity.class, crop.intent).setup().get();
		findButton(cropping.getWindow().getDecorView(), "Crop").performClick();
		// Crop must set RESULT_OK and finish before the Studio is handed the result.
		assertEquals(Activity.RESULT_OK, shadowOf(cropping).getResultCode());
		assertTrue(cropping.isFinishing());
		// the rectangle starts a tenth in from each side: 160 x 80 from (20, 10), still in the mark
		shadowOf(studio).receiveResult(crop.intent, Activity.RESULT_OK, null);
		// 160 = 200 - 2 x 20 and 80 = 100 - 2 x 10.
		assertEquals(160, Util.TEMP_BITMAP.getWidth());
		assertEquals(80, Util.TEMP_BITMAP.getHeight());
		// (5, 5) in the crop is (25, 15) in the photo, inside the 60 x 40 mark; (45, 35) is (65,
		// 45), outside it.
		assertEquals(MARK, Util.TEMP_BITMAP.getPixel(5, 5));
		assertEquals(PAPER, Util.TEMP_BITMAP.getPixel(45, 35));
		// After the crop, the Studio shows TEMP_BITMAP itself, not a scaled bitmap.
		assertSame(Util.TEMP_BITMAP, shown());

		click(R.id.done);
		assertEquals(Activity.RESULT_OK, shadowOf(studio).getResultCode());
		assertTrue(studio.isFinishing());
		// Hands the editor the Studio's result, then idles the looper so queued main-thread work
		// finishes before the views are read.
		shadowOf(editor).receiveResult(studioStart.intent, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		View frame = editor.findViewById(R.id.rel_main_main);
		Bitmap back = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageView_back)).getDrawable()).getBitmap();
		// scaled to fit the frame, proportions kept; rel_main takes the picture's size
		assertTrue(back.getWidth() == frame.getWidth() || back.getHeight() == frame.getHeight());
		assertTrue(back.getWidth() <= frame.getWidth() && back.getHeight() <= frame.getHeight());
		// The 200 x 100 picture must keep its 2:1 ratio, to within 0.05, after scaling.
		assertEquals(2f, (float) back.getWidth() / back.getHeight(), 0.05f);
		assertEquals(back.getWidth(), editor.findViewById(R.id.rel_main).getLayoutParams().width);
		assertEquals(back.getHeight(), editor.findViewById(R.id.rel_main).getLayoutParams().height);
		// (2, 2) near the top-left lies in the scaled mark; the pixel 3 in from the bottom-right
		// lies in the background.
		assertEquals(MARK, back.getPixel(2, 2));
		assertEquals(PAPER, back.getPixel(back.getWidth() - 3, back.getHeight() - 3));
	}

	@Test
	public void aCancelledPickOrOneWithNoFileEndsTheStudio() throws Exception {
		openStudioAndPick();
		shadowOf(studio).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertTrue(studio.isFinishing());
		// an item the media store has no file for
		openStudioAndPick();
		shadowOf(studio).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertTrue(studio.isFinishing());
	}

	/** Main menu, Edit, the editor's Studio tab; checks the gallery's GET_CONTENT request. */
	private void openStudioAndPick() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		IntentFilter images = new IntentFilter(Intent.ACTION_GET_CONTENT);
		images.addCategory(Intent.CATEGORY_DEFAULT);
		images.addDataType("image/*");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(GALLERY);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(GALLERY, images);

		// The start activity is asked of the package manager, so the test follows whatever
		// activity the manifest launches.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity menu = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		// Advances the main looper five seconds, running anything scheduled in that time, before
		// the menu is used.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		menu.findViewById(R.id.btnEdit).performClick();
		Intent edit = shadowOf(menu).getNextStartedActivity();
		editor = Robolectric.buildActivity(SecondActivity.class, edit).setup().get();
		AdapterView<?> tabs = null;
		// Polls up to 100 times, 50 ms apart (about 5 s), because the tab strip may not exist or
		// hold two children right after setup.
		for (int i = 0; i < 100 && (tabs == null || tabs.getChildCount() < 2); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
			tabs = (AdapterView<?>) editor.findViewById(R.id.gallery_secon_bottom);
		}
		// getChildAt takes an index among visible children, so position 1 is offset by the first
		// visible position; tab 1 is the Studio.
		tabs.performItemClick(tabs.getChildAt(1 - tabs.getFirstVisiblePosition()), 1, 1);

		studioStart = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(MainActivity.class.getName(), studioStart.intent.getComponent().getClassName());
		studio = Robolectric.buildActivity(MainActivity.class, studioStart.intent).setup().get();
		// The Studio must request the pick as soon as it is set up, with no click needed.
		pick = shadowOf(studio).getNextStartedActivityForResult();
		assertEquals(GALLERY, pick.intent.getComponent());
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
	}

	/** TEMP_BITMAP's size and where the mark is, and the shown copy agrees. */
	private void assertStep(int w, int h, boolean right, boolean bottom) {
		Bitmap full = Util.TEMP_BITMAP, seen = shown();
		assertEquals(w, full.getWidth());
		assertEquals(h, full.getHeight());
		// The shown bitmap may be scaled, so only its width-to-height ratio is compared, to within
		// 0.05.
		assertEquals((float) w / h, (float) seen.getWidth() / seen.getHeight(), 0.05f);
		for (Bitmap b : new Bitmap[] { full, seen }) {
			// Samples 2 px in from the expected mark corner and the mirrored point opposite: for
			// 200 x 100 with right set, (197, 2) must be MARK and (2, 97) PAPER.
			int x = right ? b.getWidth() - 3 : 2, y = bottom ? b.getHeight() - 3 : 2;
			assertEquals(MARK, b.getPixel(x, y));
			assertEquals(PAPER, b.getPixel(b.getWidth() - 1 - x, b.getHeight() - 1 - y));
		}
	}

	private Bitmap shown() {
		return ((BitmapDrawable) ((ImageView) studio.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
	}

	private void click(int id) {
		studio.findViewById(id).performClick();
		// Idling after each click lets queued main-thread work finish before the next check.
		ShadowLooper.idleMainLooper();
	}

	private static Button findButton(View view, String text) {
		// Depth-first search of the view tree for a Button whose text equals the label; null when
		// none matches.
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = findButton(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}
}
