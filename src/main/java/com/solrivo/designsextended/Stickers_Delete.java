/*
 * Lists the user's stickers in a selectable grid and removes the checked ones. processTask gathers
 * image files from the private "stickers" folder and names from the "stickers" asset folder. It
 * drops names recorded in temp/stickers.txt and adds a 100x100 thumbnail per sticker to
 * imageAdapter. The delete button turns the checked positions into the '#'-separated selectImages
 * string and the count cnt, which processTaskSStikersD then reads. That task deletes private files
 * from disk and appends asset names to stickers.txt so they stay hidden on later loads. It also
 * removes the entries from the adapter on the UI thread.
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

public class Stickers_Delete extends Activity {
	
	
	public ImageAdapter imageAdapter;
	public GridView imagegrid;
	/**
	 * Number of checked stickers. selectImages holds their adapter positions, each followed by
	 * '#', e.g. "0#3#5#". Both are filled by the delete button and read by the deletion task.
	 */
	int cnt=0;
	String selectImages ="";
	int imageSelectedID;
	String[] imageSelectedIndex;
	String[] imageSelectedName;
	private long lastId;
	String phone_no;
	private Uri imageUri;
	EasyTracker easyTracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stickers__delete);
		easyTracker = EasyTracker.getInstance(this);
		
		Button selectBtn = (Button)findViewById(R.id.btnStickersDelete);
		selectBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// imageAdapter exists by now, because processTask's onPreExecute runs inside
				// execute() during onCreate.
				int len = imageAdapter.images.size();
				
				// start a fresh selection for this deletion
				cnt = 0;
				selectImages = "";
				
				// Positions are collected in grid order, so selectImages is ascending here; the
				// deletion task reorders them.
				for (int i = 0; i < len; i++) {
					if (imageAdapter.images.get(i).selection) {
						cnt++;
						selectImages = selectImages + i + "#";
					}
				}
				
				
				// With nothing checked, the click does nothing and no event is sent.
				if(cnt!=0){
					new processTaskSStikersD().execute();
											
					easyTracker.send(MapBuilder
							      .createEvent("Delete",     // Event category (required)
							                   "Images",  // Event action (required)
							                   "Stickers", // Event label
							                   null)            // Event value
							      .build());
				}
												
			}
		});
		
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
	
	  // Analytics screen tracking starts and stops with the activity's visible lifetime.
	  EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
	  super.onStop();
	
	  EasyTracker.getInstance(this).activityStop(this);
	}
	
	
	/**
	 * Builds the grid. onPreExecute attaches an empty adapter, doInBackground decodes each sticker
	 * and hands it to the UI thread, and onProgressUpdate refreshes the grid after each one.
	 */
	private class processTask extends AsyncTask<String, String, Void>{
		
		Bitmap[] bmp; 
        private TextView log;

        private ProgressDialog Dialog = new ProgressDialog(Stickers_Delete.this);
        private Spinner s;
        
        @Override
    	protected void onPreExecute() {
			try{
                             
	                // A fresh adapter for each load, so items from an earlier run are not kept.
	                imageAdapter = new ImageAdapter();
	                imagegrid= ((GridView) findViewById(R.id.gvStickersDelete));
	                imagegrid.setAdapter(imageAdapter);
	                imageAdapter.images.clear();
	            
				
	            }catch(Exception e){
	            e.printStackTrace();
	    	
	            }
        	try{
        		Dialog.setCancelable(true);
    			Dialog.setTitle(getString(R.string.loading)+" "+getString(R.string.catStickers));
    			Dialog.setMessage(getString(R.string.catStickers)+" : "+getString(R.string.loadingToShow));
    			Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    			Dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.hide), 
    			  new DialogInterface.OnClickListener() {
    			      @Override
    			      public void onClick(DialogInterface dialog, int which) {
    			          dialog.dismiss();
    	    		  		}
	    			});
    			Dialog.show();
        	}catch(Exception e){
        		
        	}
        }
               
		@Override
		protected Void doInBackground(String... arg0) {
						
			List<String> allFiles = null;
			
			
			try {
					
					// Private stickers come back as absolute paths, which later tells them apart
					// from asset names. A missing folder yields an empty list.
					allFiles = getListFiles(new File("/data/data/"+getPackageName()+"/stickers/"));
					
					AssetManager ass = Stickers_Delete.this.getResources().getAssets();
				        
			        // Asset names are bare file names, relative to the "stickers" asset folder.
			        String files[] = Stickers_Delete.this.getAssets().list("stickers"); 
			            allFiles.addAll(Arrays.asList(files));
						
			            
			            
					// Any file under temp whose path contains "stickers.txt" is read as the hidden
					// list. readFile joins its lines into one string of names, each ended by "##".
					List<String> filesInTemp = getListFiles(new File("/data/data/"+getPackageName()+"/temp/"));
				    String tempFs = "";
					for (int i = 0; i < filesInTemp.size(); i++) {
						if (filesInTemp.get(i).contains("stickers.txt")) {
							tempFs = readFile(new File(filesInTemp.get(i)));
							int deleted = 0; // number of deleted files
					        int size = allFiles.size();
					        if(tempFs.length()>0)
					        	for(int j = 0; j < size; j++)
			                    {
			                        // The last three characters are dropped, so "star.png" becomes
			                        // "star.". The sticker is hidden when a name in the hidden list
			                        // starts with that stem.
			                        String item = allFiles.get(j-deleted).substring(0, allFiles.get(j-deleted).length()-3);
			                        if(("##"+tempFs).contains("##"+item))
			                        {
			                        	// Removing shifts later items left by one, so j-deleted
			                        	// keeps pointing at the current one. After a removal at
			                        	// j=0, the item first at index 1 sits at 0, which j=1
			                        	// minus deleted=1 reads.
			                        	allFiles.remove(j-deleted);
			                            deleted++;
			                        }
			    
			                    }
							
						}
					}
					
			            
					String[] allfiles = allFiles.toArray(new String[allFiles.size()]);
					
					int filesCount= allfiles.length;
					
					bmp = new Bitmap[filesCount];
					
					Dialog.setMax(filesCount);
																	
					//For loop - loops through all sticker images				
					for(int i = 0; i < allfiles.length; i++){
								    
						Log.i("fonts_delete", "File " + i + " : " + allfiles[i]);					
					    
					    Dialog.setProgress(i+1);
					    
						BufferedInputStream buf;
						// Absolute private paths are read from disk; anything else is opened from
						// the assets.
						if (allfiles[i].startsWith("/data/data")) {
							buf = new BufferedInputStream(new FileInputStream(new File(allfiles[i])));
						} else {
							buf = new BufferedInputStream(ass.open("stickers/"+allfiles[i]));
						}
						bmp[i] = BitmapFactory.decodeStream(buf);
						buf.close();
						
						// Thumbnails are forced to 100x100 without filtering, so the aspect ratio
						// is not kept. A file that does not decode is listed without a picture.
						if (bmp[i] != null) bmp[i] = Bitmap.createScaledBitmap(bmp[i], 100, 100, false);
						
						//Add the image to the adapter
						final ImageItem imageItem = new ImageItem();
						
						// id and grid position are the index in the filtered list. name keeps the
						// full path or asset name that deletion needs.
						imageItem.id = i;
						imageItem.name = allfiles[i];
						lastId = i;
						imageItem.img = bmp[i];
						// The adapter's list is changed only on the UI thread; publishProgress
						// then runs notifyDataSetChanged there so the grid shows the new item.
						runOnUiThread(new Runnable() {
							public void run() {
								imageAdapter.images.add(imageItem);
							}
						});
						publishProgress("");
						
												
					} //For Loop
					
				return null;
				
	            }catch(Exception e){
	            e.printStackTrace();
	    	
	            }
			    
			return null; 
		}		
		 
		 @Override
		 protected void onProgressUpdate(String... values) {
		   super.onProgressUpdate(values);
		   try{
			   imageAdapter.notifyDataSetChanged();
		   }catch(Exception e){
			   e.printStackTrace();
		   }
		 }
	        
		@Override
		protected void onPostExecute(Void result) {
			
			try{
				
				Dialog.dismiss();
			}catch(Exception e){
				
			}
		}
		
		
		private boolean isExist(String file) {
			File fileName = new File(file);
			return fileName.exists();
		}

		
	}
	
	
