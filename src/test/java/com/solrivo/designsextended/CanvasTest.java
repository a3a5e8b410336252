/*
 * Drives the editor's drawing surface with synthetic touch events and checks which text a tap
 * selects and how the stack of texts changes. It covers dragging, two-finger spreading,
 * move-to-front, recolouring, editing and deleting, and also checks that the back key closes the
 * open tab before leaving. The helpers build on each other: touch dispatches one event, tap pairs
 * a down with an up and watches for a new dialog, and textAt reads the index the editor stores in
 * Util.SELECTED_TEXT. A test must set surface, cx and cy before calling any of them.
 */
package com.solrivo.designsextended;

import static com.solrivo.designsextended.EditorTextTest.adFiles;
import static com.solrivo.designsextended.EditorTextTest.canvas;
import static com.solrivo.designsextended.EditorTextTest.click;
import static com.solrivo.designsextended.EditorTextTest.count;
import static com.solrivo.designsextended.EditorTextTest.itemClick;
import static com.solrivo.designsextended.EditorTextTest.objects;
import static com.solrivo.designsextended.EditorTextTest.openEditor;
import static com.solrivo.designsextended.EditorTextTest.pick;
import static com.solrivo.designsextended.EditorTextTest.removeAdFilesMadeSince;
import static com.solrivo.designsextended.EditorTextTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CanvasTest {

	/**
	 * Taken when the instance is built, before the test runs, so the After hook removes only the
	 * ad files made since.
	 */
	private final List<String> adFiles = adFiles();
	private View surface;
	private float cx, cy;

	/**
	 * The xy values are x,y pairs, one pair per pointer, so pointer i gets id i and the
	 * coordinates xy[2i] and xy[2i+1]. For example, four floats make a two-finger event. Idling
	 * the main looper afterwards runs whatever the surface posted, such as a dialog, before the
	 * next step.
	 */
	private void touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Taps at cx + dx and returns the dialog it opened, or null. */
	private Dialog tap(float dx) {
		// A tap that opens nothing leaves the latest dialog unchanged, which is how this returns
		// null.
		Dialog before = ShadowDialog.getLatestDialog();
		touch(MotionEvent.ACTION_DOWN, cx + dx, cy);
		touch(MotionEvent.ACTION_UP, cx + dx, cy);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == before)
			return null;
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** The text a tap at cx + dx lands on, from the dialog it opens (which is then cancelled). */
	private int textAt(float dx) {
		Dialog dialog = tap(dx);
		// Only a text's dialog carries the crop button, so this proves the tap hit a text; the
		// dialog is closed before the next tap.
		assertTrue(dialog.findViewById(R.id.button_crop).isShown());
		dialog.cancel();
		return Util.SELECTED_TEXT;
	}

	@After
	public void removeTheAdFilesTheMenuMade() throws Exception {
		removeAdFilesMadeSince(adFiles);
	}

	@Test
	public void dragScaleAndTapForMoveToFrontEditAndDelete() throws Exception {
		SecondActivity editor = openEditor("Hello");
		// "Hello" is the first text; tab 0, the new button and typing add "World" as text 1.
		itemClick(editor, R.id.gallery_secon_bottom, 0);
		click(editor, R.id.button_new);
		type(editor, "World", false);
		surface = editor.findViewById(R.id.surface);
		cx = surface.getWidth() / 2f;
		cy = surface.getHeight() / 2f;
		// Both texts (about 90 px wide) stand in the middle; "World" (text 1) is on top.
		assertEquals(1, textAt(0));

		// A drag from cx to cx + 80 moves the top text and opens no dialog. Afterwards cx hits
		// "Hello" (0) and cx + 80 hits the moved "World" (1).
		Dialog before = ShadowDialog.getLatestDialog();
		touch(MotionEvent.ACTION_DOWN, cx, cy);
		touch(MotionEvent.ACTION_MOVE, cx + 40, cy);
		touch(MotionEvent.ACTION_MOVE, cx + 80, cy);
		touch(MotionEvent.ACTION_UP, cx + 80, cy);
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals(0, textAt(0));
		assertEquals(1, textAt(80));

		// Two fingers on "Hello" spread from 40 to 80 px apart: twice the size, reaching cx + 80.
		before = ShadowDialog.getLatestDialog();
		touch(MotionEvent.ACTION_DOWN, cx - 20, cy);
		// Pointer index 1 is packed into the action with ACTION_POINTER_INDEX_SHIFT. Pointer 1
		// lifts before pointer 0, as in a real gesture.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 20, cy, cx + 20, cy);
		touch(MotionEvent.ACTION_MOVE, cx - 40, cy, cx + 40, cy);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 40, cy, cx + 40, cy);
		touch(MotionEvent.ACTION_UP, cx - 40, cy);
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals(1, textAt(80));
		// Move to front raises the text tapped at cx, so "Hello" now answers at cx + 80 too.
		click(tap(0), R.id.button_movetofront);
		assertEquals(0, textAt(80));
		// The colour goes to "Hello", which alone reaches left of cx; "World" keeps its own.
		pick(R.id.button_color, editor, Color.GREEN);
		assertEquals("World", objects(editor).get(0).tvclass.text);
		// Pixels are counted only from x 0 to cx, where only "Hello" reaches, so at least one
		// green pixel there shows it took the colour.
		assertTrue(count(Bitmap.createBitmap(canvas(editor), 0, 0, (int) cx, surface.getHeight()), Color.GREEN, -1) > 0);

		// The crop button opens the tapped text in the edit field; typing replaces it in place, so
		// the count stays 2 and "Howdy" stays on top at index 1.
		click(tap(80), R.id.button_crop);
		EditText edit = (EditText) editor.findViewById(R.id.editText_text);
		assertEquals("Hello", edit.getText().toString());
		type(editor, "Howdy", false);
		assertEquals(2, objects(editor).size());
		assertEquals("Howdy", objects(editor).get(1).tvclass.text);
		assertEquals(0, textAt(80));

		// Deleting sets the selection to -1 and leaves one text. A tap at cx, which only the
		// deleted text covered, opens nothing.
		click(tap(80), R.id.button_delet);
		assertEquals(-1, Util.SELECTED_TEXT);
		assertEquals(1, objects(editor).size());
		assertEquals(1, textAt(80));
		assertEquals(null, tap(0));
	}

	@Test
	public void backClosesTheOpenTabFirstThenLeaves() {
		// While a tab's bottom strip is shown, the first back press only hides it (INVISIBLE) and
		// keeps the activity; the second press finishes it.
		SecondActivity editor = openEditor("Hello");
		itemClick(editor, R.id.gallery_secon_bottom, 0);
		View bottom = editor.findViewById(R.id.layout_botom);
		assertTrue(bottom.isShown());
		editor.onBackPressed();
		assertEquals(View.INVISIBLE, bottom.getVisibility());
		assertFalse(editor.isFinishing());
		editor.onBackPressed();
		assertTrue(editor.isFinishing());
	}
}
