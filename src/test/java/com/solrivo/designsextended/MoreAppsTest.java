/*
 * Tests the "more apps" flow end to end against the local content server. The test deletes
 * whatever an earlier fetch cached and clears the stored "adtime", then launches the main menu and
 * waits for its background fetch. It checks that the Apps button is highlighted and that a click
 * clears that mark. It then builds the AdList screen from the intent the menu started and compares
 * every row's texts and image with the served adlist.txt and its images. `cleanUp` removes what
 * the fetch wrote, and removes the cache folder only if the test created it.
 */
package com.solrivo.designsextended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

	/**
	 * The folder the fetch is expected to write into: al.txt plus one file per entry image, named
	 * after the last segment of that image's URL.
	 */
	static final File CACHE = new File("/data/data/com.solrivo.designsextended/al");
	static final File SERVED = new File(ContentServer.contentRoot(), "ads.example/photoeditor/adlist");

	List<File> cached = new ArrayList<File>();
	/**
	 * Read when JUnit constructs the instance, before the test runs, so `cleanUp` can tell whether
	 * this run created the folder.
	 */
	boolean hadCache = CACHE.exists();

	@Test
	public void moreAppsShowsTheServersEntriesWithTheirImagesAfterTheMainMenusFetch() throws Exception {
		ContentServer.start();
		List<String> lines = Files.readAllLines(new File(SERVED, "adlist.txt").toPath(), StandardCharsets.UTF_8);
		cached.add(new File(CACHE, "al.txt"));
		// The first line of adlist.txt is not an entry, so both this loop and the row count skip
		// it; field 4 of an entry is its image URL, and for example ".../images/a.png" gives the
		// cached name "a.png".
		for (String line : lines.subList(1, lines.size())) {
			String image = line.split(",")[4];
			cached.add(new File(CACHE, image.substring(image.lastIndexOf('/') + 1)));
		}
		for (File f : cached) {
			f.delete(); // what an earlier fetch left; this launch must write it
		}
		Context context = RuntimeEnvironment.getApplication();
		// With no "adtime" left from an earlier run, the menu launched below is expected to fetch
		// the list again.
		context.getSharedPreferences("adlist", 0).edit().remove("adtime").commit();

		Activity menu = Robolectric.buildActivity(Screen1Activity.class).setup().get();
		DeleteScreensTest.drain();
		// Runs up to five seconds of posted main-looper work so the fetch's results reach the
		// button before its colour is read.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		Button apps = (Button) menu.findViewById(R.id.btnApps);
		assertEquals("highlighted while new", Color.WHITE, apps.getCurrentTextColor());

		apps.performClick();
		// The click resets the highlight and stores "adlistnew" as the empty string, which the
		// next assertion checks.
		assertEquals(Color.BLACK, apps.getCurrentTextColor());
		assertEquals("", context.getSharedPreferences("adlist", 0).getString("adlistnew", null));
		Activity moreApps = Robolectric.buildActivity(AdList.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		// The screen's content is a bare ListView, so it is the first child of the content frame.
		ListView list = (ListView) ((ViewGroup) moreApps.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(lines.size() - 1, list.getChildCount());
		for (int i = 0; i < list.getChildCount(); i++) {
			String[] entry = lines.get(i + 1).split(",");
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			// Each row holds the image at child 0 and a group of two texts at child 1, which show
			// entry fields 0 and 1.
			ViewGroup texts = (ViewGroup) row.getChildAt(1);
			assertEquals(entry[0], ((TextView) texts.getChildAt(0)).getText().toString());
			assertEquals(entry[1], ((TextView) texts.getChildAt(1)).getText().toString());
			Bitmap shown = ((BitmapDrawable) ((ImageView) row.getChildAt(0)).getDrawable()).getBitmap();
			// Index i + 1 into `cached`, because `cached` starts with al.txt; the shown bitmap
			// must match the served file pixel for pixel.
			Bitmap served = BitmapFactory.decodeFile(new File(SERVED, "images/" + cached.get(i + 1).getName()).getPath());
			assertTrue(entry[0], shown.sameAs(served));
		}

		// Position 1 is the second entry, lines.get(2), whose field 3 is the link that the VIEW
		// intent must carry.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent open = shadowOf(moreApps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(lines.get(2).split(",")[3], open.getDataString());
	}

	@After
	public void cleanUp() throws Exception {
		for (File f : cached) {
			f.delete();
		}
		if (!hadCache) {
			CACHE.delete(); // only when empty
		}
		ContentServer.stop();
	}
}
