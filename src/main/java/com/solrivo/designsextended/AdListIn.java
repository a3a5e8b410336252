/*
 * Once a day, downloads a remote text list on a background thread, keeps part of its first line in
 * shared preferences, writes the whole list to a private file, then downloads the image named in
 * each later record and saves it there as PNG. doInBackground compares the stored date with
 * today's to decide whether a run is due, and only then calls getItems, which reads back the file
 * just written. The Context from the constructor supplies the preferences and the package name
 * used in every path.
 */
package com.solrivo.designsextended;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class AdListIn extends AsyncTask<String, String, Void> {

    Context ct;
	/**
	 * Image URLs taken from each record, filled by getItems with one slot per line after the
	 * first.
	 */
	Bitmap [] bmps;
	String [] images;

	AdListIn (Context c) {
		ct = c;
	}
    

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(String... urls) {
    	
	try{
		
		Calendar c = Calendar.getInstance(); 

		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		String cdate = df.format(c.getTime());			
		
		// get shared prefs
		SharedPreferences shPref = ct.getSharedPreferences("adlist", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shPref.edit();		    		
		
		// get stored date
		String date = shPref.getString("adtime", "");
		
		// The date is stored and committed before the download starts, so if a later step throws,
		// the work waits until the date changes; an empty stored value always triggers a run.
		if(!date.equals(cdate))	{
			editor.putString("adtime", cdate);
			editor.commit();
	
			// read from URL
			HttpGet httpRequest = new HttpGet("http://ads.example/photoeditor/adlist/adlist.txt");

    		HttpClient httpclient = new DefaultHttpClient();
    		HttpResponse response = httpclient.execute(httpRequest);

    		HttpEntity entity = response.getEntity();
    		BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
    		InputStream is = bufHttpEntity.getContent();
    		
    		
    		String line = "";
    		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        	
    		StringBuilder total = new StringBuilder();
        	// readLine strips line breaks and each line gets a trailing marker, so lines "H" and
        	// "R1" become "H####R1####"; the result holds no newline, which lets getItems read it
        	// all back with one readLine.
        	while ((line = reader.readLine()) != null) {
    			total.append(line + "####");
    		}
        	
        	// Keeps the first line from character 11 to its end; a first line shorter than 11
        	// characters throws here and ends the run in the outer catch.
        	editor.putString("adlistnew", total.substring(11, total.indexOf("####")));
        	editor.commit();
        	
        	String r = shPref.getString("adlistnew", "");
        	
			String mBaseFolderPath = "/data/data/" + ct.getPackageName() + "/al";
			File baseFolder = new File(mBaseFolderPath);
			//have the object build the directory structure, if needed.
			if (!baseFolder.exists()) {baseFolder.mkdirs();}
			
			String mFilePath = mBaseFolderPath + "/al.txt";

			File file = new File(mFilePath);
			// FileWriter truncates any existing al.txt, so the file holds only the latest list.
			FileWriter writer = new FileWriter(file);
			writer.append(total);
			
			writer.flush();
			writer.close();	

			getItems();
		}

    } catch (Exception e)
    {
        e.printStackTrace();
    }
    	
    return null;

    }
    
    @Override
    protected void onProgressUpdate(String... values) {

    }

    @Override
    protected void onPostExecute(Void result) {

    }
    
	public void getItems () {
		
		String storedString = new String();
		try {
			
			File fis= new File("/data/data/" + ct.getPackageName() + "/al/al.txt");
			
			BufferedReader br = new BufferedReader(new FileReader(fis));
			String strLine = br.readLine();
			br.close();

			if (strLine != null)
			{
			  storedString += strLine ;
			}

			// split drops trailing empty strings, so "H####R1####R2####" gives three parts; the
			// first is skipped and two slots are allocated. An empty file gives one empty part and
			// no records.
			String[] lines = storedString.split("####");
			
			images = new String [lines.length-1];
			bmps = new Bitmap [lines.length-1];

			for (int l = 1; l < lines.length; l++) {
				
				String[] tmpLine = lines[l].split(",");
				// Records are comma-separated and need at least five fields; a shorter one throws
				// and, since the catch wraps the whole loop, stops every later download.
				images[l-1] = tmpLine[4];
				
				HttpGet httpRequest = new HttpGet(images[l-1]);
		    	
	    		HttpClient httpclient = new DefaultHttpClient();
	    		HttpResponse response = httpclient.execute(httpRequest);
	
	    		HttpEntity entity = response.getEntity();
	    		BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
	    		InputStream is = bufHttpEntity.getContent();
	    					
	    		Bitmap bmp = BitmapFactory.decodeStream(is); 
	    		saveBitmap(bmp, images[l-1]);
				
			}
			
		} catch (Exception e) {e.printStackTrace();}

		
	}
	
	public void saveBitmap (Bitmap bitmap, String fileName) {
		
		try {
				
				String mBaseFolderPath = "/data/data/" + ct.getPackageName() + "/al";
				File baseFolder = new File(mBaseFolderPath);
				//have the object build the directory structure, if needed.
				if (!baseFolder.exists()) {baseFolder.mkdirs();}
				
				// Keeps the URL's last '/' and what follows, so ".../x/pic.png" is saved as
				// "al/pic.png"; a name without '/' throws here and is only logged.
				String mFilePath = mBaseFolderPath + fileName.substring(fileName.lastIndexOf('/'), fileName.length());
				
				
				FileOutputStream stream = new FileOutputStream(mFilePath);
				
				
				
				/* Write bitmap to file as PNG at 100% quality */
				try {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
	
					stream.flush();
				} finally {
					stream.close();
				}
			}
			
		catch (Exception e) {
			Log.e("Could not save", e.toString());
			}
		
	}

}
