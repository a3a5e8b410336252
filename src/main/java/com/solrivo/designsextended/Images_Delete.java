/*
 * Lists background images from two sources and lets the user delete the checked ones from a grid
 * of 100x100 thumbnails. The sources are files under the app's private background folder and
 * bundled assets in "backgrounds". Asset names recorded in temp/backgrounds.txt are hidden.
 * processTask builds the list off the UI thread and adds items to the adapter through
 * runOnUiThread, refreshing the grid from progress updates. The delete button records the checked
 * positions in selectImages and cnt; processTaskSImagesD deletes private files from disk, appends
 * asset names to the record because bundled assets cannot be removed, and drops the items from the
 * adapter. The theme stored in shared preferences picks the layout and button drawables.
 */
package com.solrivo.designsextended;

import android.app.Activity;
import android.app.ProgressDialog;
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

public class Images_Delete extends Activity {
	
	EasyTracker easyTracker;
    public GridView imagegrid;
	public ImageAdapter imageAdapter;
	/**
	 * Number of checked items at the last delete press; processTaskSImagesD uses it as its loop
	 * bound and array size.
	 */
	int cnt=0;
	String phone_no;
	/**
	 * Checked adapter positions joined with "#", for example "1#4#" when items 1 and 4 are
	 * checked.
	 */
	String selectImages="";
	int  imageSelectedID;
	/**
	 * imageSelectedIndex holds the positions split from selectImages and sorted highest first;
	 * imageSelectedName holds the matching item names in that order.
	 */
	String[] imageSelectedIndex,imageSelectedName;
	private long lastId;
    private Uri imageUri;
	
	/**
	 * The grid and adapter are not built here but in processTask's onPreExecute.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_images__delete);
		
		easyTracker = EasyTracker.getInstance(this);
		
		Button selectBtn = (Button) findViewById(R.id.btnImagesDelete);
		
		selectBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// start a fresh selection for this deletion
				cnt=0;
				selectImages="";
				// Scans every item: with items 1 and 4 checked, cnt becomes 2 and selectImages
				// "1#4#".
				int len=imageAdapter.images.size();
				for(int i=0;i < len;i++)
				{
					if(imageAdapter.images.get(i).selection){
						cnt++;
						selectImages=selectImages+i+"#";
					}
				}
				// With nothing checked no task runs and no analytics event is sent.
				if(cnt != 0) {
					new processTaskSImagesD().execute();
					easyTracker.send(MapBuilder
						      .createEvent("Delete",     // Event category (required)
						                   "Images",  // Event action (required)
						                   "Backgrounds",   // Event label
						                   null)            // Event value
						      .build());
				}
			}});
		
		// execute runs onPreExecute synchronously on this thread, so imageAdapter exists before
		// the button can be pressed.
		new processTask().execute();
		loadTheme();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics sees the activity's visible span.
		EasyTracker.getInstance(this).activityStart(this); 
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this); 
	}

	/**
	 * Recursively flattens a directory tree into file paths, skipping the directories themselves;
	 * a missing directory gives an empty list. Callers pass "/data/data/..." directories, so every
	 * returned path starts with "/data/data", the prefix later used to tell private files from
	 * asset names.
	 */
	private List<String> getListFiles(File parentDir) {
		ArrayList<String> inFiles = new ArrayList<String>();
		if(parentDir.exists() == true) {
		    File[] files = parentDir.listFiles();
		    for(File file : files)
		    {
		        if(file.isDirectory()){
		            inFiles.addAll(getListFiles(file));
		        }else{
		            inFiles.add(file.getPath());
		        }
		    }
		}
		return inFiles;
	}
	
	/**
	 * Writes content from the start of the file, replacing what was there; any error is printed
	 * and swallowed.
	 */
	private void createFile(File file, String content) {
		try
        {
			file.createNewFile();
            FileOutputStream fOut = new FileOutputStream(file);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.append(content);

            myOutWriter.close();

            fOut.close();
        } catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * Joins all lines with no separator, so "a##" and "b##" on two lines read as "a##b##"; on
	 * error it returns whatever was read so far, or "" if nothing was.
	 */
	private String readFile(File file) {
		String tempFs="";
		try
        {
            FileInputStream is;
            BufferedReader reader;

            is = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(is));

            String tempF;
            while ((tempF = reader.readLine()) != null)
            {
            	tempFs=tempFs + tempF;
            }
            reader.close();
            return tempFs;
		} catch (Exception e) {e.printStackTrace();}
		return tempFs;
	}
	
