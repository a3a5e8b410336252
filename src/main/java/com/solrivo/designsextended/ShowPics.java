/*
 * Shows one remote image and lets the user store it in the app's private data folder. onCreate
 * reads a relative path from the PATH extra, starts processTask to fetch and decode the image off
 * the UI thread, and applies the saved colour theme. The task writes the shared bmp field.
 * onPostExecute puts bmp on screen, and the Save button hands it to saveBitmap. saveBitmap copies
 * the path's folder and file name under the app folder and checks that the result stays inside it.
 * It then picks JPEG or PNG, and the confirmation message, from the folder name.
 */
package com.solrivo.designsextended;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ShowPics extends Activity {
	
	/**
	 * Relative image path from the PATH extra, e.g. "stickers/star.png". The part before the last
	 * '/' names both the local folder and the analytics label. The field stays null when the
	 * intent has no extras.
	 */
	String path;
	ImageView imageView;
	Button btnSave;
	OutputStream outputStream = null;
	EasyTracker easyTracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showpics);
		easyTracker = EasyTracker.getInstance(this);
		Bundle extras = getIntent().getExtras();
        if (extras != null) {
            path = extras.getString("PATH");
        }
		
        imageView = (ImageView) findViewById(R.id.imageView1);
		btnSave = (Button)findViewById(R.id.button1);
		
		// bmp is null until the download finishes, and stays null if it fails; saveBitmap then
		// reports failure instead of writing a file.
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//Save the image in the app folder
				saveBitmap(bmp);
				
				// The label is the path's folder part, so saves are counted per folder such as
				// "stickers".
				easyTracker.send(MapBuilder
					      .createEvent("Save",     // Event category (required)
					                   "images",  // Event action (required)
					                   path.substring(0, path.lastIndexOf('/')), // Event label
					                   null)            // Event value
					      .build());
										
			} //onClick
		});
		
		
		// From Honeycomb on, plain execute() uses a serial executor shared by every AsyncTask; the
		// thread pool lets this download run alongside other tasks.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			//download of the image 
			new processTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);// Multithreading
		}else {
			//download of the image 
			new processTask().execute();
		}
				
		loadTheme();
		
		
	} //onCreate

	
	/**
	 * Builds the target by copying the image path under the app folder. "stickers/star.png" gives
	 * folder "stickers" and file "/data/data/<package>/stickers/star.png", because the substring
	 * from the last '/' keeps the slash. A bad path, a null bitmap or a write error each end in
	 * the catch block with a log entry and the msgnotsave toast.
	 */
	public void saveBitmap(Bitmap bm) {
        
		try {
			String folderName = path.substring(0, path.lastIndexOf('/')); // get the folder name
			
            String mBaseFolderPath="/data/data/"+getPackageName()+"/"+folderName;
            
            String mFilePath= mBaseFolderPath + path.substring(path.lastIndexOf('/'), path.length());
            // A path such as "../x/y.png" canonicalises outside the package folder and is refused
            // before any folder is created.
            if (!isInsideAppFolder(new File(mFilePath))) {
            	throw new IOException("Invalid image path: " + path);
            }
            // An image not loaded yet, or whose download failed, is not saved: no empty file is left.
            if (bm == null) {
            	throw new IOException("Image not loaded: " + path);
            }
            
            // mkdirs also creates missing parents when the folder part is nested, such as "a/b".
            File baseFolder = new File(mBaseFolderPath);
            if (!baseFolder.exists()) {
            	baseFolder.mkdirs();
            }
            
            
            // Opening the stream truncates an earlier file of the same name, so saving again
            // overwrites it. Quality 100 is the top JPEG setting; PNG is lossless, ignores it and
            // keeps transparency for non-background images.
            FileOutputStream fileOut=new FileOutputStream(mFilePath);
            if(folderName.contains("background"))
            	bm.compress(Bitmap.CompressFormat.JPEG, 100, fileOut);
            else
            	bm.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
	                 
            fileOut.flush();
            fileOut.close();
            // The message follows the first matching word in this order; a folder matching none of
            // them saves with no toast.
            if (folderName.contains("background")) {
				Toast.makeText(getApplicationContext(), getString(R.string.msgsaveBackground), Toast.LENGTH_SHORT).show();
			} else if (folderName.contains("sticker")){
				Toast.makeText(getApplicationContext(), getString(R.string.msgsaveSticker), Toast.LENGTH_SHORT).show();
			} else if (folderName.contains("frame")){
				Toast.makeText(getApplicationContext(), getString(R.string.msgsaveFrame), Toast.LENGTH_SHORT).show();
			} else if (folderName.contains("filter")){
				Toast.makeText(getApplicationContext(), getString(R.string.msgsaveFilter), Toast.LENGTH_SHORT).show();
			}
          } catch (Exception e) {
              Log.e("Could not save", e.toString());
              Toast.makeText(getApplicationContext(), getString(R.string.msgnotsave), Toast.LENGTH_SHORT).show();
          }
    }
	
	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator on
	 * base stops a sibling folder whose name merely starts with the package name from passing the
	 * prefix test.
	 */
	private boolean isInsideAppFolder(File file) throws IOException {
		String base = new File("/data/data/"+getPackageName()).getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	
	/**
	 * Downloads and decodes the image in the background, then shows it. It returns no result; the
	 * image is passed through the activity's bmp field.
	 */
	private class processTask extends AsyncTask<String, String, Void>{
        private TextView log;

        private ProgressDialog Dialog = new ProgressDialog(ShowPics.this);
        private Spinner s;
        
        @Override
    	protected void onPreExecute() {
    		
    		Dialog.setCancelable(true);
    		Dialog.setTitle(getString(R.string.loadingSImg));
    		Dialog.setMessage(getString(R.string.loadingToSave));
    		
    		Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    		
			// The negative button only hides the dialog; the download keeps running and
			// onPostExecute still shows the image.
			Dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.hide), 
			  new DialogInterface.OnClickListener() {
			      @Override
			      public void onClick(DialogInterface dialog, int which) {
			          dialog.dismiss();
    		  		}
    			});
			Dialog.show();
			Dialog.setMax(1);
			
        }
               
		@Override
		protected Void doInBackground(String... params) {
			
			try {
		        
				// A path with characters not allowed in a URI makes the HttpGet constructor throw,
				// and the catch below then leaves no image.
				HttpGet httpRequest = new HttpGet("http://host.example/photoeditor/images/"+path); 
				
		      HttpClient httpclient = new DefaultHttpClient();

		      HttpResponse response = httpclient.execute(httpRequest);

		      HttpEntity entity = response.getEntity();

		      // BufferedHttpEntity reads the whole body into memory first, so the decoder gets a
		      // complete stream. decodeStream returns null for data it cannot decode, which leaves
		      // bmp null.
		      BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
		      
		      bmp = BitmapFactory.decodeStream(bufHttpEntity.getContent());
		      //close the connection
		      httpRequest.abort();	
		        
			} catch (Exception e) {
			  // Network and decode failures are only printed; bmp keeps its previous value, null
			  // on first load.
			  e.printStackTrace();
			}
			
			return null; 
		}		
		 
		 @Override
		 protected void onProgressUpdate(String... values) {
		   super.onProgressUpdate(values);
		   Dialog.setMessage(values[0]);
		 }
	        
		@Override
		protected void onPostExecute(Void result) {
			
			Dialog.dismiss();
			// Runs on the UI thread after the download; a null bmp leaves the view empty.
			imageView.setImageBitmap(bmp);
		}		
	}

	
	/**
	 * Reads the chosen theme from the private "themes" preferences, falling back to "theme4" when
	 * none was saved.
	 */
	public String getDTheme(){
		
		SharedPreferences prefs =  getSharedPreferences("themes",MODE_PRIVATE);
		return prefs.getString("theme", "theme4");
	}

	
	/**
	 * Each branch re-reads the preference; a value outside theme1 to theme6 keeps the layout's own
	 * backgrounds.
	 */
	public void loadTheme(){
		
		if (getDTheme().equals("theme1")) {
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlshowpic);
			rl.setBackgroundResource(R.drawable.bg_gradient);
			Button btn = (Button)findViewById(R.id.button1);
			btn.setBackgroundResource(R.drawable.send_button);
									
		}else if (getDTheme().equals("theme2")) {
				
				RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlshowpic);
				rl.setBackgroundResource(R.drawable.bg_gradient_green);
				Button btn = (Button)findViewById(R.id.button1);
				btn.setBackgroundResource(R.drawable.send_button_green);
				
		}else if (getDTheme().equals("theme3")) {
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlshowpic);
			rl.setBackgroundResource(R.drawable.bg_gradient_twitter);
			Button btn = (Button)findViewById(R.id.button1);
			btn.setBackgroundResource(R.drawable.send_button_twitter);
			
		}else if (getDTheme().equals("theme4")) {
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlshowpic);
			rl.setBackgroundResource(R.drawable.bg_gradient_facebook);
			Button btn = (Button)findViewById(R.id.button1);
			btn.setBackgroundResource(R.drawable.send_button_facebook);
						
		}else if (getDTheme().equals("theme5")) {
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlshowpic);
			rl.setBackgroundResource(R.drawable.bg_gradient_google);
			Button btn = (Button)findViewById(R.id.button1);
			btn.setBackgroundResource(R.drawable.send_button_google);
						
		}else if (getDTheme().equals("theme6")) {
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlshowpic);
			rl.setBackgroundResource(R.drawable.bg_gradient_pink);
			Button btn = (Button)findViewById(R.id.button1);
			btn.setBackgroundResource(R.drawable.send_button_pink);
						
		}
	}
	
	
	/**
	 * Decoded image shared by the download task, which writes it on a worker thread, and the UI
	 * thread, which shows and saves it.
	 */
	private Bitmap bmp;
}
