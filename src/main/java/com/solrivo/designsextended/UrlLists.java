/*
 * Shows a list of five fixed download categories and fetches the real category entries from the
 * web service in the background. Tapping rows 0 to 3 opens PictureGrid with the fetched entry at
 * the same position. Tapping row 4, or starting with the "morefonts" extra, opens a language
 * picker that launches FontsDownload. A shared AlertDialog.Builder is reconfigured each time a
 * picker is shown. The categories array is written by the background task and read by the click
 * handler, and the theme stored in preferences sets the background drawables.
 */
package com.solrivo.designsextended;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.solrivo.designsextended.ws.WebService;

public class UrlLists extends Activity {
	ListView list;
	
	private String sDir = "/httpdocs";

	/**
	 * Shared with processTask, which asks it for categories and reads the reply through
	 * waitGetBack.
	 */
	WebService ws = new WebService();
	 
	/**
	 * categories holds the fetched and trimmed entries that are passed on to PictureGrid.
	 * categoriesOr holds the localized labels the list actually displays.
	 */
	String categories[],categoriesOr[];
	ArrayAdapter adapter2;
	EasyTracker easyTracker = null;
	
	private String array_spinner[];
	String choiceCat = "";
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_urllists);
		easyTracker = EasyTracker.getInstance(this);
		
		// Until the background task replaces it, categories holds only this placeholder, so index
		// 0 is the only valid index.
		categories = new String[1];
		
		categories[0] = getString(R.string.waitFloading);
		
		 // Row order matters: positions 0 to 3 index into the fetched categories, and position 4
		 // is handled as the fonts row.
		 categoriesOr = new String[5];
		
		 categoriesOr[0] = getString(R.string.catBackground);
		 categoriesOr[1] = getString(R.string.catFilters);
		 categoriesOr[2] = getString(R.string.catFrames);
		 categoriesOr[3] = getString(R.string.catStickers);
		 categoriesOr[4] = getString(R.string.catFonts);
		
		final AlertDialog.Builder alert = new AlertDialog.Builder(this);

		list = (ListView) findViewById(R.id.listView1);
		// The list displays the fixed labels, not the fetched entries, so rows and server entries
		// are matched only by position.
		adapter2 = new ArrayAdapter<String>(getApplicationContext(),R.layout.custom_listitem_folders,categoriesOr);

		list.setAdapter(adapter2);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				try {
					if(position == 4){
						// choice and choiceOr are parallel arrays: a tap at index "which" on a
						// localized label stores the matching key from choice.
						final CharSequence choice[] = {"English", "Arabic", "Hindi", "Urdo"};
						final CharSequence choiceOr[] = {getString(R.string.chb_enf), getString(R.string.chb_arf), getString(R.string.chb_hif), getString(R.string.chb_urf)};
						alert.setTitle(getString(R.string.btnDownload)+" "+getString(R.string.catFonts));
						alert.setSingleChoiceItems(choiceOr, -1, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							selectChoice(choice[which]);
						     }
						     });
						alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			                        public void onClick(DialogInterface dialog, int which) {
			                        	 Intent i = new Intent(UrlLists.this, FontsDownload.class);
			                    		 String [] result = { choiceCat };
			                    		
			                    		 // selectChoice stores s.toString(), and String.toString
			                    		 // returns the same instance, so choiceCat is the very
			                    		 // literal from choice and these identity checks can
			                    		 // match. If nothing was picked, choiceCat stays "" and OK
			                    		 // does nothing.
			                    		 if(choiceCat == "English"){
			                    			 i.putExtra("fontsLang", result);
			                    			 startActivity(i);
			                    			 
			                    			 easyTracker.send(MapBuilder.createEvent("Downlaod", "Font", "English", null).build());}
			                    		 else if(choiceCat == "Arabic"){
			                    			 i.putExtra("fontsLang", result);
			                    			 startActivity(i);
			                    			 easyTracker.send(MapBuilder.createEvent("Downlaod","Font", "Arabic", null).build());
			                    		 }
			                    		 else if(choiceCat == "Hindi"){
			                    			 i.putExtra("fontsLang", result);
			                    			 startActivity(i);
			                    			 easyTracker.send(MapBuilder.createEvent("Downlaod","Font", "Hindi", null).build());
			                    		 }
			                    		 else if(choiceCat == "Urdo"){
			                    			 i.putExtra("fontsLang", result);
			                    			 startActivity(i);
			                    			 easyTracker.send(MapBuilder.createEvent("Downlaod","Font", "Urdo", null).build());
			                    				}
			                        }
						});
			        			
			        			alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			                        public void onClick(DialogInterface dialog, int id) {
			                        }
			                   });
			        			
			        			alert.show();					
					}
					else{
					// For example, tapping row 2 before loading finishes reads categories[2] from
					// a one-element array; the exception is swallowed by the catch below, so
					// nothing happens.
					Intent i = new Intent(UrlLists.this, PictureGrid.class);
					i.putExtra("PATH", categories[position]);
					
					startActivity(i);
					
					easyTracker.send(MapBuilder.createEvent("Downlaod", "Images", categories[position], null).build());
					}
				} catch (Exception e) {

				}
           
				
			}

		});

		
	// The task runs off the UI thread, so loadTheme and the extras check run while the categories
	// are still loading.
	new processTask().execute();
	loadTheme();
	
	Bundle bundle = getIntent().getExtras();
	
	if(bundle != null){
		
		// This is the same picker as row 4, but without analytics events. It opens immediately on
		// top of the list.
		if(bundle.getString("morefonts").equals("morefonts")){
			
			final CharSequence choice[] = {"English", "Arabic", "Hindi", "Urdo"};
			final CharSequence choiceOr[] = {getString(R.string.chb_enf), getString(R.string.chb_arf), getString(R.string.chb_hif), getString(R.string.chb_urf)};
			alert.setTitle(getString(R.string.btnDownload)+" "+getString(R.string.catFonts));
			alert.setSingleChoiceItems(choiceOr, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				selectChoice(choice[which]);
			     }
			     });
			alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	 Intent i = new Intent(UrlLists.this, FontsDownload.class);
            		 String [] result = { choiceCat };
            		
            		 if(choiceCat == "English"){
            			 i.putExtra("fontsLang", result);
            			 startActivity(i);}
            		 else if(choiceCat == "Arabic"){
            			 i.putExtra("fontsLang", result);
            			 startActivity(i);
            		 }
            		 else if(choiceCat == "Hindi"){
            			 i.putExtra("fontsLang", result);
            			 startActivity(i);
            		 }
            		 else if(choiceCat == "Urdo"){
            			 i.putExtra("fontsLang", result);
            			 startActivity(i);
            		 }
                }
});
			
			alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
           });
			
			alert.show();	
			
		
		
		}
	}
	}

	/**
	 * The picker keeps no selection of its own; the OK handler reads this field, so the last tap
	 * before OK wins.
	 */
	private void selectChoice(CharSequence s) {
		choiceCat = s.toString();
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Returns true without adding items, so the options menu has no entries.
		return true;
	}

	/**
	 * Fetches the category string, splits it and trims each entry while showing a horizontal
	 * progress dialog. It writes directly into the activity's categories and adapter2 fields.
	 */
	private class processTask extends AsyncTask<String, String, Void> {

		
		private TextView log;
		
		
		private Spinner s;
		
		/**
		 * Built when the task is constructed, which happens on the UI thread inside onCreate, so
		 * it is bound to this activity instance.
		 */
		private ProgressDialog Dialog = new ProgressDialog(UrlLists.this);

		

		@Override
		protected void onPreExecute() {
			
			Dialog.setCancelable(true);
			Dialog.setTitle(getString(R.string.loadingImgCat));
			Dialog.setMessage(getString(R.string.connecting));
			 
			Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			 
			// Hiding only dismisses the dialog; doInBackground keeps running and still updates
			// categories.
			Dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.hide),
				new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss(); 
		            }
		       });
			Dialog.show();

		}

		
		@Override
		protected Void doInBackground(String... params) {
			try {
				// The request and the read are separate steps: getCategories starts the call and
				// waitGetBack blocks this background thread until getBACK no longer returns
				// "wait".
				ws.getCategories(getApplicationContext());
				waitGetBack();
				String cats = ws.getBACK();
				Log.i("ws", "category=" + cats);
				// For example, "a##b##c" becomes three entries, and a reply without "##" becomes a
				// single entry.
				categories = cats.split("##");
				
				
				// The maximum equals the entry count, and the loop moves progress from 1 to that
				// count. With 3 entries, the progress goes 1, 2, 3.
				Dialog.setMax(categories.length);
				
				
				// Entries are trimmed in place. An entry shorter than 63 characters makes
				// substring throw, which stops the loop and leaves later entries untrimmed.
				for(int i=0;i<categories.length;i++)
			    {
					// drop the fixed-length prefix of each entry
					String url = categories[i].substring(63, categories[i].length());
					categories[i]=url;
					Dialog.setProgress(i+1);
			    }
				adapter2 = new ArrayAdapter<String>(getApplicationContext(),
						R.layout.custom_listitem_folders, categories);
				
			} catch (Exception e) {

				// Any failure is only printed. categories keeps whatever state it reached, which
				// is the placeholder if the split never ran.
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
		protected void onPostExecute(Void unused) {
			// As in PictureGrid: a dialog whose screen was recreated meanwhile is no longer attached.
			try {
				Dialog.dismiss();
			} catch (Exception e) {

			}

		}
	}

	/**
	 * Polls without sleeping until the web service's reply is no longer the "wait" marker, then
	 * returns the reply. It must not run on the UI thread.
	 */
	public String waitGetBack() {
		while (ws.getBACK().equals("wait")) {

		}
		return ws.getBACK();
	}
	
	
	/**
	 * Reads the private "themes" preferences and falls back to "theme4" when no theme is stored.
	 */
	public String getDTheme() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"themes", MODE_PRIVATE);
		return sharedPreferences.getString("theme", "theme4");
	}
	
	// Load Theme
		public void loadTheme() {
			// Each branch sets matching drawables on the root layout and the header. A stored
			// value outside theme1 to theme6 leaves the layout's own backgrounds.
			if (getDTheme().equals("theme1")) {
				((RelativeLayout) findViewById(R.id.rlurllist))
						.setBackgroundResource(R.drawable.bg_gradient);
				((TextView) findViewById(R.id.listview_items_header))
						.setBackgroundResource(R.drawable.header);
				
			} else if (getDTheme().equals("theme2")) {
				((RelativeLayout) findViewById(R.id.rlurllist))
						.setBackgroundResource(R.drawable.bg_gradient_green);
				((TextView) findViewById(R.id.listview_items_header))
				.setBackgroundResource(R.drawable.header_green);
				
			} else if (getDTheme().equals("theme3")) {
				((RelativeLayout) findViewById(R.id.rlurllist))
						.setBackgroundResource(R.drawable.bg_gradient_twitter);
				((TextView) findViewById(R.id.listview_items_header))
						.setBackgroundResource(R.drawable.header_twitter);
				
			} else if (getDTheme().equals("theme4")) {
				((RelativeLayout) findViewById(R.id.rlurllist))
						.setBackgroundResource(R.drawable.bg_gradient_facebook);
				((TextView) findViewById(R.id.listview_items_header))
						.setBackgroundResource(R.drawable.header_facebook);
				
			} else if (getDTheme().equals("theme5")) {
				((RelativeLayout) findViewById(R.id.rlurllist))
						.setBackgroundResource(R.drawable.bg_gradient_google);
				((TextView) findViewById(R.id.listview_items_header))
						.setBackgroundResource(R.drawable.header_google);
				
			} else if (getDTheme().equals("theme6")) {
				((RelativeLayout) findViewById(R.id.rlurllist))
						.setBackgroundResource(R.drawable.bg_gradient_pink);
				((TextView) findViewById(R.id.listview_items_header))
				.setBackgroundResource(R.drawable.header_pink);
				
			}
		}
		
		@Override
	    protected void onStart() {
	        super.onStart();
	        // Paired with activityStop in onStop so the analytics session covers the time this
	        // screen is visible.
	        EasyTracker.getInstance(this).activityStart(this); 
	    }
		
		 @Override
		    protected void onStop() {
		        super.onStop();

		        EasyTracker.getInstance(this).activityStop(this); 
		    }
		

}