	/**
	 * Backs the grid with the images list; a position serves as both item and id, and the checked
	 * state lives in ImageItem rather than in the recycled views.
	 */
	public class ImageAdapter extends BaseAdapter {
    	private LayoutInflater mInflater;
        public ArrayList<ImageItem> images = new ArrayList<ImageItem>(); 
        
        public void initialize(){
        }
        
        public void checkForNewImages(){
    	}
        
        public ImageAdapter() {
        	mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            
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
         * Recycles row views through ViewHolder and rebinds the image, the checkbox state and the
         * listeners on every call.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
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
            // The view id is reset to the current position on each bind, so the click listener
            // reads the right item even from a recycled view.
            holder.checkbox.setId(position);
            holder.imageview.setId(position);
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    int id = cb.getId();
                    // Flips the stored flag and sets the box from it, keeping the view and the
                    // model in step.
                    if (images.get(id).selection){
                        cb.setChecked(false);
                        images.get(id).selection = false;
                    }
                    else {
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
            // A recycled view still shows the previous item's state, so it is reset from the
            // model.
            holder.checkbox.setChecked(item.selection);
            return convertView;
        }
    }
	
	/**
	 * name is either an absolute path under /data/data or a bare file name in the "backgrounds"
	 * assets; both tasks branch on that prefix. id is the load order index.
	 */
	class ImageItem {
        String name;
        int id;
        Bitmap img;
        boolean selection;
    }
	
	class ViewHolder {
        ImageView imageview;
        CheckBox checkbox;
    }
	
	private class processTask extends AsyncTask<String, String, Void > {

		private ProgressDialog Dialog = new ProgressDialog(Images_Delete.this);
		/**
		 * Decoded bitmaps, indexed like allfiles.
		 */
		Bitmap bmp[];
		private Spinner s;
		private TextView log;
	
		/**
		 * Runs on the UI thread before doInBackground: a fresh adapter is attached, so a reload
		 * starts from an empty grid.
		 */
		protected void onPreExecute() {
			try {
				imageAdapter = new ImageAdapter();
		    	imagegrid = (GridView) findViewById(R.id.gvImagesDelete);
		    	imagegrid.setAdapter(imageAdapter);
		    	imageAdapter.images.clear();
			} catch(Exception e) {
				e.printStackTrace();
			}
			try {
				Dialog.setCancelable(true);
				Dialog.setTitle(getString(R.string.loading)+" "+getString(R.string.catBackground));
				Dialog.setMessage(getString(R.string.catBackground)+" : "+getString(R.string.loadingToShow));
				Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				Dialog.setButton(ProgressDialog.BUTTON_NEGATIVE,getString(R.string.hide), new DialogInterface.OnClickListener(){

				            @Override
				            public void onClick(DialogInterface dialog,
				                    int which) {
				                dialog.dismiss();
				            }

				        });
				Dialog.show();
			}
			catch(Exception e) {

			}
		}

