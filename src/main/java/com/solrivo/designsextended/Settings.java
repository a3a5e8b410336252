/*
 * Runs the settings screen, where the user picks the interface language, ticks font languages to
 * download, opens a delete screen for one content category, and chooses an image size. Language
 * picks from both the spinner and the dialog go through setLocale, which changes the app locale
 * and restarts this activity. Checkbox clicks keep arrList as a sorted list of indexes into fonts,
 * and onClickDownload turns that list into names for FontsDownload. Image size lives in the
 * "imagesize" preferences and the theme in "themes"; onCreate reads both to set the radio buttons
 * and colours, and most actions also send an analytics event through easyTracker.
 */
package com.solrivo.designsextended;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class Settings extends Activity {
	
	/**
	 * Holds Integer indexes 0 to 3, one per ticked font checkbox, in ascending order so they line
	 * up with fonts when onClickDownload reads them.
	 */
	ArrayList arrList;
	
	Spinner spinnerL;
	
	/**
	 * Index 0 holds the spinner prompt and indexes 1 to 4 the language labels; onItemSelected
	 * relies on these positions.
	 */
	String langs[] = new String[5];
	
	Locale myLocale;
	
	/**
	 * Font names indexed by the numbers the checkboxes store: 0 English, 1 Arabic, 2 Hindi, 3
	 * Urdu.
	 */
	private String[] fonts = {"english", "arabic", "hindi", "urdo"};
	
	Button btn;
	
	//Choices when choose categories at delete button 
	String choiceCat = "";
	//Choices when choose interface language 
	String choiceLang = "";
	
	//Tracker object of GA
	EasyTracker easyTracker;
	
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();

	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, since the spinner lookup, loadTheme and setimagesizeRadio
		// all find views in it.
		setContentView(R.layout.activity_settings);
		
		// Set before the listeners are attached, because every analytics event on this screen goes
		// through this field.
		easyTracker = EasyTracker.getInstance(this);
		
	
		langs[0] = getString(R.string.selectLangSpinner);
		langs[1] = getResources().getString(R.string.chb_en);
		langs[2] = getResources().getString(R.string.chb_ar);
		langs[3] = getResources().getString(R.string.chb_hi);
		langs[4] = getResources().getString(R.string.chb_ur);
		
		arrList = new ArrayList();
		
		
		spinnerL = (Spinner) findViewById(R.id.spinnerLang);
        
		// Creating adapter for spinner
        ArrayAdapter dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, langs);
        
        // attaching data adapter to spinner
        spinnerL.setAdapter(dataAdapter);
        
        spinnerL.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int pos, long id) {
            	// Position 0 is the prompt from langs[0], so it matches no branch and changes
            	// nothing; positions 1 to 4 map to en, ar, hi and ur. Each branch shows a Toast,
            	// switches the locale (which restarts the activity), then logs the choice.
            	if(pos==1) {
                    Toast.makeText(parent.getContext(), "You have selected English", Toast.LENGTH_SHORT).show();
                    setLocale("en");
                    easyTracker.send(MapBuilder.createEvent("Sittings", "Interface Language Select", "English", null).build());
                   }
                else if(pos==2) {
                    Toast.makeText(parent.getContext(), "You have selected Arabic", Toast.LENGTH_SHORT).show();
                    setLocale("ar");
                    easyTracker.send(MapBuilder.createEvent("Sittings", "Interface Language Select", "Arabic", null).build());
                }
                else if(pos==3) {
                    Toast.makeText(parent.getContext(), "You have selected Hindi", Toast.LENGTH_SHORT).show();
                    setLocale("hi");
                    easyTracker.send(MapBuilder.createEvent("Sittings", "Interface Language Select", "Hindi", null).build());
                
                }
                else if(pos==4) {
                    Toast.makeText(parent.getContext(), "You have selected Urdu", Toast.LENGTH_SHORT).show();
                    setLocale("ur");
                    easyTracker.send(MapBuilder.createEvent("Sittings", "Interface Language Select", "Urdu", null).build());
                    
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
		
		// Theme colours and the radio state are restored on every create, including the restart
		// that setLocale triggers.
		loadTheme();
		
		//Set radio button value from previous time
		setimagesizeRadio();
		
		
	}
	
	//Save Language choice
	private void selectChoiceLang(CharSequence charSequence) {
	       // Stores the code picked in the language dialog for the OK button to read later.
	       choiceLang = charSequence.toString();
	}

	
	//Checkbox check event handler
	public void onCheckboxClicked(View view) {
	    // Is the view now checked?
	    boolean checked = ((CheckBox) view).isChecked();
	    
	    // Check which checkbox was clicked
	    switch(view.getId()) {
	        case R.id.checkbox_En:
	            if (checked) {
	                arrList.add(0);
	            }else {
	                // The cast to Integer makes remove drop the matching value; without it
	                // remove(int) would delete by position, e.g. remove(1) on [0, 3] would drop 3
	                // instead of looking for 1.
	                arrList.remove((Integer) 0);
	            }
	            break;
	        case R.id.checkbox_Ar:
	            if (checked) {
	                arrList.add(1);
	            }else {
	                arrList.remove((Integer) 1);
	            }
	            break;
	        case R.id.checkbox_Hi:
	            if (checked) {
	                arrList.add(2);
	            }else {
	                arrList.remove((Integer) 2);
	            }
	            break;
	        case R.id.checkbox_Ur:
	            if (checked) {
	                arrList.add(3);
	            }else {
	                arrList.remove((Integer) 3);
	            }
	            break;
	     }
	  
	    // Sorting makes the download order follow fonts rather than click order: ticking Urdu then
	    // English leaves [3, 0], which becomes [0, 3].
	    Collections.sort(arrList);
	    
	    
	}
	
	//Set language
	 public void setLocale(String lang) {
		    // Sets both the JVM default locale and the resources configuration, so later getString
		    // calls return text in the new language.
		    myLocale = new Locale(lang);
		    Locale.setDefault(myLocale);
		    Resources res = getResources();
		    DisplayMetrics dm = res.getDisplayMetrics();
		    Configuration conf = res.getConfiguration();
		    conf.locale = myLocale;
		    res.updateConfiguration(conf, dm);
		    // The activity closes and starts again with its own intent so the layout and all
		    // strings load in the new locale; without the restart the visible screen would keep
		    // the old language.
		    Intent refresh = getIntent();
		    finish();
		    startActivity(refresh);
		 
		}
	 
	 	//Select language click button 
	  	public void onClickChangeLang(View v) {
	  		
	  		// choice holds the codes and choiceOr the labels shown, in the same order, so the
	  		// picked position indexes both.
	  		final CharSequence[] choice = {"en","ar","hi","ur"};
			final CharSequence[] choiceOr = {getResources().getString(R.string.chb_en),
					getResources().getString(R.string.chb_ar), getResources().getString(R.string.chb_hi),
					getResources().getString(R.string.chb_ur)	
			};
			
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getString(R.string.selectLangSpinner));
			
			// Passing -1 leaves no item checked when the dialog opens.
			alert.setSingleChoiceItems(choiceOr, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				   selectChoiceLang(choice[which]);
				}
			});
				
			alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {	
				
				public void onClick(DialogInterface dialog, int which) {
					
					// With no pick, choiceLang is still empty and OK does nothing. The field is
					// not cleared when the dialog opens again, so OK without a new pick repeats
					// the last pick made in this activity instance.
					if(choiceLang=="en") {
	                  Toast.makeText(getApplicationContext(), "You have selected English", Toast.LENGTH_SHORT).show();
	                  setLocale("en");
					}
					else if(choiceLang=="ar") {
	                	Toast.makeText(getApplicationContext(), "You have selected Arabic", Toast.LENGTH_SHORT).show();
	                    setLocale("ar");
	                 }
					else if(choiceLang=="hi") {
	                	Toast.makeText(getApplicationContext(), "You have selected Hindi", Toast.LENGTH_SHORT).show();
	                    setLocale("hi");
	                    
	                 }
					else if(choiceLang=="ur") {
	                	Toast.makeText(getApplicationContext(), "You have selected Urdu", Toast.LENGTH_SHORT).show();
	                    setLocale("ur");
	                    
	                 }
					
				
				}
			});
			
			alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				        // canceled.
				}
				});
					
			alert.show();

	  	}
	  	
	  	//Font download click button event handler
	 public void onClickDownload(View v) {
		 
		 // Each stored index picks a name from fonts. For example, arrList [1, 3] gives {"arabic",
		 // "urdo"}. With nothing ticked, an empty array is sent.
		 String [] result = new String[arrList.size()];
		 
		 for (int i=0; i<arrList.size(); i++) {
		     // Each stored Integer goes through its string form back to an int before indexing
		     // fonts; only the four checkbox cases add to arrList, so the index stays within 0 to
		     // 3.
		     result[i] = fonts[Integer.parseInt(arrList.get(i).toString())].toLowerCase();
		  }
		
		 // The names travel to FontsDownload as the string array extra "fontsLang".
		 Intent i = new Intent(this, FontsDownload.class);
		 i.putExtra("fontsLang", result);
		 
		  startActivity(i);
			
		}
	 
	//Delete click button event handler
	public void onClickDeleteAll(View v) {
		 // choice holds the category keys compared in the OK handler and choiceOr the translated
		 // labels shown, in the same order.
		 final CharSequence[] choice = {"Fonts", "Backgrounds", "Filters", "Frames", "Stickers"};
		 final CharSequence[] choiceOr = {getString(R.string.catFonts), getString(R.string.catBackground),
				getString(R.string.catFilters), getString(R.string.catFrames),getString(R.string.catStickers)
		};
			
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.Deleting) + " " + getString(R.string.Categories));
			
		alert.setSingleChoiceItems(choiceOr, -1, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			   selectChoice(choice[which]);
			}
		});
				
		alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {	
					
			public void onClick(DialogInterface dialog, int which) {
						
				// Each category opens its own delete activity and logs which one was opened. With
				// no pick, choiceCat stays empty and OK does nothing.
				if(choiceCat=="Fonts") {
                  Intent i = new Intent(Settings.this, Fonts_Delete.class);
                  startActivity(i);
                  easyTracker.send(MapBuilder.createEvent("Sittings", "Delete", "open delete fonts", null).build());
                 }
				else if(choiceCat=="Backgrounds") {
	                Intent i = new Intent(Settings.this, Images_Delete.class);
	                startActivity(i);
	                easyTracker.send(MapBuilder.createEvent("Sittings", "Delete", "open delete Backgrounds", null).build());
                 }
				else if(choiceCat=="Filters") {
                	Intent i = new Intent(Settings.this, Filters_Delete.class);
                	startActivity(i);
                	easyTracker.send(MapBuilder.createEvent("Sittings", "Delete", "open delete Filters", null).build());
                 }
				else if(choiceCat=="Frames") {
                	Intent i = new Intent(Settings.this, Frames_Delete.class);
                	startActivity(i);
                	easyTracker.send(MapBuilder.createEvent("Sittings", "Delete", "open delete Frames", null).build());
                 }
				else if(choiceCat=="Stickers") {
                	Intent i = new Intent(Settings.this, Stickers_Delete.class);
                	startActivity(i);
                	easyTracker.send(MapBuilder.createEvent("Sittings", "Delete", "open delete Stickers", null).build());
                 }
					
				}
			});
				
				alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					        // canceled.
					}
					});
						
				// show returns at once, so the click event below is sent when the dialog appears,
				// before the user picks anything.
				alert.show();
				
			//GA Event send
			easyTracker.send(MapBuilder.createEvent("Sittings", "Delete", "Delete button click", null).build());
			}
	
	
	private void selectChoice(CharSequence charSequence) {
		  // The category key stays in this field across later openings of the dialog until a new
		  // item is picked.
		  choiceCat = charSequence.toString();
	}
	

	
	
	public void onRadioButtonClicked(View view) {
	    // Is the button now checked?
	    boolean checked = ((RadioButton) view).isChecked();
	    // The "imagesize" file and its "size" key are shared with
	    // setimagesizeRadio. The stored values are "s", "m" or "l".
	    SharedPreferences shPref = getSharedPreferences("imagesize", MODE_PRIVATE);
        SharedPreferences.Editor editor = shPref.edit();
        String imagesize = shPref.getString("size", "s");
		
	    // Check which radio button was clicked
	    switch(view.getId()) {
	        case R.id.radio_s:
	            // Only a click that leaves the button checked saves and logs a size. commit writes
	            // the preference before the method returns.
	            if (checked) {
	            	editor.putString("size", "s");
	                editor.commit();
	                easyTracker.send(MapBuilder.createEvent("Sittings", "Image Size", "small", null).build());
	            }
	            break;
	        case R.id.radio_m:
	            if (checked) {
	            	editor.putString("size", "m");
	                editor.commit();
	                easyTracker.send(MapBuilder.createEvent("Sittings", "Image Size", "midum", null).build());
	            }
	            break;
	        case R.id.radio_l:
	            if (checked) {
	            	editor.putString("size", "l");
	                editor.commit();
	                easyTracker.send(MapBuilder.createEvent("Sittings", "Image Size", "larg", null).build());
	            }
	            break;
	    }
	}
	
	void setimagesizeRadio() {
		
		SharedPreferences shPref = getSharedPreferences("imagesize", MODE_PRIVATE);
        SharedPreferences.Editor editor = shPref.edit();
        // An unset preference reads as "s", so the small button is checked on first start; any
        // other stored value leaves all three buttons unchecked.
        String imagesize = shPref.getString("size", "s");
		
		if (imagesize.equals("s")) {
			RadioButton r1= (RadioButton)findViewById(R.id.radio_s);
			r1.setChecked(true);
		}else if(imagesize.equals("m")) {
			RadioButton r1= (RadioButton)findViewById(R.id.radio_m);
			r1.setChecked(true);	
		}else if(imagesize.equals("l")) {
				RadioButton r1= (RadioButton)findViewById(R.id.radio_l);
				r1.setChecked(true);	
		}	
		
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}
	
	
	//Getting theme setting from thems 
	public String getDTheme() {
		
		SharedPreferences prefs = getSharedPreferences("themes", MODE_PRIVATE);
		// With nothing saved, the theme falls back to theme4.
		String savedTheme = prefs.getString("theme","theme4");
		return savedTheme;
	
	}
	
	
	public void loadTheme() {
		
		// Each of theme1 to theme6 puts a matching background drawable on the root layout and a
		// matching button drawable on the download, delete and language buttons; any other value
		// keeps the layout's own drawables. getDTheme reads the preference again for every
		// comparison.
		if(getDTheme().equals("theme1")) {
			
			RelativeLayout svsettings= (RelativeLayout)findViewById(R.id.svsettings);
			svsettings.setBackgroundResource(R.drawable.bg_gradient);
			
			//Download button
			Button b1= (Button)findViewById(R.id.btnDownload);
			b1.setBackgroundResource(R.drawable.send_button);
			
			//Delete All button
			Button b2= (Button)findViewById(R.id.btnDeleteAll);
			b2.setBackgroundResource(R.drawable.send_button);
			
			//Change language button
			Button b3= (Button)findViewById(R.id.btnChangelang);
			b3.setBackgroundResource(R.drawable.send_button);
			
		} else if(getDTheme().equals("theme2")) {
			
			RelativeLayout svsettings= (RelativeLayout)findViewById(R.id.svsettings);
			svsettings.setBackgroundResource(R.drawable.bg_gradient_green);
			
			
			//Download button
			Button b1= (Button)findViewById(R.id.btnDownload);
			b1.setBackgroundResource(R.drawable.send_button_green);
			
			//Delete All button
			Button b2= (Button)findViewById(R.id.btnDeleteAll);
			b2.setBackgroundResource(R.drawable.send_button_green);
			
			//Change language button
			Button b3= (Button)findViewById(R.id.btnChangelang);
			b3.setBackgroundResource(R.drawable.send_button_green);
			
			
		} else if(getDTheme().equals("theme3")) {
			

			RelativeLayout svsettings= (RelativeLayout)findViewById(R.id.svsettings);
			svsettings.setBackgroundResource(R.drawable.bg_gradient_twitter);
			
			
			//Download button
			Button b1= (Button)findViewById(R.id.btnDownload);
			b1.setBackgroundResource(R.drawable.send_button_twitter);
			
			//Delete All button
			Button b2= (Button)findViewById(R.id.btnDeleteAll);
			b2.setBackgroundResource(R.drawable.send_button_twitter);
			
			//Change language button
			Button b3= (Button)findViewById(R.id.btnChangelang);
			b3.setBackgroundResource(R.drawable.send_button_twitter);
			
			
		} else if(getDTheme().equals("theme4")) {
			
			RelativeLayout svsettings= (RelativeLayout)findViewById(R.id.svsettings);
			svsettings.setBackgroundResource(R.drawable.bg_gradient_facebook);
			
			
			//Download button
			Button b1= (Button)findViewById(R.id.btnDownload);
			b1.setBackgroundResource(R.drawable.send_button_facebook);
			
			//Delete All button
			Button b2= (Button)findViewById(R.id.btnDeleteAll);
			b2.setBackgroundResource(R.drawable.send_button_facebook);
			
			//Change language button
			Button b3= (Button)findViewById(R.id.btnChangelang);
			b3.setBackgroundResource(R.drawable.send_button_facebook);
			
			
		} else if(getDTheme().equals("theme5")) {
			
			
			RelativeLayout svsettings= (RelativeLayout)findViewById(R.id.svsettings);
			svsettings.setBackgroundResource(R.drawable.bg_gradient_google);
			
			
			//Download button
			Button b1= (Button)findViewById(R.id.btnDownload);
			b1.setBackgroundResource(R.drawable.send_button_google);
			
			//Delete All button
			Button b2= (Button)findViewById(R.id.btnDeleteAll);
			b2.setBackgroundResource(R.drawable.send_button_google);
			
			//Change language button
			Button b3= (Button)findViewById(R.id.btnChangelang);
			b3.setBackgroundResource(R.drawable.send_button_google);
			
			
		} else if(getDTheme().equals("theme6")) {
			
			
			RelativeLayout svsettings= (RelativeLayout)findViewById(R.id.svsettings);
			svsettings.setBackgroundResource(R.drawable.bg_gradient_pink);
			
			
			//Download button
			Button b1= (Button)findViewById(R.id.btnDownload);
			b1.setBackgroundResource(R.drawable.send_button_pink);
			
			//Delete All button
			Button b2= (Button)findViewById(R.id.btnDeleteAll);
			b2.setBackgroundResource(R.drawable.send_button_pink);
			
			//Change language button
			Button b3= (Button)findViewById(R.id.btnChangelang);
			b3.setBackgroundResource(R.drawable.send_button_pink);
			
			
		}
		
	}
	
	
	@Override
   protected void onStart() {
           super.onStart();
           // activityStart here and activityStop in onStop bracket the time this screen is visible
           // for the analytics tracker.
           EasyTracker.getInstance(this).activityStart(this);
   }

   @Override
   protected void onStop() {
           super.onStop();
           EasyTracker.getInstance(this).activityStop(this);
   }
   
}