/**
 * Backs the grid with the images list; positions in that list are the indices stored in
 * selectImages.
 */
public class ImageAdapter extends BaseAdapter {
	
		private LayoutInflater mInflater;
		public ArrayList<ImageItem> images = new ArrayList<ImageItem>();
		
		public ImageAdapter() {
			mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		public void initialize() {
			
		}
				
		public int getCount() {
			return images.size();
		}

		
		/**
		 * Returns the position itself rather than the item; code here indexes images directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		
		public void checkForNewImages() {
		
			
		}
		
		
		/**
		 * Reuses recycled rows through ViewHolder. Each view's id is set to its position so the
		 * checkbox listener can find its ImageItem. The checked state is reset from the item
		 * because a recycled row still shows its previous one.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();	
				convertView = mInflater.inflate(R.layout.fontitem, null);
				holder.imageview = (ImageView) convertView.findViewById(R.id.thumbImage);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.itemCheckBox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
						
			ImageItem item = images.get(position);
			
			holder.checkbox.setId(position);
			holder.imageview.setId(position);
			
			holder.checkbox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                int id = cb.getId();
                // The selection flag decides the toggle, and the checkbox is set to match it
                // explicitly.
                if (images.get(id).selection) {
                	cb.setChecked(false);
                    images.get(id).selection = false;
                } else {
                	cb.setChecked(true);
                    images.get(id).selection = true;
                }

                }
            });
			
			holder.imageview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
		   
			
			holder.imageview.setImageBitmap(item.img);
			
			holder.checkbox.setChecked(item.selection);
			
			return convertView;
		}
	}



/**
 * Caches a row's child views so getView does not search the row on each bind.
 */
class ViewHolder {
	ImageView imageview;
	CheckBox checkbox;
}


/**
 * One grid entry: selection is toggled by the row's checkbox and read by the delete button.
 */
class ImageItem {
	int id;
	String name;
	Bitmap img;
	boolean selection;
}


/**
 * Deletes the checked stickers. It relies on cnt and selectImages being set before execute() and
 * on the button staying disabled until onPostExecute.
 */
private class processTaskSStikersD extends AsyncTask<String, String, Void>{
	
    private ProgressDialog Dialog = new ProgressDialog(Stickers_Delete.this);
    
    @Override
	protected void onPreExecute() {
    	try{
    		// No second deletion starts while this one runs
    		findViewById(R.id.btnStickersDelete).setEnabled(false);
    		Dialog.setCancelable(true);
			Dialog.setTitle(getString(R.string.Deleting)+" "+getString(R.string.catStickers));
			Dialog.setMessage(getString(R.string.Deleting)+"...");
			Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			Dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.hide), 
			  new DialogInterface.OnClickListener() {
			      @Override
			      public void onClick(DialogInterface dialog, int which) {
			          dialog.dismiss();
	    		  		}
			});
			Dialog.show();
    		
    	}catch(Exception e){
    		
    	}
    }