		protected Void doInBackground(String... params) {
			try {
				// Private files are listed first and assets after, which sets the grid order.
				List<String> filesToLoad = getListFiles( new File("/data/data/"+getPackageName()+"/background/") );
				AssetManager ass=getResources().getAssets();
				String[] files = getAssets().list("backgrounds");
				String[] f2 = new String[files.length/2];
				int oo = 0;
				// Asset names containing "thumb" are left out so thumbnail companions are not
				// listed as backgrounds.
				for(int i=0;i < files.length; i++) {
					if(!files[i].contains("thumb")) {
						f2[oo] = files[i];
						oo++;
					}
				}
				filesToLoad.addAll( Arrays.asList( f2 ) );
				
				List<String> filesInTemp = getListFiles( new File("/data/data/"+getPackageName()+"/temp/") );
				for(int i=0;i < filesInTemp.size(); i++) {
					// Any temp path containing "backgrounds.txt" is treated as the record of
					// deleted asset names.
					if(filesInTemp.get(i).contains("backgrounds.txt")){
						String tempFs = readFile( new File( filesInTemp.get(i) ) );
						int deleted = 0;
						int size = filesToLoad.size();
						
						if(tempFs.length() > 0) {
							for(int j=0; j < size; j++) {
								// Drops the last three characters (e.g. "bg1.jpg" becomes "bg1.")
								// and looks for a recorded name that starts with it. Each
								// removal shifts the list, so j - deleted keeps pointing at the
								// next unchecked entry.
								String item = filesToLoad.get(j - deleted).substring(0, filesToLoad.get(j - deleted).length() - 3);
								// With the record "bg1.jpg##bg2.png##" and item "bg2.", the string
								// "##bg1.jpg##bg2.png##" contains "##bg2.", so the item is
								// dropped; the "##" prefix makes a match count only at the start
								// of a recorded name.
								if(("##" + tempFs).contains("##" + item)) {
									filesToLoad.remove( j - deleted );
									deleted++;
								}
							}
						}
						
					}
				}
				String allfiles[] = filesToLoad.toArray(new String[filesToLoad.size()]);
				
			    int filesCount=allfiles.length;
				bmp=new Bitmap[filesCount];
				// The dialog counts decoded files, one step per file.
				Dialog.setMax(filesCount);
			    for(int i=0;i < allfiles.length; i++) {
			    	Log.i("fonts_delete", "File "+i+" : "+allfiles[i]);
			    	Dialog.setProgress(i+1);
			    	BufferedInputStream buf;
			    	// The path prefix picks the source: private paths are read from disk, bare
			    	// names from the assets folder.
			    	if(allfiles[i].startsWith("/data/data")) {
			    		buf=new BufferedInputStream(new FileInputStream(new File(allfiles[i])));
			    	} else {
			    		buf=new BufferedInputStream(ass.open("backgrounds/"+allfiles[i]));
			    	}
				    bmp[i]=BitmapFactory.decodeStream(buf);
				    buf.close();
					
					// Thumbnails are forced to 100x100 regardless of aspect ratio, with filtering
					// off. A file that does not decode is listed without a picture.
					if(bmp[i] != null) bmp[i]=Bitmap.createScaledBitmap(bmp[i], 100,100, false);
					// Each item gets its own final object so the posted Runnable adds the right
					// one.
					final ImageItem imageItem = new ImageItem();
                    imageItem.id=i;
                    imageItem.name = allfiles[i];
                    lastId=i;
                    imageItem.img = bmp[i];
                    // The add and publishProgress are both posted to the main thread in this
                    // order, so notifyDataSetChanged sees the new item.
                    runOnUiThread(new Runnable() {
                    	public void run() {
                    		imageAdapter.images.add(imageItem);
                    	}
                    });
					publishProgress("");
				 }
			    
			} catch(Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
        protected void onProgressUpdate(String... values) {
		    super.onProgressUpdate(values);
		    try{
		    	imageAdapter.notifyDataSetChanged();
		    }catch(Exception e){ e.printStackTrace();}
		    
		}
		
		/**
		 * Closes the progress dialog once every file has been handled or loading stopped.
		 */
		protected void onPostExecute(Void result) {

			try{
				Dialog.dismiss();
			}
			catch(Exception e){}
		}
		
		private boolean isExist(String file) {
	        File fileName = new File(file);
	        if (fileName.exists()) {
	            return true;
	        }

	        return false;
	    }
	}
	
	private class processTaskSImagesD extends AsyncTask<String, String, Void > {
		
		
		private ProgressDialog Dialog = new ProgressDialog(Images_Delete.this);
		
		/**
		 * The dialog is cancelable and its button only hides it; the deletion continues.
		 */
		protected void onPreExecute() {
			try {
				// No second deletion starts while this one runs
				findViewById(R.id.btnImagesDelete).setEnabled(false);
				Dialog.setCancelable(true);
				Dialog.setTitle(getString(R.string.Deleting)+" "+getString(R.string.catBackground));
				Dialog.setMessage(getString(R.string.Deleting)+"...");
				Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				Dialog.setButton(ProgressDialog.BUTTON_NEGATIVE,getString(R.string.hide), new DialogInterface.OnClickListener(){
				            @Override
				            public void onClick(DialogInterface dialog,
				                    int which) {
				                dialog.dismiss();
				            }
				        });
				Dialog.show();
			}
			catch(Exception e){}
			
		}
		
		protected Void doInBackground(String... params) {
			try {
				// cnt and selectImages were fixed at the button press, before this task started.
				Dialog.setMax(cnt);
			    imagegrid=(GridView) findViewById(R.id.gvImagesDelete);
			    // The "init" update reattaches the adapter on the UI thread before any removal.
			    publishProgress("init");
				imageSelectedName=new String[cnt];
				// "1#4#".split("#") gives ["1","4"] because trailing empty strings are dropped, so
				// the array length equals cnt.
				imageSelectedIndex=selectImages.split("#");
				// highest index first, so removals don't shift the remaining indices
				Arrays.sort(imageSelectedIndex,new Comparator<String>() {
					// ["1","4"] sorts to ["4","1"]; removing position 4 first leaves item 1 still
					// at position 1.
					public int compare(String first, String second) {
						return Integer.parseInt(second) - Integer.parseInt(first);
					}
				});
				for(int i=0;i < cnt; i++) {
					Dialog.setProgress(i+1);
					try {
							
							// The name is read before this item's removal is posted; earlier
							// removals were at higher positions, so this index still points at the
							// same item.
							imageSelectedName[i]=imageAdapter.images.get(Integer.parseInt(imageSelectedIndex[i])).name;
							
							String imageName=imageSelectedName[i];
		            		// Private files are deleted from disk. An asset name is appended with
		            		// a "##" separator to the record that processTask filters on at the
		            		// next load.
		            		if(imageName.startsWith("/data/data")) {
		            			File fileToDelete = new File(imageName);
		            			fileToDelete.delete();
		            		} else {
		            			//Image from assets, record its name as deleted
		            			String path = "/data/data/"+getPackageName()+"/temp";
		            			File dir = new File(path);
		            	    	if(!dir.exists()) {
		            	    		dir.mkdir();
		            	    	}
		            	    	File ftxt = new File(path + "/backgrounds.txt");
		            	    	if(ftxt.exists()) {
		            	    		String oldFtxt = readFile(ftxt);
		            	    		// The record has no line breaks, so reading and rewriting it
		            	    		// keeps every earlier entry and adds one more.
		            	    		createFile(ftxt, oldFtxt + imageName + "##");
		            	    	} else {
		            	    		createFile(ftxt, imageName + "##");
		            	    	}
		            		}
							// Descending order means this removal leaves every pending lower
							// position valid.
							final int position = Integer.parseInt(imageSelectedIndex[i]);
							runOnUiThread(new Runnable() {
								public void run() {
									imageAdapter.images.remove(position);
								}
							});
							publishProgress("");
							
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
        protected void onProgressUpdate(String... values) {
		    super.onProgressUpdate(values);
		    try {
		    	// "init" is sent once, before the first deletion.
		    	if(values[0].contains("init")) {
				imagegrid.setAdapter(imageAdapter);
		    	}
		    	imageAdapter.notifyDataSetChanged();
		    }catch(Exception e){}
		}
		
		/**
		 * Re-enables the delete button that onPreExecute disabled.
		 */
		protected void onPostExecute(Void result) {
			try{
				findViewById(R.id.btnImagesDelete).setEnabled(true);
				Dialog.dismiss();
			}
			catch(Exception e){}
			
		}

		
	}
	
	//my setting function for theme
	public String getDTheme(){
		// Returns the stored theme name, "theme4" when none is saved.
		SharedPreferences mTheme = getSharedPreferences("themes", MODE_PRIVATE);
		return mTheme.getString("theme", "theme4");
	}
	/**
	 * Maps theme1 to theme6 to a background gradient and button drawable; any other stored value
	 * leaves the layout's own drawables.
	 */
	public void loadTheme()
	{
			if(getDTheme().equals("theme1"))
			{
				((RelativeLayout) findViewById(R.id.rlimagedelete)).setBackgroundResource(R.drawable.bg_gradient);
				((Button) findViewById(R.id.btnImagesDelete)).setBackgroundResource(R.drawable.send_button);
					
			}
			else if(getDTheme().equals("theme2"))
			{
				((RelativeLayout) findViewById(R.id.rlimagedelete)).setBackgroundResource(R.drawable.bg_gradient_green);
				((Button) findViewById(R.id.btnImagesDelete)).setBackgroundResource(R.drawable.send_button_green);
			}
			else if(getDTheme().equals("theme3"))
			{
				((RelativeLayout) findViewById(R.id.rlimagedelete)).setBackgroundResource(R.drawable.bg_gradient_twitter);
				((Button) findViewById(R.id.btnImagesDelete)).setBackgroundResource(R.drawable.send_button_twitter);
			}
			else if(getDTheme().equals("theme4"))
			{
				((RelativeLayout) findViewById(R.id.rlimagedelete)).setBackgroundResource(R.drawable.bg_gradient_facebook);
				((Button) findViewById(R.id.btnImagesDelete)).setBackgroundResource(R.drawable.send_button_facebook);	
				
			}
			else if(getDTheme().equals("theme5"))
			{
				((RelativeLayout) findViewById(R.id.rlimagedelete)).setBackgroundResource(R.drawable.bg_gradient_google);
				((Button) findViewById(R.id.btnImagesDelete)).setBackgroundResource(R.drawable.send_button_google);	
			}
			else if(getDTheme().equals("theme6"))
			{
				((RelativeLayout) findViewById(R.id.rlimagedelete)).setBackgroundResource(R.drawable.bg_gradient_pink);
				((Button) findViewById(R.id.btnImagesDelete)).setBackgroundResource(R.drawable.send_button_pink);
			}
	}
	
}
