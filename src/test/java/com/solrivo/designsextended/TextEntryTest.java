/*
 * Runs the text entry screen through one full session. MainActivity is started by its manifest
 * entry and shows its entry views only after a splash delay, which the test waits out. It types
 * text, opens the emoji overlay and inserts emojis, then checks where their image spans land as
 * text shifts. Clear must empty both the text and the static `allemo` map. Next must start
 * SecondActivity and leave the text in Util.text. `emojiStarts` lists span start positions for
 * compact checks.
 */
package com.solrivo.designsextended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TextEntryTest {

	/** Where the emojis stand: the start of each image span, in order. */
	private static String emojiStarts(EditText text) {
		// Tests each character for an image span, so a one-character span is listed once at its
		// start; spans at 3 and 5 give "3 5".
		String starts = "";
		for (int i = 0; i < text.length(); i++)
			if (text.getText().getSpans(i, i + 1, ImageSpan.class).length > 0)
				starts += i + " ";
		return starts.trim();
	}

	@Test
	public void afterItsSplashTheTextEntryTakesTextAndEmojisClearsAndHandsTheTextToTheEditor() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		MainActivity.allemo = new HashMap<Integer, MainActivity.emoAdd>();
		// nothing in the app starts this screen: start it by its manifest entry
		Intent start = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".MainActivity");
		assertNotNull(context.getPackageManager().resolveActivity(start, 0));
		Activity entry = Robolectric.buildActivity(MainActivity.class, start).setup().get();
		// During the splash the entry views are not in the layout yet.
		assertNull(entry.findViewById(R.id.editText_text));
		// Runs three seconds of posted main-looper time so the delayed switch to the entry layout
		// happens.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

		EditText text = (EditText) entry.findViewById(R.id.editText_text);
		text.append("Hi");
		entry.findViewById(R.id.button_emo).performClick();
		View overlay = entry.findViewById(R.id.rel_main_dialogm);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		GridView emojis = (GridView) entry.findViewById(R.id.gridView_images);
		// One grid item for each file in assets/emojis.
		assertEquals(context.getAssets().list("emojis").length, emojis.getAdapter().getCount());
		emojis.performItemClick(null, 0, 0);
		// An emoji adds two spaces, and its image span covers only the first of them, 2 to 3.
		assertEquals("Hi  ", text.getText().toString());
		ImageSpan[] spans = text.getText().getSpans(0, 4, ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(2, text.getText().getSpanStart(spans[0]));
		assertEquals(3, text.getText().getSpanEnd(spans[0]));
		// text typed before an emoji moves it along
		text.getText().insert(0, "X");
		emojis.performItemClick(null, 0, 0);
		// Inserting "X" moves the first span from 2 to 3; the second emoji lands at 5, the end of
		// "XHi  ".
		assertEquals("3 5", emojiStarts(text));
		entry.findViewById(R.id.button_colse_img).performClick();
		assertEquals(View.GONE, overlay.getVisibility());

		// clear drops the emojis too: a new text gets only its own
		entry.findViewById(R.id.button_clear).performClick();
		assertEquals("", text.getText().toString());
		assertTrue(MainActivity.allemo.isEmpty());
		text.append("Good day");
		emojis.performItemClick(null, 0, 0);
		// "Good day" is eight characters long, so the only span starts at 8 and no earlier emoji
		// comes back.
		assertEquals("8", emojiStarts(text));
		entry.findViewById(R.id.button_next).performClick();
		Intent editor = shadowOf(entry).getNextStartedActivity();
		assertEquals(SecondActivity.class.getName(), editor.getComponent().getClassName());
		// Util.text is the text with the emoji's two spaces included.
		assertEquals("Good day  ", Util.text);
	}
}
