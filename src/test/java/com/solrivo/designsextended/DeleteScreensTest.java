/*
 * Exercises the delete screens for backgrounds, fonts, stickers, frames and filters. Each screen
 * lists files from the app's data folder (by full path) and bundled assets (by bare name) in a
 * grid, where rows are ticked and deleted. Ticked files vanish from disk, while bundled names are
 * appended to a record file under temp/, each followed by "##". Both the grid and the editor's
 * matching tab then leave them out. Some tests replace the AsyncTask executor so the loading and
 * deleting tasks run on plain threads in a chosen order. Every change is noted in made and records
 * so that cleanUp can restore record texts and remove new files and any folders left empty.
 */
package com.solrivo.designsextended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DeleteScreensTest {

	/**
	 * Root of the app's private data folder; every placed file and record path is built on it.
	 */
	static final String DATA = "/data/data/com.solrivo.designsextended/";

	/** What the test changes: files it places, records the app writes, folders that are new. */
	List<File> made = new ArrayList<File>();
	/**
	 * Each entry pairs a record file with its text before the test, or with null when it did not
	 * exist, so cleanUp knows whether to rewrite it or delete it.
	 */
	List<Object[]> records = new ArrayList<Object[]>();

	@Test
	public void backgroundsDeleteScreenFromSettingsDeletesADownloadAndHidesABundledOneFromTheEditor() throws Exception {
		// The download copies a stub image; the grid lists it by its full path, while bundled
		// backgrounds appear by bare name.
		File download = place("background/t7_dawn.jpg", "stubs/content/host.example/photoeditor/images/background/m/net_dawn.jpg");
		File record = record("backgrounds.txt");
		Activity menu = openMenu();
		// Five seconds of main-looper time lets the menu's posted start-up work finish before
		// Settings is used.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		menu.findViewById(R.id.btnSettings).performClick();
		Activity settings = Robolectric.buildActivity(Settings.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		settings.findViewById(R.id.btnDeleteAll).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Backgrounds", chooser.getListView().getAdapter().getItem(1).toString());
		// Row 1 of the chooser is "Backgrounds". Choosing it and pressing the positive button
		// makes Settings start Images_Delete, which is built from that intent.
		chooser.getListView().performItemClick(null, 1, 1);
		chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Images_Delete screen = Robolectric.buildActivity(Images_Delete.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		drain();

		GridView grid = (GridView) screen.findViewById(R.id.gvImagesDelete);
		List<String> listed = names(grid);
		assertTrue(listed.toString(), listed.containsAll(Arrays.asList(download.getPath(), "background00.jpg", "background01.jpg")));
		tick(grid, listed.indexOf(download.getPath()));
		tick(grid, listed.indexOf("background01.jpg"));
		screen.findViewById(R.id.btnImagesDelete).performClick();
		drain();

		assertFalse(download.exists());
		// The download is removed from disk, but a bundled file cannot be, so its name is appended
		// to backgrounds.txt, ending with "##".
		assertTrue(read(record).endsWith("background01.jpg##"));
		List<String> left = names(grid);
		assertEquals(listed.size() - 2, left.size());
		assertFalse(left.contains(download.getPath()) || left.contains("background01.jpg"));

		// The editor's tab 2 lists bundled backgrounds as "backgrounds/..." asset paths and
		// downloads by full path; neither deleted one may appear.
		List<String> tab = editorTab(menu, 2);
		assertTrue(tab.toString(), tab.contains("backgrounds/background00.jpg"));
		assertFalse(tab.toString(), tab.contains("backgrounds/background01.jpg") || tab.contains(download.getPath()));
	}

	@Test
	public void aFontIsItsPreviewAndItsTtfInTheDeleteScreenOnDiskAndInTheEditor() throws Exception {
		// A font is a preview jpg plus a ttf with the same base name. The grid lists only
		// previews, and deleting a preview must remove both files. The bundled font02 is recorded
		// by its preview name, while the editor's Fonts tab (3) shows it as a ttf path.
		File preview = place("fonts/english/t7_mono.jpg", "stubs/content/fonts.example/photoeditor/fonts/english/en_mono.jpg");
		File font = place("fonts/english/t7_mono.ttf", "stubs/content/fonts.example/photoeditor/fonts/english/en_mono.ttf");
		File record = record("fonts.txt");
		Activity screen = Robolectric.buildActivity(Fonts_Delete.class).setup().get();
		drain();

		GridView grid = (GridView) screen.findViewById(R.id.gvFontsDelete);
		List<String> listed = names(grid);
		assertTrue(listed.toString(), listed.containsAll(Arrays.asList(preview.getPath(), "font01.jpg", "font02.jpg")));
		for (String name : listed) {
			assertTrue(name, name.endsWith(".jpg"));
		}
		tick(grid, listed.indexOf(preview.getPath()));
		tick(grid, listed.indexOf("font02.jpg"));
		screen.findViewById(R.id.btnFontsDelete).performClick();
		drain();

		assertFalse(preview.exists() || font.exists());
		assertTrue(read(record).endsWith("font02.jpg##"));
		List<String> tab = editorTab(openMenu(), 3);
		assertTrue(tab.toString(), tab.contains("fonts/font01.ttf"));
		assertFalse(tab.toString(), tab.contains("fonts/font02.ttf") || tab.contains(font.getPath()));
	}

	@Test
	public void theFontGridListsEveryPreviewChangesOnlyOnTheUiThreadAndDeletesAFontWithCapitalsWhole() throws Exception {
		File preview = place("fonts/english/T7_Mono.jpg", "stubs/content/fonts.example/photoeditor/fonts/english/en_mono.jpg");
		File font = place("fonts/english/T7_Mono.ttf", "stubs/content/fonts.example/photoeditor/fonts/english/en_mono.ttf");
		// a preview without its font file, as an earlier delete could leave
		place("fonts/english/t7_only.jpg", "stubs/content/fonts.example/photoeditor/fonts/english/en_mono.jpg");
		final List<Runnable> tasks = new ArrayList<Runnable>();
		// Queuing each task instead of running it makes tasks.get(0) the load and tasks.get(1) the
		// delete that the button click queues.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				tasks.add(task);
			}
		});
		Fonts_Delete screen = Robolectric.buildActivity(Fonts_Delete.class).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.gvFontsDelete);
		// the loading, then the deleting: each task is done before the UI thread runs again
		for (int step = 0; step < 2; step++) {
			Thread task = new Thread(tasks.get(step));
			task.start();
			task.join(30000);
			// The grid's cached count matches the adapter's only while the adapter's list is
			// unchanged since its last notify. Equality right after each join therefore shows the
			// worker left the list alone and the change waits for the UI thread.
			assertEquals(grid.getCount(), screen.imageAdapter.getCount());
			ShadowLooper.idleMainLooper();
			if (step == 0) {
				// font03.jpg is a bundled preview, and the orphan preview placed above must be
				// listed too.
				assertTrue(names(grid).contains("font03.jpg"));
				tick(grid, names(grid).indexOf(preview.getPath()));
				screen.findViewById(R.id.btnFontsDelete).performClick();
			}
		}
		// The capitalised preview and its ttf are both gone, so the ttf was found under the
		// preview's own casing.
		assertFalse(names(grid).contains(preview.getPath()));
		assertFalse(preview.exists() || font.exists());
	}

	@Test
	public void aReopenedDeleteScreenHidesRecordedNamesAndALaterDeleteAppendsToTheRecord() throws Exception {
		// Two fresh screens: the first deletes sticker01. The second must hide sticker01 because
		// it is recorded, then deletes sticker03. The record gains both names in order after its
		// earlier text.
		File record = record("stickers.txt");
		String before = read(record);
		for (String name : new String[] { "sticker01.png", "sticker03.png" }) {
			Activity screen = Robolectric.buildActivity(Stickers_Delete.class).setup().get();
			drain();
			GridView grid = (GridView) screen.findViewById(R.id.gvStickersDelete);
			List<String> listed = names(grid);
			assertTrue(listed.toString(), listed.contains("sticker02.png") && listed.contains(name));
			if (name.equals("sticker03.png")) {
				assertFalse(listed.toString(), listed.contains("sticker01.png"));
			}
			tick(grid, listed.indexOf(name));
			screen.findViewById(R.id.btnStickersDelete).performClick();
			drain();
		}
		assertEquals(before + "sticker01.png##sticker03.png##", read(record));
	}

	/** The file names of a delete screen's grid, in grid order. */
	static List<String> names(GridView grid) throws Exception {
		List<String> names = new ArrayList<String>();
		Object adapter = grid.getAdapter();
		// The adapter's public images list is read by reflection, and each item's private name
		// field holds a full path for files on disk or a bare name for assets.
		for (Object item : (List<?>) adapter.getClass().getField("images").get(adapter)) {
			java.lang.reflect.Field name = item.getClass().getDeclaredField("name");
			name.setAccessible(true);
			names.add((String) name.get(item));
		}
		return names;
	}

	/** Clicks the check box of a grid row, as the user does. */
	static void tick(GridView grid, int position) {
		// indexOf gives -1 for a name that is not listed, which fails here instead of clicking a
		// wrong row.
		assertTrue(position >= 0);
		// Selecting scrolls the row into view and idling lays it out. The row view is then the
		// child at position minus the first visible position, and its check box is that row's
		// second child.
		grid.setSelection(position);
		ShadowLooper.idleMainLooper();
		CheckBox box = (CheckBox) ((ViewGroup) grid.getChildAt(position - grid.getFirstVisiblePosition())).getChildAt(1);
		box.performClick();
		assertTrue(box.isChecked());
	}

	/** The main menu; the ad list files its fetch may write are removed after the test. */
	Activity openMenu() {
		// The al/ folder itself (the empty name) and each ad file not yet present are noted, so
		// cleanUp removes whatever the menu's fetch creates.
		for (String name : new String[] { "al.txt", "framesstudio.png", "stickerbox.png", "" }) {
			File f = new File(DATA + "al/" + name);
			if (!f.exists()) {
				made.add(f);
			}
		}
		return Robolectric.buildActivity(Screen1Activity.class).setup().get();
	}

	/** Opens the editor from the main menu's Edit button and returns what the given tab lists. */
	static List<String> editorTab(Activity menu, int tab) {
		menu.findViewById(R.id.btnEdit).performClick();
		// The editor is built from the intent Edit started; mResources is copied so the returned
		// list does not follow later changes in the editor.
		SecondActivity editor = Robolectric.buildActivity(SecondActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		AdapterView<?> tabs = (AdapterView<?>) editor.findViewById(R.id.gallery_secon_bottom);
		tabs.performItemClick(null, tab, tab);
		return new ArrayList<String>(editor.mResources);
	}

	/** Waits for the AsyncTasks queued so far, then runs what they posted to the main thread. */
	static void drain() throws Exception {
		// SERIAL_EXECUTOR runs one task at a time in order, so the latch falls only after every
		// task queued before it. The loop idles the main looper between 50 ms waits, for about 30
		// s at most, so tasks waiting on the main thread can progress. The last idle delivers what
		// the final task posted.
		final CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		for (int i = 0; i < 600 && !done.await(50, TimeUnit.MILLISECONDS); i++) {
			ShadowLooper.idleMainLooper();
		}
		assertEquals(0, done.getCount());
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Copies copyOf to DATA + path. The file is noted, followed by each folder that had to be
	 * created, deepest first. Inserting them at the front of made keeps every child ahead of its
	 * parent folder, which cleanUp needs to empty folders before deleting them.
	 */
	File place(String path, String copyOf) throws Exception {
		File file = new File(DATA + path);
		List<File> mine = new ArrayList<File>(Arrays.asList(file));
		for (File dir = file.getParentFile(); !dir.exists(); dir = dir.getParentFile()) {
			mine.add(dir);
		}
		file.getParentFile().mkdirs();
		Files.copy(new File(copyOf).toPath(), file.toPath());
		made.addAll(0, mine);
		return file;
	}

	File record(String name) throws Exception {
		// The temp folder is noted only when it is new; DATA is created here, but temp/ is left
		// for the app to make.
		File file = new File(DATA + "temp/" + name);
		if (!file.getParentFile().exists()) {
			made.add(file.getParentFile());
		}
		new File(DATA).mkdirs();
		records.add(new Object[] { file, file.exists() ? read(file) : null });
		return file;
	}

	static String read(File file) throws Exception {
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	@After
	public void cleanUp() throws Exception {
		// Draining first stops a late task from writing after the records are restored.
		drain();
		for (Object[] r : records) {
			File file = (File) r[0];
			if (r[1] == null) {
				file.delete();
			} else {
				Files.write(file.toPath(), ((String) r[1]).getBytes(StandardCharsets.UTF_8));
			}
		}
		for (File f : made) {
			// list() returns null for a plain or missing file, so files are always deleted, and a
			// folder only once it is empty.
			String[] inside = f.list();
			if (inside == null || inside.length == 0) {
				f.delete();
			}
		}
	}

	@Test
	public void eachDeleteScreenFillsAndEmptiesItsGridOnTheMainThreadWhileItsTasksRunOnAWorker() throws Exception {
		// For each screen, the load runs on a worker and its result is posted. The last row is
		// ticked, and the delete runs on a worker. The user then taps that row's box again before
		// the main looper idles. The grid must end as the original list minus its last name.
		final List<Runnable> tasks = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				tasks.add(task);
			}
		});
		Object[][] screens = { { Images_Delete.class, R.id.gvImagesDelete, R.id.btnImagesDelete, "backgrounds.txt" },
				{ Stickers_Delete.class, R.id.gvStickersDelete, R.id.btnStickersDelete, "stickers.txt" },
				{ Frames_Delete.class, R.id.gvFramesDelete, R.id.btnFramesDelete, "frames.txt" },
				{ Filters_Delete.class, R.id.gvFiltersDelete, R.id.btnFiltersDelete, "filters.txt" } };
		for (Object[] s : screens) {
			record((String) s[3]);
			Activity screen = Robolectric.buildActivity(((Class<?>) s[0]).asSubclass(Activity.class)).setup().get();
			GridView grid = (GridView) screen.findViewById((Integer) s[1]);
			onWorker(tasks);
			ShadowLooper.idleMainLooper();
			List<String> listed = names(grid);
			int last = listed.size() - 1;
			tick(grid, last);
			screen.findViewById((Integer) s[2]).performClick();
			onWorker(tasks);
			// the user taps the last row again while the deletion runs
			((ViewGroup) grid.getChildAt(last - grid.getFirstVisiblePosition())).getChildAt(1).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(listed.subList(0, last), names(grid));
		}
	}

	@Test
	public void aRecordedFrameNameHidesThatFrameOnlyNotOneWhoseNameItEndsWithInTheDeleteScreenAndTheEditor() throws Exception {
		// frame01.png is the tail of the recorded "oldframe01.png" yet must stay listed, so names
		// match whole. frame02.png is hidden.
		File record = record("frames.txt");
		record.getParentFile().mkdirs();
		Files.write(record.toPath(), "oldframe01.png##frame02.png##".getBytes(StandardCharsets.UTF_8));
		Activity screen = Robolectric.buildActivity(Frames_Delete.class).setup().get();
		drain();
		List<String> listed = names((GridView) screen.findViewById(R.id.gvFramesDelete));
		assertTrue(listed.toString(), listed.contains("frame01.png") && listed.contains("frame03.png") && !listed.contains("frame02.png"));
		// the editor's Frames tab hides the same
		List<String> tab = editorTab(openMenu(), 6);
		assertTrue(tab.toString(), tab.contains("frames/frame01.png") && !tab.contains("frames/frame02.png"));
	}

	/** Runs the queued AsyncTasks one by one on a worker thread. */
	static void onWorker(List<Runnable> tasks) throws Exception {
		// Each task is taken off the front and run to completion on a new thread before the next
		// one. Tasks queued meanwhile are run in turn, and the main looper is never idled here.
		while (!tasks.isEmpty()) {
			Thread worker = new Thread(tasks.remove(0));
			worker.start();
			worker.join();
		}
	}
}
