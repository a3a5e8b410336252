/*
 * Lists filter images in a checkable grid and removes the ones the user picks. On start, a
 * background task gathers image files from the app's private filters folder and non-thumb names
 * from the filters asset folder, drops names recorded in temp/filters.txt, scales each image to a
 * thumbnail and hands the items to the adapter. The delete button stores the count and positions
 * of checked items in shared fields, then a second task deletes phone files outright. Assets can't
 * be removed, so their names are appended to filters.txt and later loads hide them. Both tasks
 * change the adapter's list only through runOnUiThread and refresh the grid through
 * publishProgress.
 */
package com.solrivo.designsextended;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class Filters_Delete extends Activity {

	/**
	 * Set to each loaded image's index, so once loading ends it holds the last one.
	 */
	private long lastId;
	public ImageAdapter imageAdapter;
	EasyTracker easyTracker;
	public GridView imagegrid;
	/**
	 * Number of checked items found by the last delete click; the delete task runs this many
	 * iterations.
	 */
	int cnt=0;
	/**
	 * Checked positions as decimal indices, each followed by "#": items 0 and 3 give "0#3#".
	 */
	String selectImages = "";
	/**
	 * Names of the items being deleted, filled by the delete task in the order it processes them.
	 */
	String[] imageSelectedName;
	/**
	 * Pieces of selectImages after split; String.split drops the trailing empty piece, so "0#3#"
	 * yields two entries.
	 */
	String[] imageSelectedIndex;
	int imageSelectedID;
	String phone_no;
	private Uri imageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_filters__delete);

		easyTracker = EasyTracker.getInstance(this);

		final Button selectBtn = (Button) findViewById(R.id.btnFiltersDelete);
		selectBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// start a fresh selection on every click
				cnt = 0;
				selectImages = "";

				// Scans the whole list in ascending order, so selectImages lists positions
				// smallest first; the delete task re-sorts them.
				int len = imageAdapter.images.size();
				for (int i = 0; i < len; i++) {
					if (imageAdapter.images.get(i).selection == true) {
						cnt++;
						selectImages = selectImages + i + "#";
					}
				}

				// With nothing checked, no task starts and no analytics event is sent.
				if (cnt != 0) {
					new processTaskSFiltersD().execute();
					easyTracker.send(MapBuilder.createEvent("Delete", "Images",
							"Filters", null).build());
				}

			}
		});

		// execute() calls onPreExecute right away on this thread, so imageAdapter and the grid
		// exist before the click handler can read them.
		new processTask().execute();

		// load theme
		loadTheme();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.filters__delete, menu);
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports the screen's visible lifetime to Google Analytics; onStop closes it.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Backs the grid with an in-memory list of ImageItem; each item's selection flag is the only
	 * record of what is checked, and the delete button reads it.
	 */
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ArrayList<ImageItem> images = new ArrayList<ImageItem>();

		public ImageAdapter() {
			mInflater = (LayoutInflater) Filters_Delete.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void initialize() {

		}

		public void checkForNewImages() {

		}

		@Override
		public int getCount() {
			return images.size();
		}

		/**
		 * Returns the position itself, not the ImageItem; the code here reads images directly
		 * instead.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row through its ViewHolder tag, then rebinds both views to this
		 * position, so listeners and check state don't carry over from the row's previous item.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.fontitem, null);
				holder.imageview = (ImageView) convertView
						.findViewById(R.id.thumbImage);
				holder.checkbox = (CheckBox) convertView
						.findViewById(R.id.itemCheckBox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ImageItem item = images.get(position);

			// The checkbox id carries the position into the click listener below, which reads it
			// back with getId.
			holder.checkbox.setId(position);
			holder.imageview.setId(position);
			holder.checkbox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					int id = cb.getId();

					// Flips the model flag and the box together; the flag is what setChecked
					// restores when the row is rebound.
					if (images.get(id).selection == true) {
						cb.setChecked(false);
						images.get(id).selection = false;
					} else {
						cb.setChecked(true);
						images.get(id).selection = true;
					}
				}
			});
			holder.imageview.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});

			holder.imageview.setImageBitmap(item.img);
			holder.checkbox.setChecked(item.selection);

			return convertView;
		}
	}

	/**
	 * One grid entry; name is either an absolute phone path or a bare asset file name, and that
	 * form decides how it is opened and deleted. img is null when decoding failed.
	 */
	class ImageItem {
		int id;
		Bitmap img;
		boolean selection;
		String name;
	}

	class ViewHolder {
		ImageView imageview;
		CheckBox checkbox;
	}

	/**
	 * Builds the list of shown filters; onPreExecute and onPostExecute run on the UI thread and
	 * doInBackground on a worker.
	 */
	private class processTask extends AsyncTask<String, String, Void> {

		private ProgressDialog Dialog = new ProgressDialog(Filters_Delete.this);
		private TextView log;
		private Spinner s;
		Bitmap[] bmp;

		@Override
		protected void onPreExecute() {

			try {

				// A new adapter on each run, so loading starts from an empty list.
				imageAdapter = new ImageAdapter();

				imagegrid = (GridView) findViewById(R.id.gvFiltersDelete);
				imagegrid.setAdapter(imageAdapter);
				imageAdapter.images.clear();

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				Dialog.setCancelable(true);
				Dialog.setTitle(getString(R.string.loading) + " "
						+ getString(R.string.catFilters));
				Dialog.setMessage(getString(R.string.catFilters) + " : "
						+ getString(R.string.loadingToShow));
				Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// Hide only dismisses the dialog; loading goes on and items keep appearing.
				Dialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
						getString(R.string.hide),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				Dialog.show();
			} catch (Exception e) {
			}
		}

		@Override
		protected Void doInBackground(String... params) {

			try {

				// get all files from filters dir
				List<String> allFiles = getListFiles(new File("/data/data/"
						+ getPackageName() + "/filters/"));
				// Phone files come first as absolute paths and asset names are appended after
				// them, which sets the order of the grid.
				AssetManager ass = getResources().getAssets();
				String[] files = getAssets().list("filters");

				// Non-thumb asset names are packed to the front of f2 in listing order, with oo
				// counting how many were placed.
				String[] f2 = new String[files.length / 2];
				// removing and counting thumbs in assets
				int oo = 0;
				for (int i = 0; i < files.length; i++) {
					// remove thumbs (any file with a name containing string
					// "thumb")
					if (!files[i].contains("thumb")) {
						f2[oo] = files[i]; // add not-thumb files to new array
						oo++;
					}
				}

				allFiles.addAll(Arrays.asList(f2)); // merge two lists
													// (phone+assets)
				// list all files from temp dir
				List<String> filesInTemp = getListFiles(new File("/data/data/"
						+ getPackageName() + "/temp/"));

				// find filters.txt and drop the files listed in it
				for (int i = 0; i < filesInTemp.size(); i++) {
					if (filesInTemp.get(i).contains("filters.txt")) {
						// read filters list
						String tempFs = readFile(new File(filesInTemp.get(i)));
						int deleted = 0;
						// size is taken before any removal, and j - deleted maps the original j-th
						// entry to its current slot: with four names and the second one removed, j
						// = 2 reads index 1.
						int size = allFiles.size();
						// our work --> delete file from fileslist
						if (tempFs.length() > 0) {
							for (int j = 0; j < size; j++) {
								// Strips the last three characters, so "sepia.png" becomes
								// "sepia." and is matched, dot included, against recorded text
								// such as "sepia.png##".
								String item = allFiles.get(j - deleted)
										.substring(
												0,
												allFiles.get(j - deleted)
														.length() - 3);
								// filters.txt is read as one string with "##" separators and no
								// newlines, so the stem is looked up right after a "##", at the
								// start of a recorded name.
								if (("##" + tempFs).contains("##" + item)) {
									allFiles.remove(j - deleted);
									deleted++; // shift counter --> to be
												// compatible with source list
								}
							}
						}

					}
				}

				String allfiles[] = allFiles.toArray(new String[allFiles
						.size()]); // array of final list

				int filesCount = allfiles.length;
				bmp = new Bitmap[filesCount];

				Dialog.setMax(filesCount);

				for (int i = 0; i < allfiles.length; i++) {
					// just log file
					Log.i("fonts_delete", "File " + i + " : " + allfiles[i]);
					Dialog.setProgress(i + 1);

					// An open failure throws to the outer catch, which ends the loop and keeps the
					// items added so far.
					BufferedInputStream buf;
					if (allfiles[i].startsWith("/data/data")) {
						buf = new BufferedInputStream(new FileInputStream(
								new File(allfiles[i])));
					} else {
						buf = new BufferedInputStream(ass.open("filters/"
								+ allfiles[i]));
					}

					bmp[i] = BitmapFactory.decodeStream(buf);
					buf.close();

					// Forces 100x100 regardless of aspect ratio, with filtering off. A file that
					// does not decode is listed without a picture.
					if (bmp[i] != null)
						bmp[i] = Bitmap.createScaledBitmap(bmp[i], 100, 100, false);

					final ImageItem imageItem = new ImageItem();
					imageItem.id = i;
					imageItem.name = allfiles[i];
					lastId = i;
					imageItem.img = bmp[i];
					// The list is changed only on the UI thread; publishProgress then has the grid
					// redraw.
					runOnUiThread(new Runnable() {
						public void run() {
							imageAdapter.images.add(imageItem);
						}
					});

					publishProgress("");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);

			try {
				imageAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Dismisses the dialog when loading ends, whether or not Hide was already pressed.
		 */
		protected void onPostExecute(Void result) {
			try {
				Dialog.dismiss();
			} catch (Exception e) {
			}
		}

		private boolean isExist(String file) {

			File fileName = new File(file);
			if (fileName.exists()) {

				return true;
			}

			return false;
		}
	}

	/**
	 * Deletes the items described by cnt and selectImages and updates the grid as each one goes.
	 */
	private class processTaskSFiltersD extends AsyncTask<String, String, Void> {

		private ProgressDialog Dialog = new ProgressDialog(Filters_Delete.this);

		@Override
		protected void onPreExecute() {

			try {
				// No second deletion starts while this one runs
				findViewById(R.id.btnFiltersDelete).setEnabled(false);
				Dialog.setCancelable(true);
				Dialog.setTitle(getString(R.string.Deleting) + " "
						+ getString(R.string.catFilters));
				Dialog.setMessage(getString(R.string.Deleting) + "...");
				Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				Dialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
						getString(R.string.hide),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				Dialog.show();
			} catch (Exception e) {
			}

		}

		@Override
		protected Void doInBackground(String... params) {

			try {

				// Progress runs from 1 to cnt, one step per selected item.
				Dialog.setMax(cnt);
				imagegrid = (GridView) findViewById(R.id.gvFiltersDelete);
				// The "init" message makes onProgressUpdate reattach the adapter on the UI thread
				// before any removal.
				publishProgress("init");

				imageSelectedName = new String[cnt];
				imageSelectedIndex = selectImages.split("#");

				// highest index first, so removing an item doesn't shift the
				// ones still to be removed
				Arrays.sort(imageSelectedIndex, new Comparator<String>() {
					@Override
					public int compare(String a, String b) {
						// Compares numerically, so "10" sorts ahead of "9"; a plain string sort
						// would put "9" first.
						return Integer.valueOf(b).compareTo(Integer.valueOf(a));
					}
				});

				int i;

				for (i = 0; i < cnt; i++) {

					Dialog.setProgress(i + 1);

					// Each item has its own try, so a failure on one still lets the rest go ahead.
					try {
						imageSelectedName[i] = imageAdapter.images
								.get(Integer.parseInt(imageSelectedIndex[i])).name;

						// either an absolute path on the phone or an asset
						// file name
						final String imageName = imageSelectedName[i];

						// Only names under /data/data are real files that can be deleted;
						// everything else came from assets.
						if (imageName.startsWith("/data/data")) {
							// file phone --> just delete
							File fileToDelete = new File(imageName);
							fileToDelete.delete();

						} else {
							// asset file --> cannot be deleted, remember it in
							// filters.txt

							// create temporary dir named"temp" in
							// /data/data/package/
							final String path = "/data/data/"
									+ getPackageName() + "/" + "temp";
							File dir = new File(path);
							if (!dir.exists()) // if not exist create temp
												// folder
							{
								dir.mkdir();
							}

							// add names to filters.txt with "##" between
							// files

							File ftxt = new File(path + "/filters.txt");

							// if not create one && if exist, modify
							if (ftxt.exists()) {
								// createFile overwrites, so the old content is read and the new
								// name appended to it: after "a.png" and then "b.png", the file
								// holds "a.png##b.png##".
								String oldFtxt = readFile(ftxt);
								String newFtxt = oldFtxt + imageName + "##";
								createFile(ftxt, newFtxt);
							} else {
								createFile(ftxt, imageName + "##");
							}

						}

						// The position is captured in a final local, so the posted Runnable
						// removes this item's index even after the loop has moved on.
						final int position = Integer.parseInt(imageSelectedIndex[i]);
						runOnUiThread(new Runnable() {
							public void run() {
								imageAdapter.images.remove(position);
							}
						});
						publishProgress("");

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Runs on the UI thread for each publishProgress; "init" is sent only once, at the start.
		 */
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			try {
				if (values[0].contains("init"))
					imagegrid.setAdapter(imageAdapter);
				imageAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Re-enables the delete button that onPreExecute turned off.
		 */
		protected void onPostExecute(Void result) {
			try {
				findViewById(R.id.btnFiltersDelete).setEnabled(true);
				Dialog.dismiss();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Writes content as the whole file, replacing anything there, using the platform default
	 * charset; errors are printed and dropped, so callers can't tell whether the write worked.
	 */
	private void createFile(File file, String content) {
		try {

			file.createNewFile();
			FileOutputStream fOut = new FileOutputStream(file);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			myOutWriter.append(content);

			myOutWriter.close();

			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks parentDir recursively and returns the full paths of files only, depth first; a missing
	 * folder gives an empty list.
	 */
	private List<String> getListFiles(File parentDir) {
		ArrayList<String> inFiles = new ArrayList<String>();

		if (parentDir.exists()) // check is exists
		{

			File[] files = parentDir.listFiles();
			for (File file : files) {
				if (file.isDirectory()) {
					inFiles.addAll(getListFiles(file));
				} else {
					// load filepath instead of filename
					inFiles.add(file.getPath());

				}
			}
		}

		return inFiles;
	}

	// read a file and return its lines joined together
	private String readFile(File f) {
		// Starts empty, so an unreadable file yields "" and a read error partway through returns
		// what was read before it.
		String tempFs = "";
		try {

			FileInputStream is = new FileInputStream(f);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String tempF;

			while ((tempF = br.readLine()) != null) {
				tempFs = tempFs + tempF;
			}

			br.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempFs;
	}

	/**
	 * Theme name from the "themes" preferences, or "theme4" when none is stored.
	 */
	public String getDTheme() {
		SharedPreferences settings = getSharedPreferences("themes", MODE_PRIVATE);
		return settings.getString("theme", "theme4");

	}

	/**
	 * Sets background and button drawables for theme1 to theme6; any other value keeps the
	 * layout's own look. The preference is read again for each comparison.
	 */
	public void loadTheme() {
		if (getDTheme().equals("theme1")) {
			RelativeLayout imageRelativeLayout = (RelativeLayout) findViewById(R.id.rlfilterdelete);
			imageRelativeLayout.setBackgroundResource(R.drawable.bg_gradient);
			Button btn = (Button) findViewById(R.id.btnFiltersDelete);
			btn.setBackgroundResource(R.drawable.send_button);

		} else if (getDTheme().equals("theme2")) {
			RelativeLayout imageRelativeLayout = (RelativeLayout) findViewById(R.id.rlfilterdelete);
			imageRelativeLayout
					.setBackgroundResource(R.drawable.bg_gradient_green);
			Button btn = (Button) findViewById(R.id.btnFiltersDelete);
			btn.setBackgroundResource(R.drawable.send_button_green);

		} else if (getDTheme().equals("theme3")) {
			RelativeLayout imageRelativeLayout = (RelativeLayout) findViewById(R.id.rlfilterdelete);
			imageRelativeLayout
					.setBackgroundResource(R.drawable.bg_gradient_twitter);
			Button btn = (Button) findViewById(R.id.btnFiltersDelete);
			btn.setBackgroundResource(R.drawable.send_button_twitter);

		} else if (getDTheme().equals("theme4")) {
			RelativeLayout imageRelativeLayout = (RelativeLayout) findViewById(R.id.rlfilterdelete);
			imageRelativeLayout
					.setBackgroundResource(R.drawable.bg_gradient_facebook);
			Button btn = (Button) findViewById(R.id.btnFiltersDelete);
			btn.setBackgroundResource(R.drawable.send_button_facebook);

		} else if (getDTheme().equals("theme5")) {
			RelativeLayout imageRelativeLayout = (RelativeLayout) findViewById(R.id.rlfilterdelete);
			imageRelativeLayout
					.setBackgroundResource(R.drawable.bg_gradient_google);
			Button btn = (Button) findViewById(R.id.btnFiltersDelete);
			btn.setBackgroundResource(R.drawable.send_button_google);

		} else if (getDTheme().equals("theme6")) {
			RelativeLayout imageRelativeLayout = (RelativeLayout) findViewById(R.id.rlfilterdelete);
			imageRelativeLayout
					.setBackgroundResource(R.drawable.bg_gradient_pink);
			Button btn = (Button) findViewById(R.id.btnFiltersDelete);
			btn.setBackgroundResource(R.drawable.send_button_pink);

		}
	}
}
