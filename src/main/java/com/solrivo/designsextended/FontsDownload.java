/*
 * Shows a grid of font preview thumbnails for the languages passed in the launching intent's
 * "fontsLang" extra, and lets the user tick some of them and download them. On create, processTask
 * asks WebService for each language's "##"-separated thumbnail names. It loads each thumbnail from
 * a local cache folder or over HTTP and feeds ImageItems into the ImageAdapter bound to the grid.
 * The button handler records the ticked positions in cnt and selectImages, then starts
 * processTaskSFonts, which reads those fields and writes each font file and its thumbnail under
 * the app's data folder. Both tasks share imageAdapter, imagegrid and ws, so the button only works
 * once processTask has created the adapter.
 */
package com.solrivo.designsextended;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivo.designsextended.ws.WebService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class FontsDownload extends Activity{

	/**
	 * Number of ticked items found at the last button press; processTaskSFonts uses it both as its
	 * loop count and as its progress maximum.
	 */
	int cnt = 0;
	public GridView imagegrid;
	public ImageAdapter imageAdapter;
	/**
	 * Holds only the names from the most recent WebService reply, so it is overwritten for each
	 * language in turn.
	 */
	String[] imagesNames = {"--"};
	String[] fontLang;
	String phone_no;
	/**
	 * Grid positions parsed back out of selectImages, in the order processTaskSFonts visits them.
	 */
	String[] imageSelectedIndex;
	String[] imageSelectedName;
	int imageSelectedID;
	/**
	 * One WebService instance shared by every loop; its getBACK value is the reply slot that
	 * waitGetBack polls after each request.
	 */
	WebService ws = new WebService();
	private long lastId;	
	/**
	 * Ticked grid positions, each followed by "#", for example "0#2#5#" when items 0, 2 and 5 are
	 * ticked.
	 */
	String selectImages = "";
	private Uri imageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fonts_download);

		Bundle extras = getIntent().getExtras();
		// fontLang is only assigned when the intent carries extras; otherwise it stays null and
		// the loading loops end in their exception handlers.
		if (extras != null) {
			fontLang = extras.getStringArray("fontsLang");

		}

		Button selectBtn = (Button) findViewById(R.id.btnFonts);

		selectBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are reset on each press so that a second press does not add to the
				// previous selection.
				cnt = 0;
				selectImages = "";
				int len = imageAdapter.images.size();
				
				// collect the indexes of all selected fonts for multiple download
				for (int i = 0; i < len; i++) {
					ImageItem imageItem = imageAdapter.images.get(i);
					if (imageItem.selection) {
						cnt++;
						selectImages = selectImages + i + "#";
						
					}
				}
				
				// With no ticked item no task is started and no message is shown.
				if(cnt != 0){
					// From Honeycomb on, AsyncTask runs tasks one after another by default, so the
					// thread-pool executor lets this task run alongside any other task still in
					// progress.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						new processTaskSFonts().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
					else
						new processTaskSFonts().execute(new String[] {});

					Runnable r = new Runnable() {
						public void run() {
						}
					};
					Thread t = new Thread(r);
					t.start();
				}
			}

			
		});
		// Loading starts straight away in onCreate, using the same executor choice as the download
		// button.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			new processTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
		else
			new processTask().execute(new String[] {});
		// Runs after setContentView because it looks up the root layout and the button by id.
		loadTheme();

	}

	@Override
	protected void onStart() {
		super.onStart();

		
		
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Returns the next WebService reply by looping until getBACK no longer equals "wait"; it must
	 * only be called after a request has been issued on ws.
	 */
	public String waitGetBack() {
		while (ws.getBACK().equals("wait")) {

		}

		return ws.getBACK();
	}
	
	
	/***************************************************************************
	 * ImageAdapter
	 * ***********************************************************************/
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * List order is the grid order: an item's index is its position, its checkbox id and the
		 * number stored in selectImages.
		 */
		public ArrayList<ImageItem> images = new ArrayList<ImageItem>();
		
		public ImageAdapter() {
			mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void checkForNewImages(){
		}
		
		/**
		 * Builds the same items as processTask, but on the calling thread, with no thumbnail cache
		 * and no sorting of names.
		 */
		public void initialize() {


			images.clear();


			ProgressDialog Dialog = new ProgressDialog(FontsDownload.this);

			try {
				Dialog.setCancelable(true);
				Dialog.setTitle(getString(R.string.loading) + " " + getString(R.string.catFonts) + " " + getString(R.string.images));
				Dialog.setMessage(getString(R.string.connecting));
				Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				Dialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.hide), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
				Dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

			int i = 0;
			int ii = 0;
			int max = 0;
			int j = 0;


			try {

				// ii is the running count of items from earlier languages, so ids and positions
				// keep increasing across languages.
				for (j = 0; j < fontLang.length; j++) {

					ws.getFontsImages(getApplicationContext(), fontLang[j]);
					waitGetBack();
					String fonts = ws.getBACK();
					imagesNames = fonts.split("##");

					ArrayList<String> name = new ArrayList<String>();
					Bitmap[] bmp = new Bitmap[imagesNames.length];

					// The progress maximum grows by each language's count, so one bar covers all
					// languages.
					max += imagesNames.length;
					Dialog.setMax(max);

					// i is the global index and i - ii the index within this reply; with 3 names
					// for the first language and 2 for the second, ids run 0 to 2, then ii becomes
					// 3 and ids run 3 to 4.
					for (i = ii; i < imagesNames.length + ii; i++) {

						String fname = imagesNames[i - ii];
						Log.i("FTP", "File " + i + " : " + fname);
						name.add(fname);

						HttpGet httpRequest = new HttpGet("http://fonts.example/photoeditor/fonts/" + fontLang[j] + "/" + fname);

						HttpClient httpclient = new DefaultHttpClient();

						HttpResponse response = httpclient.execute(httpRequest);
						HttpEntity entity = response.getEntity();
						BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
						bmp[i - ii] = BitmapFactory.decodeStream(bufHttpEntity.getContent());
						httpRequest.abort();

						ImageItem imageItem = new ImageItem();
						imageItem.id = i;
						String tempName = "http://fonts.example/photoeditor/fonts/" + fontLang[j] + "/" + fname;
						// Drops the last four characters of the thumbnail name and appends ".ttf",
						// so a name such as "abc.jpg" turns into a font path ending "abc.ttf".
						tempName = tempName.substring(0, tempName.length() - 4);
						tempName = tempName + ".ttf";
						imageItem.name = tempName;
						lastId = i;
						imageItem.img = bmp[i - ii];
						images.add(imageItem);
						notifyDataSetChanged();

					}
					ii += imagesNames.length;

				}

			} catch (Exception e) {
				e.printStackTrace();

			}

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the ImageItem; callers that need the item
			// read images directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A fresh row is inflated only when no recycled view is offered; recycled rows bring
			// their ViewHolder back through the tag.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.fontitem, null);

				holder.imageview = (ImageView) convertView.findViewById(R.id.thumbImage);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.itemCheckBox);

				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			ImageItem item = images.get(position);

			// Ids are reset to the current position on every bind, so the click listener below
			// always looks up the item this row is showing now.
			holder.checkbox.setId(position);
			holder.imageview.setId(position);

			holder.checkbox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					int id = cb.getId();

					// The tick state is taken from the model rather than from the checkbox, and
					// the checkbox is then set to match.
					if (images.get(id).selection) {
						cb.setChecked(false);
						images.get(id).selection = false;
					} else {
						cb.setChecked(true);
						images.get(id).selection = true;
					}

				}
			});

			holder.imageview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			holder.imageview.setImageBitmap(item.img);
			// The checkbox is set from the model on every bind, so a recycled row does not keep
			// the previous item's tick.
			holder.checkbox.setChecked(item.selection);

			return convertView;
		}

	}


	class ImageItem {
		String name;
		int id;
		Bitmap img;
		boolean selection;
	}

	private class processTask extends AsyncTask<String, String, Void> {
	
		private ProgressDialog Dialog = new ProgressDialog(FontsDownload.this);
		private TextView  log;
		Bitmap[] bmp;
		private Spinner s;
		
		/**
		 * Counts progress updates since the last auto-scroll; each tenth update scrolls the grid
		 * to its end.
		 */
		int countItemsLoaded = 0;
		@Override
		protected void onPreExecute() {
			try {
				Dialog.setCancelable(true);
				Dialog.setTitle(getString(R.string.loading)	+ " " + getString(R.string.catFonts));
				Dialog.setMessage(getString(R.string.loading) + "...");
				Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				Dialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.hide), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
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
				// The adapter is created here, but it is bound to the grid only when the "init"
				// progress update reaches the UI thread.
				imageAdapter = new ImageAdapter();
				imagegrid = (GridView) findViewById(R.id.gvFonts);
				publishProgress(new String[] {"init"});

				imageAdapter.images.clear();

			} catch (Exception e) {
				e.printStackTrace();
			}
			int i = 0;
			int ii = 0;
			int max = 0;
			int j = 0;
			try {
				// Joins the upper-cased languages with " & ", then cuts the trailing three
				// characters; for English alone the result is "ENGLISH".
				String dMessage = "";
				for (j = 0; j < fontLang.length; j++) {
					dMessage = dMessage + fontLang[j].toUpperCase() + " & ";
				}
				dMessage = dMessage.substring(0, dMessage.length() - 3);
				Dialog.setMessage(getString(R.string.loading) + " " + getTrans(dMessage) + " " + "...");

				for (j = 0; j < fontLang.length; j++) {

					ws.getFontsImages(getApplicationContext(), fontLang[j]);
					waitGetBack();
					String fonts = ws.getBACK();
					imagesNames = fonts.split("##");
					ArrayList<String> name = new ArrayList<String>();
					bmp = new Bitmap[imagesNames.length];
					max += imagesNames.length;
					Dialog.setMax(max);
					// Names are sorted in descending string order, so positions and ids follow
					// that order rather than the server's.
					Arrays.sort(imagesNames, Collections.reverseOrder());

					for (i = ii; i < imagesNames.length + ii; i++) {
						// a thumbnail that fails is skipped, the others still load
						try {
							String fname = imagesNames[i - ii];
							Log.i("FTP", "File " + i + " : " + fname);
							name.add(fname);

							// Progress uses the global index, matching the maximum that has been
							// added up across languages.
							Dialog.setProgress(i + 1);
							// use the cached thumbnail if present, otherwise download and cache it
							String pathumb = "/data/data/" + getPackageName() + "/" + "/thumbs/fonts/" + fontLang[j].toLowerCase() + "/" + fname;
							// A name that resolves outside the thumbnail folder is skipped without
							// a grid item; the next name is still processed.
							if (!isInsideFolder("/data/data/" + getPackageName() + "/thumbs/fonts", pathumb)) {
								continue;
							}

							if (IsThumbLocal(pathumb)) {
								BufferedInputStream buf = new BufferedInputStream(new FileInputStream(new File(pathumb)));
								bmp[i - ii] = BitmapFactory.decodeStream(buf);
								buf.close();
								// The progress update posted below will increment this counter
								// again, so cached thumbnails barely move the auto-scroll count.
								if (countItemsLoaded > 0) {
									countItemsLoaded--;
								}
							} else {
								HttpGet httpRequest = new HttpGet("http://fonts.example/photoeditor/fonts/" + fontLang[j] + "/" + fname);

								HttpClient httpclient = new DefaultHttpClient();

								HttpResponse response = httpclient.execute(httpRequest);
								HttpEntity entity = response.getEntity();
								BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
								bmp[i - ii] = BitmapFactory.decodeStream(bufHttpEntity.getContent());
								httpRequest.abort();
								// A new client is created for every thumbnail and shut down once
								// its bytes have been decoded.
								httpclient.getConnectionManager().shutdown();
								// The downloaded bitmap is written to the cache path, so the next
								// visit takes the local branch.
								saveBitmap(bmp[i - ii], pathumb);
							}

							final ImageItem imageItem = new ImageItem();
							imageItem.id = i;
							String tempName = "http://fonts.example/photoeditor/fonts/" + fontLang[j] + "/" + fname;
							tempName = tempName.substring(0, tempName.length() - 4);
							tempName = tempName + ".ttf";
							imageItem.name = tempName;
							lastId = i;
							imageItem.img = bmp[i - ii];
							// The grid reads this list on the UI thread, so items are added there
							// rather than from the background thread.
							runOnUiThread(new Runnable() {
								public void run() {
									imageAdapter.images.add(imageItem);
								}
							});
							// An empty value only triggers notifyDataSetChanged and the scroll
							// counter.
							publishProgress(new String[] { "" });
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					ii += imagesNames.length;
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
				//if it is initializing then set the adapter so the gridview can be showned
				if (values[0].contains("init")) {

					imagegrid.setAdapter(imageAdapter);

				}
				imageAdapter.notifyDataSetChanged();
				countItemsLoaded++;

				// Every tenth update scrolls to the last row so that newly loaded items come into
				// view.
				if (countItemsLoaded == 10) {
					imagegrid.smoothScrollToPosition(imagegrid.getCount());
					countItemsLoaded = 0;
				}
			} catch (Exception e) {

			}
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// A final scroll shows the last loaded items before the dialog is closed.
				imagegrid.smoothScrollToPosition(imagegrid.getCount());
				Dialog.dismiss();
			} catch (Exception e) {
			}
		}

		private boolean isExist(String file) {
			File fileName = new File(file);
			return fileName.exists();
		}

		
		//***************************************************
		// Translate the keywords
		// **************************************************
		String getTrans(String lan) {
			// Only an exact single-language string matches; with two languages the joined "ENGLISH
			// & ARABIC" matches nothing and yields an empty string.
			return (lan.equals("ENGLISH")) ? getString(R.string.chb_enf)
					: (lan.equals("ARABIC")) ? getString(R.string.chb_arf)
							: (lan.equals("HINDI")) ? getString(R.string.chb_hif)
									: (lan.equals("URDO")) ? getString(R.string.chb_urf) : "";

		}

		/**
		 * Checks only that the file exists, so a zero-length file still counts as a cached
		 * thumbnail.
		 */
		Boolean IsThumbLocal(String pathThumb) {
			// determine the file in app
			File p = new File(pathThumb);
			return p.exists();
		}

		public void saveBitmap(Bitmap bm, String pathumb) {

			try {

				// Creates the parent folder, taken as everything before the last '/', before the
				// file is opened.
				String mBaseFolderPath = pathumb.substring(0,pathumb.lastIndexOf('/'));
				File baseFolder = new File(mBaseFolderPath);
				if (!baseFolder.exists()) {
					baseFolder.mkdirs();                     
				}
				//create jpeg file
				FileOutputStream stream = new FileOutputStream(pathumb);

				// Always written as JPEG at quality 100, whatever extension the path carries;
				// errors are logged and the thumbnail is simply not cached.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				stream.flush();
				stream.close();

			} catch (Exception e) {
				Log.e("Could not save thumb", e.toString());
			}

		}
	}
	
	
	
	
	/***************************************************************************
	 * Save the selected fonts in the background
	 **************************************************************************/
	private class processTaskSFonts extends AsyncTask<String, String, Void> {
		private ProgressDialog Dialog = new ProgressDialog(FontsDownload.this);
		boolean failed = false;

		@Override
		protected void onPreExecute() {
			try {
				Dialog.setCancelable(true);
				Dialog.setTitle(getString(R.string.save) + " " + getString(R.string.catFonts));
				Dialog.setMessage(getString(R.string.save) + "...");
				Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				Dialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.hide), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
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

				// Progress runs from 1 to cnt, one step per ticked item.
				Dialog.setMax(cnt);
				imagegrid = (GridView) findViewById(R.id.gvFonts);
				publishProgress(new String[] {"init"});

				imageSelectedName = new String[cnt];
				// String.split drops trailing empty strings, so "0#2#5#" gives the three entries
				// "0", "2" and "5".
				imageSelectedIndex = selectImages.split("#");
				// This sort compares strings, not numbers: "2", "9" and "10" are visited as "9",
				// "2", "10".
				Arrays.sort(imageSelectedIndex, Collections.reverseOrder());

				for (int i = 0; i < cnt; i++) {
					Dialog.setProgress(i + 1);


					InputStream inputStream = null;
					OutputStream outputStream = null;
					try {
						// Get Name Of Selected Fonts
						imageSelectedName[i] = imageAdapter.images.get(Integer.parseInt(imageSelectedIndex[i])).name;
						imageSelectedName[i] = imageSelectedName[i].toLowerCase();

						// Keeps the part from "fonts/" onward, so a name ending
						// ".../fonts/english/abc.ttf" is saved at fonts/english/abc.ttf in the app
						// data folder, and the thumbnail at fonts/english/abc.jpg.
						String mFilePath = "/data/data/" + getPackageName() + "/"  + imageSelectedName[i].substring(imageSelectedName[i].indexOf("fonts/"), imageSelectedName[i].length());
						
						String mFilePathImg = "/data/data/" + getPackageName() + "/"  + imageSelectedName[i].substring(imageSelectedName[i].indexOf("fonts/"), imageSelectedName[i].length()-4);
						mFilePathImg=mFilePathImg+".jpg";

						String fontsRoot = "/data/data/" + getPackageName() + "/fonts";
						// A path that resolves outside the fonts folder is skipped without setting
						// failed.
						if (!isInsideFolder(fontsRoot, mFilePath) || !isInsideFolder(fontsRoot, mFilePathImg)) {
							continue;
						}

						HttpGet httpRequest = new HttpGet(imageSelectedName[i]);
						HttpClient httpclient = new DefaultHttpClient();

						HttpResponse response = httpclient.execute(httpRequest);
						// Any status other than 200 is turned into an IOException, so the item is
						// counted as failed.
						if (response.getStatusLine().getStatusCode() != 200) {
							throw new IOException(response.getStatusLine().toString());
						}

						HttpEntity entity = response.getEntity();
						BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
						// read bytes from a stream
						inputStream = bufHttpEntity.getContent();

						String mBaseFolderPath = "/data/data/" + getPackageName() + "/"  + imageSelectedName[i].substring(imageSelectedName[i].indexOf("fonts/"), imageSelectedName[i].lastIndexOf("/"));
						
						File baseFolder = new File(mBaseFolderPath.toLowerCase());
						if (!baseFolder.exists()) {
							baseFolder.mkdirs();                     
						}
						
						// The thumbnail is saved at quality 90 next to the font; an error here is
						// only printed and does not set failed.
						Bitmap fontImageBim = imageAdapter.images.get(Integer.parseInt(imageSelectedIndex[i])).img;
						try {
						    FileOutputStream out = new FileOutputStream(mFilePathImg);
						    try {
						    	fontImageBim.compress(Bitmap.CompressFormat.JPEG, 90, out);
						    } finally {
						    	out.close();
						    }
						    
						} catch (Exception e) {
						       e.printStackTrace();
						}
						
						outputStream = new FileOutputStream(mFilePath);

						int read = 0;
						byte[] bytes = new byte[1024];

						// Copies the response body to the font file in 1024-byte chunks until read
						// returns -1.
						while ((read = inputStream.read(bytes)) != -1) {
							outputStream.write(bytes, 0, read);
						}
						httpRequest.abort();
						httpclient.getConnectionManager().shutdown();
						System.out.println("Done!");
						publishProgress(new String[] { "" });

					} catch (IOException e) {
						e.printStackTrace();
						failed = true;

					} finally {
						// Runs for every item, including skipped ones, where both streams are
						// still null.
						if (inputStream != null) {
							try {
								inputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (outputStream != null) {
							try {
								outputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}

						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			try {
				//if it is initializing then set the adapter so the gridview can be showned
				if (values[0].contains("init")) {

					imagegrid.setAdapter(imageAdapter);

				}
				imageAdapter.notifyDataSetChanged();

			} catch (Exception e) {

			}
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				Dialog.dismiss();
				// The message depends only on the failed flag, so skipped items still count as a
				// successful save.
				Toast.makeText(getApplicationContext(), getString(failed ? R.string.fontnotsave : R.string.fontsave), Toast.LENGTH_LONG).show();
			} catch (Exception e) {

			}
		}

	}
	
	
	
	
	class ViewHolder {
		ImageView imageview;
		CheckBox checkbox;
	}

	/**
	 * Compares canonical paths after adding a separator, so the base folder itself, and a path
	 * such as ".../fonts/../x", both return false; an IOException also returns false.
	 */
	private boolean isInsideFolder(String baseFolder, String path) {
		try {
			String base = new File(baseFolder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	
	/***************************************************************************
	 * *****************Get the theme type****************************
	 **************************************************************************/
	public String getDTheme(){
		// Reads the saved theme each time it is called; "theme4" is used when none has been saved.
		SharedPreferences prefs = getSharedPreferences("themes", MODE_PRIVATE);
		String theme = prefs.getString("theme", "theme4");
		return theme;
	}

	/**
	 * A theme name outside theme1 to theme6 leaves the layout's own backgrounds in place.
	 */
	public void loadTheme(){
		if( getDTheme().equals("theme1") ){
	    	
	    	
	    	((RelativeLayout) findViewById(R.id.rlfontsdownload)).setBackgroundResource(R.drawable.bg_gradient);
	    	    	
	    	((Button) findViewById(R.id.btnFonts)).setBackgroundResource(R.drawable.send_button);

	    }else if( getDTheme().equals("theme2") ){

	    	((RelativeLayout) findViewById(R.id.rlfontsdownload)).setBackgroundResource(R.drawable.bg_gradient_green);
	
	    	((Button) findViewById(R.id.btnFonts)).setBackgroundResource(R.drawable.send_button_green);
	    }else if( getDTheme().equals("theme3") ){
	    	

	    	((RelativeLayout) findViewById(R.id.rlfontsdownload)).setBackgroundResource(R.drawable.bg_gradient_twitter);
	    	   	
	    	((Button) findViewById(R.id.btnFonts)).setBackgroundResource(R.drawable.send_button_twitter);
	    }else if( getDTheme().equals("theme4") ){
	    	

	    	((RelativeLayout) findViewById(R.id.rlfontsdownload)).setBackgroundResource(R.drawable.bg_gradient_facebook);
	    	    	
	    	((Button) findViewById(R.id.btnFonts)).setBackgroundResource(R.drawable.send_button_facebook);
	    }else if( getDTheme().equals("theme5") ){
	    	

	    	((RelativeLayout) findViewById(R.id.rlfontsdownload)).setBackgroundResource(R.drawable.bg_gradient_google);
	    	    	
	    	((Button) findViewById(R.id.btnFonts)).setBackgroundResource(R.drawable.send_button_google);
	    }else if( getDTheme().equals("theme6") ){
	    	
	    	((RelativeLayout) findViewById(R.id.rlfontsdownload)).setBackgroundResource(R.drawable.bg_gradient_pink);
	    	    	
	    	((Button) findViewById(R.id.btnFonts)).setBackgroundResource(R.drawable.send_button_pink);
	    }
	}
	
	
}
