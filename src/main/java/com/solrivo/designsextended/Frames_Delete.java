/*
 * Lists frame images from two sources, shows them as 100x100 thumbnails in a grid with checkboxes,
 * and deletes the ones the user checks. The first source is files under the app's private frames
 * directory. The second is bundled assets under "frames" whose names lack "thumb", minus any name
 * recorded in temp/frames.txt. processTask fills imageAdapter when the activity is created, and
 * each ImageItem's selection flag is toggled by its row checkbox. The delete button gathers the
 * checked positions into selectImages and cnt, which processTaskSFramesD then reads. Private files
 * are deleted from disk, while asset names are appended to frames.txt so later loads hide them.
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

public class Frames_Delete extends Activity {
	/**
	 * Shared by both tasks and the button handler; every processTask run replaces it with a fresh
	 * adapter.
	 */
	public ImageAdapter imageAdapter;
	int imageSelectedID;
	public GridView imagegrid;
	String[] imageSelectedName;
	String[] imageSelectedIndex;
	EasyTracker easyTracker;
	private Uri imageUri;
	private long lastId;
	/**
	 * Number of checked items counted at the last button click; the deletion task uses it as its
	 * loop bound and progress maximum.
	 */
	int cnt = 0;
	String phone_no;
	/**
	 * Grid positions joined with '#', e.g. checking positions 1 and 4 gives "1#4#"; split("#")
	 * drops the trailing empty piece, giving ["1","4"].
	 */
	String selectImages = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frames__delete);
		easyTracker = EasyTracker.getInstance(this);

		Button selectBtn = (Button) findViewById(R.id.btnFramesDelete);
		selectBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Start each deletion from a fresh selection
				cnt = 0;
				selectImages = "";
				int len = imageAdapter.images.size();
				int i = 0;
				while (i < len) {
					if (imageAdapter.images.get(i).selection == true){
						cnt++;					
						selectImages = selectImages + i + "#";	// Div by #
					}
					i++;
				}
				// With nothing checked, no task runs and no analytics event is sent.
				if (cnt != 0) {
					new processTaskSFramesD()
							.execute();
					
					easyTracker.send(MapBuilder
						    .createEvent("Delete", "Images",
						            "Frames", null)
						    .build()
						);
					
				}
			}
		});
		
		// execute() runs onPreExecute at once on this thread, so imageAdapter is already set when
		// onCreate returns and the button handler can read it.
		new processTask()
		.execute();

		loadTheme();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);  
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);  
	}
	
	 /**
	  * Walks the tree depth first and returns the path of every regular file beneath parentDir; a
	  * missing directory gives an empty list.
	  */
	 private List<String> getListFiles(File parentDir) {
	        ArrayList<String> inFiles = new ArrayList<String>();
	        if (parentDir.exists()){
	        File[] files = parentDir.listFiles();
	        for (File file : files) {
	            if (file.isDirectory()) {
	                inFiles.addAll(getListFiles(file));
	            } else {
	                inFiles.add(file.getPath());
	            }
	        }
	        return inFiles;
	        } else {
	        	return inFiles;
	        }
	    }

		/**
		 * FileOutputStream opens without append, so any earlier content is replaced by text;
		 * errors are printed and swallowed.
		 */
		private void createFile(File file, String text) {
			try {
				file.createNewFile();
				FileOutputStream fOut = new FileOutputStream(file);
				OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
				myOutWriter.append(text);
				myOutWriter.close();
				fOut.close(); 			
	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Lines are joined with their line breaks dropped, so frames.txt comes back as one string;
		 * if reading fails, whatever was read so far is returned, empty when the file cannot be
		 * opened.
		 */
		private String readFile(File file) {
			String tempFs = "";
			 try {  
				 FileInputStream is = new FileInputStream(file);
	                BufferedReader br = new BufferedReader(new InputStreamReader(is));
	                while (true) {
	                    String tempF = br.readLine();
	                    if (tempF == null) {
	                        break;
	                    } else {
	                    	tempFs += tempF;
	                    }
	                }
	            br.close();  
	        } catch (Exception e) {
	    		e.printStackTrace();
	    	}
			return tempFs;
	  }
	 
		public String getDTheme() {
			SharedPreferences prefs = getSharedPreferences("themes", MODE_PRIVATE);
			// "theme4" is used when no theme has been stored.
			String retrievedTheme = prefs.getString("theme", "theme4");
			return retrievedTheme;
		}
		
		/**
		 * A theme name outside theme1 to theme6 leaves the layout's own backgrounds.
		 */
		public void loadTheme() {
			if (getDTheme().equals("theme1")) {
				((RelativeLayout) findViewById(R.id.rlframedelete))
						.setBackgroundResource(R.drawable.bg_gradient);
				((Button) findViewById(R.id.btnFramesDelete))
						.setBackgroundResource(R.drawable.send_button);
			} else if (getDTheme().equals("theme2")) {
				((RelativeLayout) findViewById(R.id.rlframedelete))
						.setBackgroundResource(R.drawable.bg_gradient_green);
				((Button) findViewById(R.id.btnFramesDelete))
						.setBackgroundResource(R.drawable.send_button_green);
			} else if (getDTheme().equals("theme3")) {
				((RelativeLayout) findViewById(R.id.rlframedelete))
						.setBackgroundResource(R.drawable.bg_gradient_twitter);
				((Button) findViewById(R.id.btnFramesDelete))
						.setBackgroundResource(R.drawable.send_button_twitter);
			} else if (getDTheme().equals("theme4")) {
				((RelativeLayout) findViewById(R.id.rlframedelete))
						.setBackgroundResource(R.drawable.bg_gradient_facebook);
				((Button) findViewById(R.id.btnFramesDelete))
						.setBackgroundResource(R.drawable.send_button_facebook);
			} else if (getDTheme().equals("theme5")) {
				((RelativeLayout) findViewById(R.id.rlframedelete))
						.setBackgroundResource(R.drawable.bg_gradient_google);
				((Button) findViewById(R.id.btnFramesDelete))
						.setBackgroundResource(R.drawable.send_button_google);
			} else if (getDTheme().equals("theme6")) {
				((RelativeLayout) findViewById(R.id.rlframedelete))
						.setBackgroundResource(R.drawable.bg_gradient_pink);
				((Button) findViewById(R.id.btnFramesDelete))
						.setBackgroundResource(R.drawable.send_button_pink);
			}
		}
	 
	/**
	 * Backs the grid with the images list; getItem and getItemId both return the position itself
	 * rather than the ImageItem.
	 */
	public class ImageAdapter extends BaseAdapter {
            private LayoutInflater mInflater;
            public ArrayList<ImageItem> images = new ArrayList<ImageItem>();

            public void initialize() {
            }


            public void checkForNewImages() {
            }

            public ImageAdapter()
            {
                    mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            public int getCount() {
                    return images.size();
            }  

            public Object getItem(int position) {
                    return position;
            }


            public long getItemId(int position) {
                    return position;
            }


            /**
             * Rows are recycled through a ViewHolder kept in the view's tag. Each checkbox takes
             * its row position as its id, so its click listener can find the matching ImageItem.
             */
            public View getView(int position, View convertView, ViewGroup parent) {
                    final ViewHolder holder;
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
                    holder.checkbox.setId(position);
                    holder.imageview.setId(position);
                    holder.checkbox.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                    CheckBox cb = (CheckBox) v;
                                    int id = cb.getId();
                                    // The stored flag, not the box's current state, decides the
                                    // new value, and both are then set to match.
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
                    // Re-applies the stored flag so a recycled row does not keep the previous
                    // item's check mark.
                    holder.checkbox.setChecked(item.selection);
                    return convertView;
            }
    }
	 
	 /**
	  * name is either an absolute path starting with /data/data or a bare asset file name; that
	  * prefix decides how the item is opened and deleted.
	  */
	 class ImageItem {
         int id;
         String name;
         Bitmap img;
         boolean selection;
	 }
	
	 class ViewHolder {
         ImageView imageview;
         CheckBox checkbox;
	 }

	 
	 
	 /**
	  * Loads the grid: collects the candidate names, drops those recorded as deleted, then decodes
	  * each one and adds it while the progress dialog advances.
	  */
	 private class processTask extends AsyncTask<String, String, Void> {
		Bitmap[] bmp;
		private Spinner s;
		private TextView log;
		private ProgressDialog Dialog = new ProgressDialog(
				Frames_Delete.this);

		protected void onPreExecute() {
			try {

				// A new adapter is attached before any item arrives, so the grid starts empty and
				// grows as items are posted.
				imageAdapter = new ImageAdapter();
                imagegrid = (GridView)findViewById(R.id.gvFramesDelete);
                imagegrid.setAdapter(imageAdapter);
                imageAdapter.images.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				Dialog.setCancelable(true);
				Dialog.setTitle(getString(R.string.loading) + " "
						+ getString(R.string.catFrames));
				Dialog.setMessage(getString(R.string.catFrames) + " : "
						+ getString(R.string.loadingToShow));
				Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				Dialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.hide),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				Dialog.show();
			} catch (Exception e) {
			}
		}

		// the code that we would like to execute in the background
		protected Void doInBackground(String... params) {
			try {
				File fDirectory = new File("/data/data/" + getPackageName() + "/frames/");
			    List<String> allFiles = getListFiles(fDirectory);
			    AssetManager ass = getResources().getAssets();
			    String[] files = getAssets().list("frames");
			    // Only names without "thumb" are copied into f2, in asset-list order.
			    String[] f2 = new String[files.length/2];			    
			    int oo = 0;
			    for (int i = 0; i < files.length; i++) {			    
				    if (!files[i].contains("thumb")) {	 
				    	f2[oo] = files[i]; 
				    	oo++;
				    }			    
			    }
			    // Asset names are appended after the private files, so user frames come first in
			    // the grid.
			    allFiles.addAll(Arrays.asList(f2));
			    
			    List<String> filesInTemp = getListFiles(new File("/data/data/" + getPackageName() + "/temp/"));
				for (int i = 0; i < filesInTemp.size(); i++) {
					// Any file under temp whose path contains "frames.txt" is used as a list of
					// hidden asset names.
					if (filesInTemp.get(i).contains("frames.txt")) {
						String tempFs = readFile(new File(filesInTemp.get(i)));
						int deleted = 0;
						int size = allFiles.size();
						if (tempFs.length() > 0) {
							for (int j = 0; j < size; j++) {
								// The last three characters are dropped before matching against
								// frames.txt, so "a.png" is looked up as a recorded name starting
								// with "a.". Subtracting deleted keeps the index right after
								// removals: once index 2 is removed, original index 3 sits at 2.
								String item = allFiles.get(j - deleted).substring(0, allFiles.get(j - deleted).length() - 3);
								// Prefixing both sides with "##" matches only at the start of a
								// record. For example, tempFs "a.png##" becomes "##a.png##" and
								// item "a." is found as "##a.", but item "ba." from "ba.png" is
								// not found.
								if (("##" + tempFs).contains("##" + item)) {
									allFiles.remove(j - deleted);
									deleted++;
								}
							}
						}
					}					
				}
			    
			    String[] allfiles = allFiles.toArray(new String[allFiles.size()]);  
			    
				int filesCount = allfiles.length;
				bmp = new Bitmap[filesCount];
				Dialog.setMax(filesCount);
				for (int i = 0; i < allfiles.length; i++) {
					Log.i("fonts_delete", "File " + i + " : " + allfiles[i]);
					Dialog.setProgress(i + 1);
					BufferedInputStream buf;
					// The /data/data prefix marks a private file read from disk; anything else is
					// opened from assets under "frames/".
					if (allfiles[i].startsWith("/data/data")) {
						buf = new BufferedInputStream(
								new FileInputStream(new File (allfiles[i])));
					} else {
						buf = new BufferedInputStream(
								ass.open("frames/"
										+ allfiles[i]));
					}
					bmp[i] = BitmapFactory.decodeStream(buf);
					buf.close();
					// Every thumbnail is forced to 100x100 without filtering, so the aspect ratio
					// is not kept. A file that does not decode is listed without a picture.
					if (bmp[i] != null) bmp[i] = Bitmap.createScaledBitmap(bmp[i], 100, 100, false);

					final ImageItem imageItem = new ImageItem();
					imageItem.id = i;
					imageItem.name = allfiles[i];
					lastId = i;
					imageItem.img = bmp[i];
					// The item is added on the UI thread because the grid reads this list there;
					// publishProgress then asks the adapter to refresh.
					runOnUiThread(new Runnable() {
						public void run() {
							imageAdapter.images.add(imageItem);
						}
					});
					this.publishProgress("");
				}
				// An exception stops loading early, and items already posted stay in the grid.
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			return null;

		}

		/**
		 * Runs on the UI thread, so the refresh can touch the grid directly.
		 */
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			try {
				imageAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// -- called as soon as the doInBackground method completes
		// -- this method is called from within the same thread i.e. UI thread
		protected void onPostExecute(Void param) {
			try {
				
				Dialog.dismiss();
			} catch (Exception e) {
			}
		}

		private boolean isExist(String file) {
			File fileName = new File(file);
			return fileName.exists();
		}
	}
	 
	 /**
	  * Deletes the checked items in descending position order, updating the grid and the progress
	  * dialog after each one.
	  */
	 private class processTaskSFramesD extends AsyncTask<String, String, Void> {

	 		private ProgressDialog Dialog = new ProgressDialog(Frames_Delete.this);
	 		
	 		protected void onPreExecute() {
	 			try {
	 				// No second deletion starts while this one runs
	 				findViewById(R.id.btnFramesDelete).setEnabled(false);
	 				Dialog.setCancelable(true);
	 				Dialog.setTitle(getString(R.string.Deleting) + " " + getString(R.string.catFrames));
	 				Dialog.setMessage(getString(R.string.Deleting) + "...");
	 				Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	 				Dialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.hide),
	 						new DialogInterface.OnClickListener() {
	 							@Override
	 							public void onClick(DialogInterface dialog, int which) {
	 								dialog.dismiss();
	 							}
	 						});
	 				Dialog.show();

	 			} catch (Exception e) {

	 			}
	 		}

	 		// the code that we would like to execute in the background
			protected Void doInBackground(String... params) {
	 			try {			
	 				Dialog.setMax(cnt);
	 				imagegrid = (GridView)findViewById(R.id.gvFramesDelete);
	 				// "init" makes onProgressUpdate reattach the adapter to the grid before any
	 				// removal is shown.
	 				this.publishProgress("init");

                	imageSelectedName = new String[cnt];
                	imageSelectedIndex = selectImages.split("#");
                	// Highest index first, so removals don't shift the remaining ones
                	Arrays.sort(imageSelectedIndex, new Comparator<String>() {
                		public int compare(String a, String b) {
                			return Integer.parseInt(b) - Integer.parseInt(a);
                		}
                	});
                	for (int i = 0; i < cnt; i++) {
                		Dialog.setProgress(i + 1);
                		try {                		
                			// Positions index imageAdapter.images as it stood when the button was
                			// clicked.
                			imageSelectedName[i] = imageAdapter.images.get(Integer.parseInt(imageSelectedIndex[i])).name;
							String imageName = imageSelectedName[i];
							// Private files are removed from disk. Bundled assets are instead
							// recorded in frames.txt with a "##" separator, the format the
							// loader's "##" matching expects.
							if (imageName.startsWith("/data/data")) {
								File fileToDelete = new File (imageName);
								fileToDelete.delete();
							} else {
								String path = "/data/data/" + getPackageName() + "/temp";
								File dir = new File(path);
								if (!dir.exists()) {
									dir.mkdir();
								}
								File ftxt = new File(path + "/frames.txt");
								if (ftxt.exists()) {
									String oldFtxt = readFile(ftxt);
									// createFile overwrites the file, so the old contents are
									// written back with the new name appended.
									createFile(ftxt, oldFtxt + imageName + "##");
								} else {
									createFile(ftxt, imageName + "##");
								}								
							}

							// The list removal runs on the UI thread, where the grid reads the
							// list.
							final int position = Integer.parseInt(imageSelectedIndex[i]);
							runOnUiThread(new Runnable() {
								public void run() {
									imageAdapter.images.remove(position);
								}
							});
							this.publishProgress("");
						} catch (Exception e) {
							e.printStackTrace();
						}
                		
                	}
                	
	 			} catch (Exception e) {
	 				e.printStackTrace();
	 				
	 			}
				return null;
	 		}

	 		protected void onProgressUpdate(String... values) {
	 			super.onProgressUpdate(values);

	 			try {
	 				if (values[0].contains("init")) {
	 					imagegrid.setAdapter(imageAdapter);
	 				}
	 				imageAdapter.notifyDataSetChanged();
	 			} catch (Exception e) {

	 			}
	 		}

	 		protected void onPostExecute(Void param) {
	 			try {
	 				// Re-enables the button that onPreExecute disabled, then closes the dialog.
	 				findViewById(R.id.btnFramesDelete).setEnabled(true);
	 				Dialog.dismiss();
	 			} catch (Exception e) {

	 			}

	 		}

	 	}
	
}