	@Override
	protected Void doInBackground(String... arg0) {
		
		try{
			
			Dialog.setMax(cnt);
						
			imagegrid= (GridView)findViewById(R.id.gvStickersDelete);
			// The "init" update re-attaches the adapter on the UI thread before any removal.
			publishProgress("init");
			
			imageSelectedName = new String[cnt];
			
			// split drops trailing empty strings, so "0#3#5#" yields exactly cnt entries: "0",
			// "3", "5".
			imageSelectedIndex =  selectImages.split("#");
			
			// highest index first, so removing an item does not shift the ones still to remove
			Arrays.sort(imageSelectedIndex, new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					// Compares as integers, not text, so "10" sorts above "9"; 0,3,5 becomes
					// 5,3,0.
					return Integer.valueOf(rhs).compareTo(Integer.valueOf(lhs));
				}
			});
			
			for (int i = 0; i < cnt; i++) {
				
				Dialog.setProgress(i+1);
				//deleting
							
			  try {  	
		        		  
				  	//deleting one by one the selected images 
				  	imageSelectedName[i] = imageAdapter.images.get(Integer.parseInt(imageSelectedIndex[i])).name;
					// The name is read before this index's removal is posted. Later indices are
					// lower, so earlier removals never move it.
					String imageName = imageSelectedName[i];
					
					
					// Private files are deleted outright; asset stickers cannot be removed from
					// the package, so they are only recorded as hidden.
					if (imageName.startsWith("/data/data")) {
						
						File fileToDelete = new File(imageName);
						fileToDelete.delete();
					    
					}else{
						
						String path="/data/data/"+getPackageName()+"/temp";
						
	                    File dir = new File (path);
	                    
	                       // create folder if not exits
	                     if(!dir.exists())
	                         dir.mkdir();
		                    
	                     // The list is rewritten in full: "star.png##" plus "moon.png" becomes
	                     // "star.png##moon.png##", the form the loader's "##" match expects.
	                     File ftxt = new File (path+"/stickers.txt");
	                     
	                     //if exist append the new sticker to the previous data
	                     if(ftxt.exists()){
	                    	 String oldFtxt = readFile(ftxt);
	                    	 createFile(ftxt,oldFtxt+imageName+"##");
	                     }else{ //create a new file and write on it the deleted stickers
	                    	 createFile(ftxt,imageName+"##");
	                     }
	                     
	                     
					}
					
					//removing the record from the imageAdapter
					final int position = Integer.parseInt(imageSelectedIndex[i]);
					// Removal runs on the UI thread, and the following progress update refreshes
					// the grid.
					runOnUiThread(new Runnable() {
						public void run() {
							imageAdapter.images.remove(position);
						}
					});
					publishProgress("");
		        
			  	}
						
	             catch(Exception e){
	            		 // A failure on one sticker is logged and the loop moves on to the next.
	            		 e.printStackTrace();
             	 }
              
				
				    	      
			} //for loop
			

