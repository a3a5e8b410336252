/*
 * Lists font previews from the app's private per-language font folders and from the bundled
 * "fonts" assets, shows them in a checkable grid, and deletes or hides the chosen ones. On
 * creation processTask builds a fresh ImageAdapter in the background, skips names recorded in
 * temp/fonts.txt, decodes each .jpg preview and adds it to the adapter on the UI thread. The
 * delete button stores the checked positions as a "#"-joined string and their count in the fields
 * selectImages and cnt, then starts processTaskSFontsD, which reads those fields. That task
 * removes private preview and font files from disk, appends asset names to temp/fonts.txt instead,
 * and drops each item from the adapter, highest position first.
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

public class Fonts_Delete extends Activity  {
	
	private Uri imageUri;
	public GridView imagegrid;
	String phone_no ;
	int cnt = 0;
	String selectImages = "";
	private long lastId;
	 EasyTracker easyTracker;
	/**
	 * Each name is lower-cased and used as a subfolder under the private fonts directory when
	 * collecting previews.
	 */
	String languages[] = new String[]{"English","Arabic","Hindi","Urdo"};
	/**
	 * One grid entry: name holds either an absolute path under /data/data or a bare asset file
	 * name, and the delete task picks its branch from that prefix.
	 */
	class ImageItem
	{
		Bitmap img;
		boolean selection;
		int id;
		String name;
		
	}
	public ImageAdapter imageAdapter;
	
	/**
	 * Backs the grid with the images list, which is filled and emptied only through Runnables
	 * posted to the UI thread by the two tasks.
	 */
	public class ImageAdapter extends BaseAdapter
	{
		
		public ArrayList<ImageItem> images = new ArrayList<ImageItem>();
	

		private LayoutInflater mInflater;
		
			
        	
		public ImageAdapter() {
			mInflater =(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public void initialize()
		{
			
		}


		public void checkForNewImages() {
				
			
		}
		// Get count of items
		@Override
		public int getCount() {
			
			return images.size();
		}
		// Get item at position pos
		@Override
		public Object getItem(int pos) {
			
			// Returns the position itself rather than the ImageItem; the click handlers index
			// images directly instead.
			return pos;
		}
		// Get ID for item at position pos
		@Override
		public long getItemId(int pos) {
			
			return pos;
		}	
		// Get view for item in position pos
		@Override
		public View getView(int pos, View v, ViewGroup parent) {
			// Reuses the recycled row's ViewHolder so the child views are looked up only once per
			// inflated row.
			ViewHolder holder;
		        if (v == null) {
		            holder = new ViewHolder();
		            v = mInflater.inflate(R.layout.fontitem, null);
		            holder.imageview = (ImageView) v.findViewById(R.id.thumbImage);
		            holder.checkbox = (CheckBox) v.findViewById(R.id.itemCheckBox);
		            v.setTag(holder);
		        } else {
		            holder = (ViewHolder) v.getTag();
		        }
		        
		        ImageItem image = images.get(pos);
		        
			// The position is stored as the view id each time a row is bound, because a recycled
			// row may now show a different item and the click listener reads the id to find it.
			holder.checkbox.setId(pos);
		        holder.imageview.setId(pos);
		     
		        
		        holder.checkbox.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		                CheckBox cb = (CheckBox) v;
		                int id = cb.getId();
		                
		                // The stored selection, not the box's current state, decides the toggle,
		                // and the box is then forced to match it, so the visible check and the
		                // item stay in step.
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
		            public void onClick(View v) {
		                // Tapping the preview image does nothing
		            }
		        });
		        // The checked state is restored from the item on every bind; without this a
		        // recycled row would keep the previous item's check mark.
		        holder.imageview.setImageBitmap(image.img);
		        holder.checkbox.setChecked(image.selection);
		        
			return v;

		}
		
				
	}
	
	
	
	
	

	class ViewHolder {
	    ImageView imageview;
	    CheckBox checkbox;
	}
	

    /**
     * Filled by the delete task: names of the selected items and their positions parsed from
     * selectImages.
     */
    String[] imageSelectedName, imageSelectedIndex;
	int imageSelectedID;
	
	
	/**
	 * Deletes or hides the cnt selected fonts whose positions are listed in selectImages; both
	 * fields must be set before execute.
	 */
	private class processTaskSFontsD extends AsyncTask<String, String, Void>
	{
		private ProgressDialog Dialog = new ProgressDialog(Fonts_Delete.this);
		
		@Override
		protected void onPreExecute() {
				 try
				 {
					 Dialog.setCancelable(true);
				     Dialog.setTitle(getString(R.string.Deleting) + " " + getString(R.string.catFonts));
				     Dialog.setMessage(getString(R.string.Deleting)+"...");
				     Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);        
				     // The negative button only closes the dialog; the task keeps running.
				     Dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.hide), new DialogInterface.OnClickListener()
				             {
				     		
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
				     			 
				             });
				     
	           	     Dialog.show();
	           	     
					 
				 }
				catch(Exception ex)							 
				 {
					 
				 }
		}
		@Override
		protected Void doInBackground(String... arg0) {
			
			try 
			{
				
			 	
				Dialog.setMax(cnt);
				imagegrid = (GridView) findViewById(R.id.gvFontsDelete);
				// On the UI thread, "init" reattaches imageAdapter to the grid before the removals
				// start.
				publishProgress(new String[]{"init"});
				
				imageSelectedName = new String[cnt];
				// For "0#2#5#" the split gives ["0","2","5"] because trailing empty strings are
				// dropped; after the sort it is ["5","2","0"].
				imageSelectedIndex = selectImages.split("#");
				// Highest index first (numerically), so removals don't shift the remaining indices
			    Arrays.sort(imageSelectedIndex, new Comparator<String>() {
			        @Override
			        public int compare(String a, String b) {
			            return Integer.parseInt(b) - Integer.parseInt(a);
			        }
			    });
				
				for(int i=0; i <cnt; i++)
				{	
					 Dialog.setProgress(i+1);
					 
		        	try
		        	{
		        		
		        		// i walks the sorted positions, so i = 0 names the highest selected
		        		// position.
		        		imageSelectedName[i] = imageAdapter.images.get(Integer.parseInt(imageSelectedIndex[i])).name;
		        		
		        		String imageName = imageSelectedName[i];
		        		

                        // The font file sits beside its preview with the same base name, so
                        // "/data/data/p/fonts/english/abc.jpg" becomes ".../abc.ttf".
                        String fontName = imageSelectedName[i].substring(0, imageSelectedName[i].length() - 3);
                        fontName += "ttf";
		        		
		        		// Private files live under /data/data and can be deleted; anything else is
		        		// an asset name.
		        		if(imageName.startsWith("/data/data"))
						{
						   File fileToDelete = new File(imageName);
						   fileToDelete.delete();
		        		
                          File fileToDelete1 = new File(fontName);
                          fileToDelete1.delete();
						    
						}
						else
						{
							// Bundled asset fonts can't be deleted; remember them as hidden in temp/fonts.txt
							String filePath = "/data/data/" + getPackageName() + "/temp";
							File tempFolder = new File(filePath);
							if(!tempFolder.exists())
							{
								tempFolder.mkdir();
							}
							File ftxt = new File(filePath + "/fonts.txt");
							// createFile overwrites, so the old list is read and the new name
							// appended to it, keeping entries joined by "##".
							if(ftxt.exists())
							{
								String oldFtxt = readFile(ftxt);
								createFile(ftxt,oldFtxt + imageName + "##");
							}
							else
							{
								createFile(ftxt,imageName + "##");
							}
							
						}
		        		
		        		
		        		// Removing 5 before 2 before 0 keeps each remaining position valid in the
		        		// shifted list.
		        		final int removed = Integer.parseInt(imageSelectedIndex[i]);
		        		runOnUiThread(new Runnable() {
		        			public void run() {
		        				imageAdapter.images.remove(removed);
		        			}
		        		});
		        		
						
		        		 // Triggers notifyDataSetChanged on the UI thread after this item's
		        		 // removal has been queued.
		        		 publishProgress(new String[]{""});
		        		
						
		        	}
		        	catch(Exception ex)
		        	{
		        		ex.printStackTrace();
		        	}
					
				}		
				
			} 
			catch (Exception ex) 
			{
				
				ex.printStackTrace();
			}
			
			return null ;
		}
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			try
			{
				if(values[0].contains("init"))
				{
					 imagegrid.setAdapter(imageAdapter);
				}
				
				imageAdapter.notifyDataSetChanged();
				
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
		}
		
		protected void onPostExecute(Void result) {
		
				
			try
			{
			
				Dialog.dismiss();
			}
			catch(Exception ex)
			{
				
			}
			
		}
		
	}
	
	/**
	 * Loads every visible font preview into a new adapter and binds it to the grid.
	 */
	private class processTask extends AsyncTask<String, String, Void>
	{
		Bitmap bmp[];
		
		private ProgressDialog Dialog = new ProgressDialog(Fonts_Delete.this);
		
		private TextView log;
		private Spinner s;
		
		protected void onPreExecute() {
			
			 try
			 {
				 
				 
				 Dialog.setCancelable(true);
			     Dialog.setTitle(getString(R.string.loading) + " " + getString(R.string.catFonts));
			     Dialog.setMessage(getString(R.string.catFonts) + " : " + getString(R.string.loadingToShow));
			     Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);        
			     Dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.hide), new DialogInterface.OnClickListener()
			             {
			     		
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
			     			 
			             });
			     
           	     Dialog.show();
				 
			 }
			catch(Exception ex)							 
			 {
				
				 
			 }
		}
		
		
		@Override
		protected Void doInBackground(String... arg0) {
			
			try 
			{
			 	
				// A new adapter replaces any previous one; the delete button and delete task both
				// use this field.
				imageAdapter = new ImageAdapter();
                imagegrid = (GridView) findViewById(R.id.gvFontsDelete);
					
				publishProgress(new String[]{"init"});
				
				
				imageAdapter.images.clear();
				
			} 
			catch (Exception ex) 
			{
				
				ex.printStackTrace();
			}
			
			int c = 0 ;
			
			try 
		    {	
				List<String> allFiles = new ArrayList<String>();
            	for(int j=0; j <languages.length; j++)
        	 	{
            	
                   // Recursively gathers absolute paths of every file in each language folder; a
                   // missing folder adds nothing.
                   List<String> files = getListFiles(new File("/data/data/" + getPackageName() + "/fonts/" + languages[j].toLowerCase() + "/"));
				   allFiles.addAll(files);
        	 	}
            	 
              
               AssetManager ass = getResources().getAssets();
               // Asset entries are bare file names, so they are later opened through the
               // AssetManager with the "fonts/" prefix.
               String files[] = getAssets().list("fonts");
               allFiles.addAll(Arrays.asList(files));
                
               String filePath = "/data/data/" + getPackageName() + "/temp";
            
               // Returns an empty list if the temp folder does not exist yet, so nothing is
               // filtered.
               List<String> filesInTemp = getListFiles(new File(filePath + "/"));
				   
               // Drop fonts listed as hidden in temp/fonts.txt
               for(int i=0; i < filesInTemp.size(); i++)
			   {
            	   if(filesInTemp.get(i).contains("fonts.txt"))
				   {
            		   String tempFs = readFile(new File(filesInTemp.get(i)));
            		   // deleted counts removals so far; j - deleted maps the original index onto
            		   // the shrinking list, for example after one removal original j = 3 reads
            		   // index 2.
            		   int deleted = 0;
            		   int size = allFiles.size();
					   if(tempFs.length() > 0)
					    {
						   for(int j=0; j < size; j++)
						   {
       	        	         // Dropping the last three characters turns "abc.jpg" or "abc.ttf"
       	        	         // into "abc.", so one hidden entry filters out both the preview and
       	        	         // the font file of that name when a hidden name starts with it.
       	        	         String item = allFiles.get(j-deleted).substring(0,allFiles.get(j-deleted).length()-3);
       	        	   
       	        	         // Prefixing both sides with "##" anchors the match at an entry
       	        	         // boundary, so "bc." does not match inside a hidden "abc.jpg".
       	        	         if(("##" + tempFs).contains("##" + item))
       	        	         {
       	        	        	allFiles.remove(j-deleted);
       	        	        	deleted++;
       	        	         }
							
						   }
					    }
					    
				   }
				   
			   }
               
                String[] allfiles = allFiles.toArray(new String[allFiles.size()]);
                
                // Each font is expected to contribute a .jpg preview and one other file, so half
                // the entry count is the progress maximum; a preview may lack its font file, so
                // the preview array has a slot for every entry.
                int fontsCount = allfiles.length / 2 ;
                // For 10 entries the progress maximum is 5, while bmp gets 10 slots because c
                // counts only .jpg files.
                bmp = new Bitmap[allfiles.length];
                Dialog.setMax(fontsCount);
			    for(int i=0; i < allfiles.length ; i++)
			    {
			    	if(allfiles[i].endsWith(".jpg"))
			    	{
				        Log.i("fonts_delete", "File " + c + " : " + allfiles[i]);
				        Dialog.setProgress(c+1);
				         
				         BufferedInputStream buf = null;
				         // Paths under /data/data are read from disk; other names are opened from
				         // the bundled assets.
				         if(allfiles[i].startsWith("/data/data"))
				         {
				        	 buf = new BufferedInputStream(new FileInputStream(new File(allfiles[i])));
				         }
				         else
				         {
				        	 buf = new BufferedInputStream(ass.open("fonts/" + allfiles[i]));
				         }
				         
				         bmp[c]=BitmapFactory.decodeStream(buf);
				         buf.close();
				         
				         final ImageItem imageItem = new ImageItem();
				         
				         // c counts decoded previews only, so ids run 0, 1, 2 across .jpg files
				         // and skip the font files between them.
				         imageItem.id = c;
					     imageItem.name = allfiles[i];
					     
				        
					     lastId = c;
					     imageItem.img = bmp[c];
					     
					     // The item is added on the UI thread because the adapter list is read
					     // there by the grid.
					     runOnUiThread(new Runnable() {
					    	 public void run() {
					    		 imageAdapter.images.add(imageItem);
					    	 }
					     });
				        
					     publishProgress(new String[]{""});
				        
					     c++;
				        
			    	}
			      
			    }
		    
	        } 
		    catch (Exception ex) 
		    {
			
			    ex.printStackTrace();
		    }
			
			
			return null ;
		}
		@Override
		protected void onProgressUpdate(String... values) {
			
			super.onProgressUpdate(values);
			try
			{
				if(values[0].contains("init"))
				{
					 imagegrid.setAdapter(imageAdapter);
				}
				
				imageAdapter.notifyDataSetChanged();
				
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
		}
		
		protected void onPostExecute(Void result) {
		
				
			try
			{
				
				Dialog.dismiss();
			}
			catch(Exception ex)
			{
				
			}
			
		}
		
		private boolean isExist(String file) {
		      
			   File fileName = new File(file);
			   return fileName.exists();
			   
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_fonts__delete);
		
		easyTracker = EasyTracker.getInstance(this);
		
		Button selectBtn = (Button) findViewById(R.id.btnFontsDelete);
			
			selectBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The count and position string are rebuilt from scratch on each press, for
					// example positions 0 and 2 checked give cnt = 2 and "0#2#".
					cnt = 0;
					selectImages = "";
					
					int len = imageAdapter.images.size();
					
					for (int i = 0 ; i < len ; i ++) {
						
						if (imageAdapter.images.get(i).selection) {
							cnt ++;
							
							selectImages += i + "#";
						}
					}
					
					// With nothing checked no task starts and no analytics event is sent.
					if(cnt != 0)
					{
						
						new processTaskSFontsD().execute();
						
					    easyTracker.send(MapBuilder
				    		      .createEvent("Delete",     // Event category (required)
				    		                   "Fonts",  // Event action (required)
				    		                   "Fonts",    // Event label
				    		                   null)            // Event value
				    		      .build()
				    		  );
		 
					}
				}
			});
		
	    // Loading runs in the background and sets imageAdapter itself; the theme is applied
	    // straight after on the UI thread.
	    new processTask().execute();
		
		loadTheme();
	}

	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		return true;
	}
	
      
    



    @Override
    protected void onStart() 
    {
       super.onStart();
       
       EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
       super.onStop();
       
       EasyTracker.getInstance(this).activityStop(this);
    }
	
	/**
	 * Walks parentDir depth first and returns the path of every regular file beneath it; returns
	 * an empty list when parentDir is absent.
	 */
	private List<String> getListFiles(File parentDir) 
	{
	    ArrayList<String> inFiles = new ArrayList<String>();
	    
	    if(parentDir.exists())
	    {
		    File[] files = parentDir.listFiles();
		    for (File file : files) {
		        if (file.isDirectory()) {
		            inFiles.addAll(getListFiles(file));
		        } else {
		            inFiles.add(file.getPath());
		        }
		    }
		    
	    }
	    
	    return inFiles;
	}
	
	/**
	 * Creates the file if needed and replaces its whole content with text; errors are printed and
	 * otherwise ignored.
	 */
	private void createFile(File file, String text)
	{
		   try 
		   {
			file.createNewFile();
			FileOutputStream fOut = new FileOutputStream(file);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			myOutWriter.append(text);

			myOutWriter.close();
			fOut.close();
			
			} 
			catch (Exception e) 
			{
			  e.printStackTrace();
			}
		}
	
	/**
	 * Joins all lines with no separator, so line breaks in fonts.txt are lost; returns "" if the
	 * file cannot be read.
	 */
	private String readFile(File file)
    {
		String line = null;
		String tempFs = "";
		try 
		{
			 FileInputStream is = new FileInputStream(file);

			 BufferedReader br = new BufferedReader(new InputStreamReader(is));

			 while ((line = br.readLine()) != null) 
			 {
			   tempFs += line;
			 }
			 
			 br.close();

		 } 
		 catch (Exception e) 
		 {
		   e.printStackTrace();
		 }
		
		return tempFs;
    }

	
	/**
	 * Reads the saved theme key from the "themes" preferences, defaulting to "theme4".
	 */
	public String getDTheme()
	{
		SharedPreferences prefs = getSharedPreferences("themes", MODE_PRIVATE);
		return prefs.getString("theme", "theme4");
	}
	
	/**
	 * Sets the matching background and button drawables for theme1 to theme6; any other value
	 * leaves the layout's own drawables in place.
	 */
	public void loadTheme()
	{
		
		if(getDTheme().equals("theme1"))
		{
			
			
			RelativeLayout wrapLayout = (RelativeLayout) findViewById(R.id.rlfontdelete);
			wrapLayout.setBackgroundResource(R.drawable.bg_gradient);
			
			Button send = (Button) findViewById(R.id.btnFontsDelete);
			send.setBackgroundResource(R.drawable.send_button);
			
		}
		else if(getDTheme().equals("theme2"))
		{
			
			
			RelativeLayout wrapLayout = (RelativeLayout) findViewById(R.id.rlfontdelete);
			wrapLayout.setBackgroundResource(R.drawable.bg_gradient_green);
			
			Button send = (Button) findViewById(R.id.btnFontsDelete);
			send.setBackgroundResource(R.drawable.send_button_green);
			
		}
		else if(getDTheme().equals("theme3"))
		{
			
			
			RelativeLayout wrapLayout = (RelativeLayout) findViewById(R.id.rlfontdelete);
			wrapLayout.setBackgroundResource(R.drawable.bg_gradient_twitter);
			
			Button send = (Button) findViewById(R.id.btnFontsDelete);
			send.setBackgroundResource(R.drawable.send_button_twitter);
			
			
		}
        else if(getDTheme().equals("theme4"))
		{
			
			
			RelativeLayout wrapLayout = (RelativeLayout) findViewById(R.id.rlfontdelete);
			wrapLayout.setBackgroundResource(R.drawable.bg_gradient_facebook);
			
			Button send = (Button) findViewById(R.id.btnFontsDelete);
			send.setBackgroundResource(R.drawable.send_button_facebook);
			
			
		}
		else if(getDTheme().equals("theme5"))
		{
			
			
			RelativeLayout wrapLayout = (RelativeLayout) findViewById(R.id.rlfontdelete);
			wrapLayout.setBackgroundResource(R.drawable.bg_gradient_google);
			
			Button send = (Button) findViewById(R.id.btnFontsDelete);
			send.setBackgroundResource(R.drawable.send_button_google);
			
			
		}
		else if(getDTheme().equals("theme6"))
		{
			
			
			RelativeLayout wrapLayout = (RelativeLayout) findViewById(R.id.rlfontdelete);
			wrapLayout.setBackgroundResource(R.drawable.bg_gradient_pink);
			
			Button send = (Button) findViewById(R.id.btnFontsDelete);
			send.setBackgroundResource(R.drawable.send_button_pink);
			
			
		}
		
		
	}
	
}
