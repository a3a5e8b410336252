/*
 * Shows a grid of thumbnails for one image category and opens ShowPics for the tapped one. The
 * category comes from the "PATH" extra, with the "size" preference (default "s") appended for the
 * download path. A background task gets the list of names from the web service reply, then loads
 * each thumbnail from a local cache or over HTTP, scales it, optionally badges it and caches it.
 * After each item it publishes progress, and the UI thread rebuilds the grid adapter over the
 * shared bitmap array. The worker thread fills the fields files, bmp and images, and the UI
 * callbacks read them.
 */
package com.solrivo.designsextended;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrivo.designsextended.ws.WebService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class PictureGrid extends Activity {
	public ImageAdapter imageAdapter;
	private String sDir = "/public_html";
	/**
	 * Category plus "/" plus the size preference, e.g. "frames" with size "s" gives "frames/s"; it
	 * builds both the download URL and the PATH sent to ShowPics.
	 */
	private String path = "";
	/**
	 * The cache folder is built from this, so each size setting reads and writes the same cached
	 * file for a given name.
	 */
	private String pathWithoutSize = "";
	String[] files;
	GridView list;
	private String[] array_spinner;
	ImageAdapter adapter2;
	private LinearLayout.LayoutParams LP_FF = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	/**
	 * Stays "--" until the worker splits the service reply.
	 */
	String[] images = { "--" };
	WebService ws = new WebService();
	/**
	 * Screen width in pixels; thumbnails are scaled to a swidth/3 square and the badge to
	 * swidth/6, e.g. 1080 gives 360 and 180 by integer division.
	 */
	int swidth;
	
	/**
	 * Language code picking the badge asset folder new/<language>/new.png.
	 */
	String local = Locale.getDefault().getLanguage();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picturegrid);
		
		Display display = getWindowManager().getDefaultDisplay();
		swidth = display.getWidth();
		
		list = (GridView) findViewById(R.id.listView1);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A cell not yet loaded has no name in files yet, so its tap opens nothing.
				if (files == null || arg2 >= files.length)
					return;
				Intent i = new Intent(PictureGrid.this, ShowPics.class);
				i.putExtra("PATH", path + "/" + files[arg2]);
				startActivity(i);
			}
		});
		
		SharedPreferences shPref = getSharedPreferences("imagesize",
				Context.MODE_PRIVATE);
		shPref.edit();
		String imagesize = shPref.getString("size", "s");
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Without extras both paths stay empty and the task requests the empty category.
			path = extras.getString("PATH") + "/" + imagesize;
			pathWithoutSize = extras.getString("PATH");
		}
		// On Honeycomb and later, execute() runs tasks one at a time on a shared executor, so the
		// thread pool is chosen to let this task run alongside others.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Code for Honeycomb and newer version
			new processTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		} else {
			// Code for old version
			new processTask().execute(new String[0]);
		}
		// Runs while the task is already loading; the theme does not wait for the images.
		loadTheme();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	// busy-waits until the web service has replied
	public String waitGetBack() {
		// Returns as soon as getBACK gives anything but "wait"; doInBackground calls it, so the
		// loop runs on the worker thread.
		while (ws.getBACK().equals("wait")) {

		}
		return (ws.getBACK());
	}

	private class processTask extends AsyncTask<String, String, Void> {
		/**
		 * One slot per name in sorted order, null until loaded; every adapter wraps this same
		 * array, so each rebuild shows all thumbnails loaded so far.
		 */
		Bitmap[] bmp;
		private ProgressDialog Dialog = new ProgressDialog(PictureGrid.this);
		private TextView log;
		private Spinner s;
		/**
		 * Each progress update raises it by one, and every tenth scrolls the grid to the end and
		 * resets it; a cache hit lowers it by one first, so cached items do not move it toward 10.
		 */
		int countItemsLoaded = 0;

		/**
		 * Runs on the UI thread; any failure while building the dialog is ignored and loading
		 * still goes ahead.
		 */
		@Override
		protected void onPreExecute() {
			try {
				Dialog.setCancelable(true);
				Dialog.setTitle(getString(R.string.loading) + " "
						+ getTrans(path) + " " + getString(R.string.images));
				Dialog.setMessage(getString(R.string.loadingToShow));
				Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// Hide only dismisses the dialog; the task keeps loading behind it.
				Dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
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
		protected Void doInBackground(String... arg0) {
			try {
				ws.getImages(getApplicationContext(), path);
				waitGetBack();
				String cats = ws.getBACK();
				Log.i("ws", "category=" + cats);
				// The reply holds the names separated by "##", e.g. "a.png##b.png" gives two
				// names.
				images = cats.split("##");
				Dialog.setMax(images.length);
				ArrayList<String> name = new ArrayList<String>();
				bmp = new Bitmap[images.length];
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.outHeight = 20;
				opts.outWidth = 20;
				// The first update builds the grid with every cell empty, one per name.
				publishProgress("init");

				// Descending string order, e.g. "a", "c", "b" becomes "c", "b", "a"; bmp and files
				// follow this order.
				Arrays.sort(images, Collections.reverseOrder());

				for (int i = 0; i < images.length; i++) {
					String fname = images[i];
					Log.i("FTP", "File " + i + " : " + fname);
					Dialog.setProgress(i + 1);
					name.add(fname);
					// thumbnails are cached locally after the first download
					String pathumb = "/data/data/" + getPackageName()
							+ "//thumbs/photo/" + pathWithoutSize + "/" + fname;
					// A name whose canonical path leaves the cache folder, e.g. one containing
					// "..", is always downloaded and never saved.
					boolean inThumbFolder = isInThumbFolder(pathumb);
					if (inThumbFolder && IsThumbLocal(pathumb)) {
						BufferedInputStream buf = new BufferedInputStream(
								new FileInputStream(new File(pathumb)));
						bmp[i] = BitmapFactory.decodeStream(buf, null, opts);
						buf.close();
						// A thumbnail that does not decode stays empty; the loop goes on.
						if (bmp[i] != null)
							bmp[i] = Bitmap.createScaledBitmap(bmp[i],
									Math.round(swidth / 3),
									Math.round(swidth / 3), true);
						if(fname.contains("wnew"))
							bmp[i] = newW(bmp[i]);
						if(countItemsLoaded > 0)
						countItemsLoaded--;
					} else {

						// The download path includes the size folder, while the cache path does
						// not.
						HttpGet httpRequest = new HttpGet(
								"http://media-host.example/photoeditor/thumbs/"
										+ path + "/" + fname);
						HttpClient httpclient = new DefaultHttpClient();
						HttpResponse response = httpclient
								.execute(httpRequest);
						HttpEntity entity = response.getEntity();
						BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(
								entity);
						bmp[i] = BitmapFactory.decodeStream(
								bufHttpEntity.getContent(), null, opts);
						if (bmp[i] != null)
							bmp[i] = Bitmap.createScaledBitmap(bmp[i],
									Math.round(swidth / 3),
									Math.round(swidth / 3), true);
						httpRequest.abort();
						// The badge is drawn before saving, so the cached file already holds it.
						if(fname.contains("wnew"))
							bmp[i] = newW(bmp[i]);
						if (inThumbFolder && bmp[i] != null)
							saveBitmap(bmp[i],pathumb);
						
					}
					// files grows one name per step. Cells not yet loaded, or whose thumbnail did not
					// decode, have null bitmaps and show empty.
					files = name.toArray(new String[name.size()]);
					publishProgress();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			try {
				// A new adapter on each update makes the grid redraw with the thumbnails added
				// since the previous update.
				list.setAdapter(new ImageAdapter(getBaseContext(), bmp));
				countItemsLoaded++;
				if (countItemsLoaded == 10) {
					list.smoothScrollToPosition(list
							.getCount());
					countItemsLoaded = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Void unused) {
			try {
				// Runs on the UI thread once the loop ends, normally or by exception, and shows
				// the final grid.
				Dialog.dismiss();
				list.setAdapter(new ImageAdapter(getBaseContext(), bmp));
				list.smoothScrollToPosition(list.getCount());
			} catch (Exception e) {

			}

		}

		/**
		 * The first match wins in the order background, filters, frames, stickers;
		 * "photo/frames/s" gives the frames label, and no match gives "", leaving a double space
		 * in the title.
		 */
		String getTrans(String cat) {
			if (cat.contains("background")) {
				return getString(R.string.catBackground);
			} else if (cat.contains("filters")) {
				return getString(R.string.catFilters);
			} else if (cat.contains("frames")) {
				return getString(R.string.catFrames);
			} else if (cat.contains("stickers")) {
				return getString(R.string.catStickers);
			} else {
				return "";
			}
		}

		Boolean IsThumbLocal(String pathThumb) {
			File p = new File(pathThumb);
			return p.exists();
		}

		/**
		 * Canonical paths resolve ".." and links before the check; requiring the base plus a
		 * separator also rejects the base itself and siblings such as "photo2".
		 */
		private boolean isInThumbFolder(String pathThumb) {
			try {
				String base = new File("/data/data/" + getPackageName()
						+ "/thumbs/photo").getCanonicalPath();
				String target = new File(pathThumb).getCanonicalPath();
				return target.startsWith(base + File.separator);
			} catch (IOException e) {
				return false;
			}
		}
		public void saveBitmap(Bitmap bm,String pathumb){
			try {
				// The parent folder is everything before the last '/'; it is created on first use.
				String mBaseFolderPath = pathumb.substring(0, pathumb.lastIndexOf('/'));
				File baseFolder = new File(mBaseFolderPath);
				if (!baseFolder.exists()) {
					baseFolder.mkdirs();
				}
				FileOutputStream stream;

				stream = new FileOutputStream(pathumb);
				// Paths containing "background" are saved as JPEG at quality 100, others as PNG,
				// which keeps transparency.
				if (pathumb.contains("background")) {
					bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				} else {
					bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
				}

				stream.flush();
				stream.close();
			} catch (Exception e) {
				Log.e("Could not save thumb", e.toString());
			}
		}
	}

	/**
	 * Wraps the array without copying, so null entries show as empty cells and getCount is the
	 * full number of names from the first update.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context context;
		Bitmap[] mImageArray;

		public ImageAdapter(Context c, Bitmap[] imgArray) {
			context = c;
			mImageArray = imgArray;
		}

		@Override
		public int getCount() {
			return (mImageArray.length);
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// Recycled cells are reused as-is, keeping the centre-crop scale type set when first
			// made.
			if (convertView == null) {
				imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (ImageView) convertView;
			}
			imageView.setImageBitmap(mImageArray[position]);
			return imageView;
		}
	}

	// draws the localized "new" badge onto the thumbnail
	private Bitmap newW(Bitmap bmp) {
        // The asset is scaled to a swidth/6 square and drawn at the top-left corner of bmp; if any
        // step throws, e.g. no asset for the language, bmp comes back unbadged.
        Resources resources = getResources();
        float scale = resources.getDisplayMetrics().density;
		Bitmap b = null;
		try {
		AssetManager mngr = getAssets();
		InputStream is = mngr.open("new/"+local+"/new.png");
		
		
		b =  BitmapFactory.decodeStream(is);
		is.close();
		b = Bitmap.createScaledBitmap(b,
				Math.round(swidth / 6), Math.round(swidth / 6), false);
        Canvas cv = new Canvas(bmp);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int left = bmp.getWidth() - b.getWidth();
        int top = bmp.getHeight() - b.getHeight();
        cv.drawBitmap(b, 0,0, paint);
		} catch(Exception ex) {
			
		}
		return bmp;
	}

	public String getDTheme() {
		SharedPreferences shPref = getSharedPreferences("themes",
				Context.MODE_PRIVATE);
		// With no saved theme, "theme4" applies.
		return shPref.getString("theme", "theme4");
	}

	public void loadTheme() {
		// An unknown theme name leaves the layout's own background.
		if (getDTheme().equals("theme1")) {
			((RelativeLayout) findViewById(R.id.rlpicGrid))
					.setBackgroundResource(R.drawable.bg_gradient);
		} else if (getDTheme().equals("theme2")) {
			((RelativeLayout) findViewById(R.id.rlpicGrid))
					.setBackgroundResource(R.drawable.bg_gradient_green);
		} else if (getDTheme().equals("theme3")) {
			((RelativeLayout) findViewById(R.id.rlpicGrid))
					.setBackgroundResource(R.drawable.bg_gradient_twitter);
		} else if (getDTheme().equals("theme4")) {
			((RelativeLayout) findViewById(R.id.rlpicGrid))
					.setBackgroundResource(R.drawable.bg_gradient_facebook);
		} else if (getDTheme().equals("theme5")) {
			((RelativeLayout) findViewById(R.id.rlpicGrid))
					.setBackgroundResource(R.drawable.bg_gradient_google);
		} else if (getDTheme().equals("theme6")) {
			((RelativeLayout) findViewById(R.id.rlpicGrid))
					.setBackgroundResource(R.drawable.bg_gradient_pink);
		}
	}

}