			return null;
		
	}catch(Exception e){
		e.printStackTrace();
	
     }
		
	return null;
	
}
	
	
	 @Override
	 protected void onProgressUpdate(String... values) {
	   super.onProgressUpdate(values);
	   try{
		   // Any other value only refreshes the grid.
		   if(values[0].contains("init"))
		   imagegrid.setAdapter(imageAdapter);
		   imageAdapter.notifyDataSetChanged();
		   
	   }catch(Exception e){
	   }
	 }
        
	@Override
	protected void onPostExecute(Void result) {
		
		try{
			// Re-enables the button disabled in onPreExecute so another deletion can start.
			findViewById(R.id.btnStickersDelete).setEnabled(true);
			Dialog.dismiss();
	    	
	    	
    }catch(Exception e){
    	
    	
    }
	}
	
}


//Read files and folders in the specified directory and its subdirectories
private List<String> getListFiles(File parentDir) {
	
    ArrayList<String> inFiles = new ArrayList<String>();
    if(parentDir.exists()){
	    File[] files = parentDir.listFiles();
	    
	    for (File file : files) {
	        // Recurses into subfolders, so nested files appear with their full paths; folders
	        // themselves are not listed.
	        if (file.isDirectory()) {
	            inFiles.addAll(getListFiles(file));
	        } else {
	                inFiles.add(file.getPath());
	        }
	    }
	    return inFiles;
    }
    return inFiles;
}

 


/**
 * Replaces the file's whole content with tempFs. FileOutputStream truncates the file, and
 * createNewFile only matters when it is missing. Errors are only printed.
 */
private void createFile(File file, String tempFs){
	try {
		
		file.createNewFile();
        
		FileOutputStream fOut = new FileOutputStream(file);
	    OutputStreamWriter myOutWriter = 
	                            new OutputStreamWriter(fOut);

	    	myOutWriter.append(tempFs);
	    	myOutWriter.close();
    	
	    	fOut.close();
		
	} catch (Exception e) {
		e.printStackTrace();
	}
	
} //createFile

 

//Read the content of the text files for the deleted images
private String readFile(File file){
	String tempFs ="";
	try {
	        
			 FileInputStream is;
	         BufferedReader reader;
	         
	         is = new FileInputStream(file);
	         reader = new BufferedReader(new InputStreamReader(is));
	         
	         	         
	         String tempF ="";
	         // Line breaks are dropped when joining, so "a##" and "b##" on two lines read as
	         // "a##b##". A missing or unreadable file gives an empty string.
	         while((tempF = reader.readLine()) != null) {
	        	 tempFs =tempFs + tempF;
	         }
	         
	         reader.close();
        
        }catch (Exception e) {
      e.printStackTrace();
 }	    
	
	return tempFs;
	
} //readFile


/**
 * Returns "theme4" when no theme was saved in the private "themes" preferences.
 */
public String getDTheme(){
	
	SharedPreferences prefs =  getSharedPreferences("themes",MODE_PRIVATE);
	return prefs.getString("theme", "theme4");
}


/**
 * Applies the background and button drawables for the saved theme; an unknown value keeps the
 * layout's own.
 */
public void loadTheme(){
	
	if (getDTheme().equals("theme1")) {
		
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlstickersdelete);
		rl.setBackgroundResource(R.drawable.bg_gradient);
		Button btn = (Button)findViewById(R.id.btnStickersDelete);
		btn.setBackgroundResource(R.drawable.send_button);
								
	}else if (getDTheme().equals("theme2")) {
			
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlstickersdelete);
			rl.setBackgroundResource(R.drawable.bg_gradient_green);
			Button btn = (Button)findViewById(R.id.btnStickersDelete);
			btn.setBackgroundResource(R.drawable.send_button_green);
			
	}else if (getDTheme().equals("theme3")) {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlstickersdelete);
		rl.setBackgroundResource(R.drawable.bg_gradient_twitter);
		Button btn = (Button)findViewById(R.id.btnStickersDelete);
		btn.setBackgroundResource(R.drawable.send_button_twitter);
		
	}else if (getDTheme().equals("theme4")) {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlstickersdelete);
		rl.setBackgroundResource(R.drawable.bg_gradient_facebook);
		Button btn = (Button)findViewById(R.id.btnStickersDelete);
		btn.setBackgroundResource(R.drawable.send_button_facebook);
					
	}else if (getDTheme().equals("theme5")) {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlstickersdelete);
		rl.setBackgroundResource(R.drawable.bg_gradient_google);
		Button btn = (Button)findViewById(R.id.btnStickersDelete);
		btn.setBackgroundResource(R.drawable.send_button_google);
					
	}else if (getDTheme().equals("theme6")) {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlstickersdelete);
		rl.setBackgroundResource(R.drawable.bg_gradient_pink);
		Button btn = (Button)findViewById(R.id.btnStickersDelete);
		btn.setBackgroundResource(R.drawable.send_button_pink);
					
	}
}



}
