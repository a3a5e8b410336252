/*
 * Checks the editor's save and share buttons. Save writes one PNG into a folder named after the
 * app in external storage, at the background's original size, with the text and the sticker drawn
 * in. Share writes the file the same way and starts a chooser around an ACTION_SEND carrying it as
 * a stream. When a plain file occupies the folder's path, both buttons report failure in an alert.
 * Editors are opened through EditorTabsTest's helpers.
 */
package com.solrivo.designsextended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EditorSaveTest {

	static File folder(SecondActivity editor) {
		return new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name));
	}

	static CharSequence told() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	@Test
	public void saveWritesThePictureAtTheBackgroundsOriginalSizeWithTextAndSticker() throws Exception {
		SecondActivity editor = EditorTabsTest.openEditor();
		// The shown background supplies the expected size and the pixel at 0,0.
		Bitmap back = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageView_back)).getDrawable()).getBitmap();
		EditorTabsTest.click(EditorTabsTest.tab(editor, 4), 1);
		editor.findViewById(R.id.button_save).performClick();
		assertEquals(editor.getString(R.string.save_confirm), told().toString());
		File[] saved = folder(editor).listFiles();
		assertEquals(1, saved.length);
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		saved[0].delete();
		assertEquals(back.getWidth(), png.getWidth());
		assertEquals(back.getHeight(), png.getHeight());
		assertEquals(back.getPixel(0, 0), png.getPixel(0, 0));
		// The sticker from tab 4, tile 1, is placed at the centre, so the PNG's centre pixel
		// equals the asset's pixel at 32,32.
		assertEquals(EditorTabsTest.asset("stickers/sticker01.png").getPixel(32, 32), png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
		// Pixels whose red, green and blue sum to under 150 are counted; more than 100 are taken
		// as the drawn text.
		int dark = 0;
		for (int x = 0; x < png.getWidth(); x++)
			for (int y = 0; y < png.getHeight(); y++)
				if (Color.red(png.getPixel(x, y)) + Color.green(png.getPixel(x, y)) + Color.blue(png.getPixel(x, y)) < 150)
					dark++;
		assertTrue(dark > 100);
	}

	@Test
	public void shareSavesThePictureAndOffersItToSend() throws Exception {
		SecondActivity editor = EditorTabsTest.openEditor();
		editor.findViewById(R.id.button_share).performClick();
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		File[] saved = folder(editor).listFiles();
		assertEquals(1, saved.length);
		assertEquals(saved[0].getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// w_orginal holds the background's original width, so the shared file is not scaled down
		// to the screen.
		assertEquals(SecondActivity.w_orginal, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
		saved[0].delete();
	}

	@Test
	public void saveAndShareSayTheyFailedWhenTheFolderCannotBeMade() throws Exception {
		SecondActivity editor = EditorTabsTest.openEditor();
		// A plain file where the folder belongs makes the folder impossible to create, so both
		// actions fail and share starts nothing.
		File blocker = folder(editor);
		blocker.getParentFile().mkdirs();
		blocker.createNewFile();
		editor.findViewById(R.id.button_save).performClick();
		assertEquals(editor.getString(R.string.save_failed), told().toString());
		editor.findViewById(R.id.button_share).performClick();
		assertEquals(editor.getString(R.string.share_failed), told().toString());
		assertNull(shadowOf(editor).getNextStartedActivity());
		blocker.delete();
	}
}
