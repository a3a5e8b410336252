package com.solrivo.designsextended;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.Admob_ads;
import com.ads.adsIDs;
import com.devsmart.android.ui.HorizontalListView;
import com.example.imageproccesing.BitmapHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.solrivo.service.HelpActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

import org.metalev.multitouch.photosortr.PhotoSortrView;

/**
 * Besides being the screen, it receives three kinds of callbacks: onDialogAlert when photoSorter
 * reports a tapped object, colorChanged from the color picker opened by the shadow and color
 * buttons, and the MoPub banner events, which only forward analytics events.
 */
public class SecondActivity extends Activity implements PhotoSortrView.onShowDialog,
		ColorPickerDialog.OnColorChangedListener, MoPubView.BannerAdListener {
	protected static final String TAG = "PHOTO_EDITOR";
	/**
	 * Static and shared with the image helper: the save path clears it just before each
	 * strechToFill call and reads it right after, and only overlays onto the background when it
	 * has come back true. Whatever sets it during that call decides whether the full-size result
	 * is kept or the smaller retry runs.
	 */
	public static Boolean changeSize = false;
	/**
	 * Output folder for saved images; createBaseDirctory sets it on each save and
	 * saveBitmapIntoSdcard writes the PNG inside it.
	 */
	private static File dir = null;
	/**
	 * w_orginal and h_orginal hold the unscaled size of the current background bitmap and are the
	 * size the saved image is stretched to; w_screen and h_screen hold the on-screen drawing area,
	 * replaced by the scaled bitmap's size after a background is picked. All four are static, so
	 * another instance of this screen sees the same values.
	 */
	public static int w_orginal = 0, h_orginal = 0, w_screen = 0, h_screen = 0;
	/**
	 * Number of the newest text object. It restarts at 0 in init, button_new raises it, and
	 * creatTextView, the seek bar and the color picker all render text under this number rather
	 * than Util.SELECTED_TEXT.
	 */
	public static int counter = 0;
	/**
	 * Static pair filled once by pupolateBacks2: entry i of template is a thumbnail and entry i of
	 * xmlPath is the config file for the same theme, and setThemeX reads xmlPath at the position
	 * of the tapped thumbnail. Being static, they outlive each instance of the screen.
	 */
	private static Vector<Bitmap> template = new Vector();
	private static Vector<String> xmlPath = new Vector();

	/**
	 * Does the scaling and overlay work for backgrounds, filters, frames and the final saved
	 * image.
	 */
	BitmapHelper bitmapHelper;
	EasyTracker easyTracker;
	private File file;
	HorizontalListView glr;
	LinearLayout main;
	private MoPubView moPubView;
	/**
	 * Style and content of one text object. A fresh instance is made in init and by button_new;
	 * the seek bar, color picker, font list and editor all write into the current tvClass, and
	 * move-to-front in onDialogAlert swaps in the tapped text's own instance, so later edits
	 * change that text.
	 */
	public class TextViewClass {
		/**
		 * Maps integers to emoji entries for this text; the editor's watcher shifts them through
		 * MainActivity.shiftEmo as characters are typed or deleted. init replaces this fresh map
		 * with the shared MainActivity.allemo, while button_new keeps a new empty one.
		 */
		HashMap<Integer, MainActivity.emoAdd> allEmoC = new HashMap<Integer, MainActivity.emoAdd>();
		int color = Color.WHITE;
		boolean isStrick = false;
		boolean isUnderline = false;
		boolean isBold = false;
		/**
		 * alpha runs 0 to 255, where 255 leaves the rendered text untouched; loadBitmapFromView
		 * erases part of the bitmap's alpha based on it. lineSpace is kept at 1 or more by the
		 * seek bar handler.
		 */
		int alpha = 255, lineSpace = 1;
		String text = "";
		/**
		 * OR-ed together and set as the TextView gravity in loadBitmapFromView; the default places
		 * text at the bottom, centered across.
		 */
		int gravity1 = Gravity.BOTTOM, gravity2 = Gravity.CENTER_HORIZONTAL;
		/**
		 * reflectorCreator paints the mirrored copy with alpha 255 - reflectorAlpha, so the
		 * default 255 gives an invisible reflection and 0 a fully opaque one.
		 */
		int reflectorAlpha = 255;
		int rotation = 0;
		/**
		 * Shadow color for setShadowLayer; the default 0 is fully transparent, so no shadow shows
		 * until a color is picked.
		 */
		int sColor = 0;
		/**
		 * Passed to setTextSize; the size seek bar moves it between 0 and 200.
		 */
		int textSize = 40;
		int gravity = Gravity.BOTTOM;
		/**
		 * Empty means the default typeface. A path starting with /data/data is a downloaded font
		 * loaded from the file system; any other value is read as an asset path.
		 */
		String textFont = "";
	}

	TextView tv;
	TextViewClass tvClass;
	/**
	 * Final holder so the seek bar listener can change the filter overlay alpha, which runs 0 to
	 * 255.
	 */
	final properiy property = new properiy();
	LinearLayout morell;
	/**
	 * Device language code; it picks the more/<language> asset folder whose tiles close each list.
	 */
	String local = Locale.getDefault().getLanguage();
	/**
	 * Category last passed to showMore or showMore2, compared against literals there to choose the
	 * screen to open.
	 */
	String page = "";

	Boolean inSideText=false;
	/**
	 * -1 until initBackground picks one of backgroundNumber at random.
	 */
	private int backgroundIndex = -1;
	/**
	 * Size of the random range in initBackground: with 4 the index is 0 to 3, so the start
	 * background is one of four asset images.
	 */
	private int  backgroundNumber = 4;
	/**
	 * The path of the background last chosen from the list, which a reset shows again; null
	 * until one is chosen.
	 */
	private String backgroundPath = null;

	/**
	 * Wraps filterAlpha in an object held by a final field, letting anonymous listeners change it.
	 */
	class properiy {
		int filterAlpha = 255;
	}

	/**
	 * Parallel arrays read by tab position: icons[i] and labels[i] draw tab i, in the same order
	 * as allTab and the H_BUTTON_ constants.
	 */
	int[] icons = { R.drawable.edit, R.drawable.gallery, R.drawable.picture,
			R.drawable.text, R.drawable.stickers, R.drawable.effect,
			R.drawable.frames }, labels = { R.string.text, R.string.studio,
			R.string.backgrounds, R.string.fonts, R.string.stickers,
			R.string.filters, R.string.frames };

	/**
	 * Tab positions as handed to setGallery. pupolateBacks and pupolateBacksN also compare
	 * selectedPos with these values to decide how files split into paths and thumbnails, so
	 * changing the tab order means changing icons, labels, allTab and these together.
	 */
	final int H_BUTTON_START = 0;

	final int H_BUTTON_STUDIO = 1;

	final int H_BUTTON_BACKGROUNDS = 2;

	final int H_BUTTON_FONTS = 3;

	final int H_BUTTON_STICKERS = 4;

	final int H_BUTTON_EFFECTS = 5;

	final int H_BUTTON_FRAMES = 6;
	
	
	
	/**
	 * Shown only on the filters tab, where it opens the seek bar for the filter overlay's alpha;
	 * setGallery hides it on every tab change and back hides it too.
	 */
	private View optionsButton;
	/**
	 * Surface holding the movable objects. It is looked up again in each init, and populate adds
	 * nothing while it is null.
	 */
	protected PhotoSortrView photoSorter;
	/**
	 * Time in milliseconds when lastCallBefore last returned true; it starts at 0, so the first
	 * check passes.
	 */
	private long lastInteristitial;

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Only the window flag, the tracker and the helper are set up directly; everything else runs
	 * in a Runnable posted with no delay, so it executes on the main thread after onCreate
	 * returns. Until it runs, fields such as main, photoSorter and tvClass are still null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which only happens later inside init.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		easyTracker = EasyTracker.getInstance(this);
		bitmapHelper=new BitmapHelper();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() { 
				init();
				
				// The networkAds preference, true when missing, picks the banner source: true
				// places the Admob_ads banner into adLayout, false loads the MoPub view from the
				// layout and registers this activity for its banner events.
				SharedPreferences settings=getSharedPreferences("Ads_Services",MODE_PRIVATE);
		          Boolean isAdmob=settings.getBoolean("networkAds", true);
				if(!isAdmob){
					 moPubView = (MoPubView) findViewById(R.id.adview);
					 moPubView.setAdUnitId(adsIDs.Banner);
					 moPubView.loadAd();
					 moPubView.setBannerAdListener(SecondActivity.this);
				}else{
					Admob_ads admob=new Admob_ads(SecondActivity.this);
					admob.admob_bannerAds(SecondActivity.this, (ViewGroup)findViewById(R.id.adLayout));	
				}
				// One request event is sent on every screen start, whichever banner source was
				// chosen.
				easyTracker.send(MapBuilder
						  .createEvent("Ads",     // Event category (required)
						               "Top-Banner",  // Event action (required)
						               "BannerNewRequest",   // Event label
						               null)            // Event value
						  .build()
						);
				// doInBackground does nothing, so the task only shows an empty, non-cancelable
				// progress dialog in onPreExecute and dismisses it in onPostExecute, both on the
				// main thread. pDialog is cleared after dismissing so it cannot be dismissed twice
				// through this field.
				AsyncTask<Integer, Integer, Void> dialogTask=new AsyncTask<Integer, Integer, Void>() {
					
					@Override
					protected Void doInBackground(Integer... arg0) {
						
						return null;
					}
					@Override
					protected void onPreExecute() {
						 pDialog = ProgressDialog.show(SecondActivity.this, "", "",false,
								false);
						super.onPreExecute();
					}
					
					@Override
					protected void onPostExecute(Void result) {
						if (pDialog != null) {
							pDialog.dismiss();
							pDialog = null;
						}
					}
				};
				dialogTask.execute();
				 // The download-more bar starts hidden; showMore makes it visible.
				 morell = (LinearLayout)findViewById(R.id.llDownloadMore);
				findViewById(R.id.llDownloadMore).setVisibility(View.INVISIBLE);
			}
		}, 0);
	}

	/**
	 * Shows the start background stretched (FIT_XY) into imageView_back. The source is
	 * backgroundPath when one was chosen from the list, read from the file system for /data/data
	 * paths and from assets otherwise, and the numbered asset for backgroundIndex when not. The
	 * decoded bitmap also becomes com.example.imageproccesing.Util.TEMP_BITMAP, which the save
	 * path uses as the bottom layer. An IOException is only printed and leaves the previous image
	 * and sizes in place.
	 */
	private void initBackground() {
		
			// A background is picked at random only while backgroundIndex is -1. Later calls,
			// including a reset through init, reuse the stored index, or the background chosen
			// from the list. nextInt(4) gives 0 to 3.
			if(backgroundIndex==-1){
				Random ran=new Random();
				backgroundIndex=ran.nextInt(backgroundNumber);
				
			}
			AssetManager ass = getResources().getAssets();
			try {
				
				// Pads the index to two digits to build the asset name: index 2 gives "02" and the
				// path backgrounds/background02.jpg; indexes of 10 or more stay as they are.
				String bgNum=backgroundIndex+"";
				if(backgroundIndex<10)
				{
					bgNum="0"+bgNum;
				}
				Log.d("BG No", bgNum);
				BufferedInputStream buf = new BufferedInputStream(backgroundPath == null
						? ass.open(String.format("backgrounds/background%s.jpg", bgNum))
						: backgroundPath.startsWith("/data/data") ? new FileInputStream(backgroundPath)
						: ass.open(backgroundPath));

				ImageView img = (ImageView) findViewById(R.id.imageView_back);
				img.setPadding(0, 0, 0, 0);

				Bitmap bn = BitmapFactory.decodeStream(buf);

				// The unscaled size is kept because saving stretches the flattened layers back to
				// it.
				w_orginal = bn.getWidth();

				h_orginal = bn.getHeight();

				img.setScaleType(ImageView.ScaleType.FIT_XY);

				img.setImageBitmap(bn);

				com.example.imageproccesing.Util.TEMP_BITMAP = bn;

			} catch (IOException e) {

				e.printStackTrace();

			}

		
	}

	/**
	 * Builds the whole editing screen: a fresh style, a new content view, the background, reset
	 * text numbering, the tab strip, the header buttons and one first text on the canvas. The
	 * reset button calls it again; since setContentView inflates a new layout, that leaves new
	 * empty views and a new surface, while backgroundIndex and backgroundPath survive so the same
	 * background comes back.
	 */
	private void init() {
		
		tvClass = new TextViewClass();
		// The first text starts from Util.text and shares MainActivity.allemo by reference, so
		// emoji changes made here also reach that map.
		tvClass.allEmoC = MainActivity.allemo;
		tvClass.text = Util.text;
		// No tab is chosen yet and no panel covers the canvas.
		selectedPos = -1;
		isLayoutOver = false;
		// Every findViewById below depends on this layout being set first.
		setContentView(R.layout.second_layout);
		main = (LinearLayout) findViewById(R.id.layout_botom);
		optionsButton = findViewById(R.id.button_options);
	
		initBackground();
		
		// Text numbering restarts at 0 on the new screen. button_new raises counter and
		// Util.SELECTED_TEXT together.
		Util.SELECTED_TEXT = 0;
		counter = 0;
		

		// initialize the root view

		photoSorter = (PhotoSortrView) findViewById(R.id.surface);
		// Taps on canvas objects arrive in onDialogAlert.
		photoSorter.setonShowDialog(this);
		// Built anew here because it backs IconicAdapter; only its size of seven matters there,
		// since each row draws labels[] and icons[] by position.
		allTab = new Vector<String>();
		allTab.add("  "+getString(R.string.start)+"  ");
		allTab.add("  "+getString(R.string.studio)+"  ");
		allTab.add("  "+getString(R.string.backgrounds)+"  ");
		allTab.add("  "+getString(R.string.fonts)+"  ");
		allTab.add("  "+getString(R.string.stickers)+"  ");
		allTab.add("  "+getString(R.string.filters)+"  ");
		allTab.add("  "+getString(R.string.frames)+"  ");
		glr =  (HorizontalListView)findViewById(R.id.gallery_secon_bottom);
		glr.setAdapter(new IconicAdapter(getApplicationContext()));
		// The row position goes straight to setGallery, where it is matched against the H_BUTTON_
		// constants.
		glr.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				setGallery(arg2);

			}
		});

		findViewById(R.id.lll).setVisibility(View.GONE);
		// Places the first text, built from Util.text, on the new canvas under counter, which has
		// just been set to 0.
		creatTextView();

		findViewById(R.id.button_share).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						share();

					}
				});

		findViewById(R.id.button_help).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SecondActivity.this,
								HelpActivity.class);
						startActivity(intent);
					}
				});

		// Save flattens rel_main into Util.BITMAP, writes it as a PNG under a folder named after
		// the app, and reports save_confirm or save_failed depending on whether a path came back.
		// A null bitmap skips writing and shows save_failed. Util.BITMAP is cleared at the end so
		// the large bitmap is not held.
		findViewById(R.id.button_save).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Util.BITMAP = finalLoadBitmapFromView(findViewById(R.id.rel_main));
							String result = null;
							if (Util.BITMAP != null) {
								// Save bitmap into sdcard
								long fileExtra = System.currentTimeMillis();
								String folderName = getApplicationContext()
										.getString(R.string.app_name);
								result = saveBitmapIntoSdcard(Util.BITMAP,
										fileExtra + "", folderName);
							}

							String msg = "";

							if (result != null) 
								msg = getApplicationContext().getString(
										R.string.save_confirm);

							else 
								msg = getApplicationContext().getString(
										R.string.save_failed); 

							// Alert dialog/.
							AlertDialog.Builder builder = new AlertDialog.Builder(
									SecondActivity.this);
							builder.setMessage(msg);
							builder.setPositiveButton(R.string.save_alert_ok,
									null);

							AlertDialog dialog = builder.create();
							dialog.show();

						} catch (IOException e) {

							e.printStackTrace();

						}

						Util.BITMAP = null;

					}
				});
		// Applies the saved theme's drawables to the header and its buttons; it needs the layout
		// set above.
		loadTheme();
	
		
		// True means the next back press leaves the screen; opening a tab sets it false so back
		// first closes the panel.
		doubleBackToExitPressedOnce = true;
		ImageView img = (ImageView) findViewById(R.id.imageView_back);
		// The new layout has not been measured yet at this point, so these sizes read 0 here; the
		// background click handler and onActivityResult read them again before using them.
		w_screen = img.getWidth();
		h_screen = findViewById(R.id.rel_main).getHeight();

	}

	/**
	 * Fills and shows the panel for tab pos. List tabs clear both vectors, add asset items, drop
	 * those named in the temp files, add downloaded files and the more tiles, sometimes put a
	 * fixed tile at index 0, and show everything in a new grey horizontal list inside main. Each
	 * click handler then reads mResources at the clicked position, which works only while thumb
	 * and mResources have the same length and order.
	 */
	private void setGallery(int pos) {
		
		findViewById(R.id.lll).setVisibility(View.VISIBLE);
		optionsButton.setVisibility(View.INVISIBLE);
		// Both vectors are cleared here; pupolateBacks only clears mResources, so this is what
		// empties thumb between tabs.
		mResources.clear();
		thumb.clear();
		// Must be set before the populate calls below, because pupolateBacks and pupolateBacksN
		// sort files by it.
		selectedPos = pos;
		HorizontalListView hv = new HorizontalListView(getApplicationContext(), null);
		switch (pos) {
		// Start shows the text toolbar instead of a list: text_start is inflated into the bottom
		// panel, themed by loadTheme3 and wired by setAction, which looks its buttons up by id and
		// so must run after the inflate.
		case H_BUTTON_START:
			findViewById(R.id.lll).setVisibility(View.GONE);
			doubleBackToExitPressedOnce = false;
			setMainLayout(R.layout.text_start);
			loadTheme3();
			setAction(pos);
			easyTracker.send(MapBuilder
					  .createEvent("Click",     // Event category (required)
					               "Edit Buttons",  // Event action (required)
					               "Text",   // Event label
					               null)            // Event value
					  .build()
					);
			break;
		// The studio result comes back in onActivityResult under resultCodeForBackGround, where
		// com.example.imageproccesing.Util.TEMP_BITMAP becomes the new background.
		case H_BUTTON_STUDIO:
			Intent intent = new Intent(getApplicationContext(),
					com.example.imageproccesing.MainActivity.class);
			startActivityForResult(intent, resultCodeForBackGround);
			easyTracker.send(MapBuilder
					  .createEvent("Click",     // Event category (required)
					               "Edit Buttons",  // Event action (required)
					               "Studio",   // Event label
					               null)            // Event value
					  .build()
					);
			break;

		case H_BUTTON_BACKGROUNDS:
			// filterImages runs after the asset items only, so only built-in entries can be
			// dropped; downloaded files and more tiles are added afterwards and kept.
			populateItemShape("backgrounds", false, false);
			filterImages("backgrounds");
			populateItemShapeN("/data/data/"+getPackageName()+"/background", false, false);
			populateItemShapeMore("more/"+local, false, false);
			doubleBackToExitPressedOnce = false;
			hv = new HorizontalListView(getApplicationContext(), null);
			hv.setBackgroundColor(Color.GRAY);
			hv.setAdapter(new IconicAdapter2(getApplicationContext()));
			main.setVisibility(View.VISIBLE);
			main.removeAllViews();
			main.addView(hv);
			hv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					AssetManager ass = getResources().getAssets();
					// Read at click time, when the layout has been measured; scaleToFill targets
					// this area.
					w_screen = findViewById(R.id.rel_main_main).getWidth();
					h_screen = findViewById(R.id.rel_main_main).getHeight();
					try {
						// The more tile, last when the language has one, is not a background.
						if(mResources.get(arg2).startsWith("more/")){
							showMore2("backgrounds");
						}else{
							
						// A downloaded background is read from the file, remembered in
						// backgroundPath for a reset, scaled to fill the area and shown centered.
						// rel_main is then resized to the scaled bitmap so the overlays and the
						// flattened save share its bounds.
						if(mResources.get(arg2).startsWith("/data/data")){
						BufferedInputStream buf = new BufferedInputStream(new FileInputStream(new File(mResources.get(arg2))));
						backgroundPath=mResources.get(arg2);
						ImageView img = (ImageView) findViewById(R.id.imageView_back);
						img.setPadding(0, 0, 0, 0);
						Bitmap bn = BitmapFactory.decodeStream(buf);
						// Recorded before scaling; saving stretches the result back to this size.
						w_orginal = bn.getWidth();
						h_orginal = bn.getHeight();
						bn = bitmapHelper.scaleToFill(bn, w_screen, h_screen);
						img.setScaleType(ImageView.ScaleType.CENTER);
						img.setImageBitmap(bn);
						com.example.imageproccesing.Util.TEMP_BITMAP = bn;
						// From here the screen size is the scaled bitmap's size, not the
						// container's.
						w_screen = bn.getWidth();
						h_screen = bn.getHeight();
						findViewById(R.id.rel_main).getLayoutParams().width = w_screen;
						findViewById(R.id.rel_main).getLayoutParams().height = h_screen;}else{
							// Same steps for a built-in background, read from assets.
							BufferedInputStream buf = new BufferedInputStream(ass.open(mResources.get(arg2)));
							backgroundPath=mResources.get(arg2);
							ImageView img = (ImageView) findViewById(R.id.imageView_back);
							img.setPadding(0, 0, 0, 0);
							Bitmap bn = BitmapFactory.decodeStream(buf);
							w_orginal = bn.getWidth();
							h_orginal = bn.getHeight();
							bn = bitmapHelper.scaleToFill(bn, w_screen, h_screen);
							img.setScaleType(ImageView.ScaleType.CENTER);
							img.setImageBitmap(bn);
							com.example.imageproccesing.Util.TEMP_BITMAP = bn;
							w_screen = bn.getWidth();
							h_screen = bn.getHeight();
							findViewById(R.id.rel_main).getLayoutParams().width = w_screen;
							findViewById(R.id.rel_main).getLayoutParams().height = h_screen;
						}
						}}catch (IOException e) {
							e.printStackTrace();
						}
				
				}
			});
			easyTracker.send(MapBuilder
					  .createEvent("Click",     // Event category (required)
					               "Edit Buttons",  // Event action (required)
					               "Backgrouds",   // Event label
					               null)            // Event value
					  .build()
					);
			

			break;
		case H_BUTTON_FONTS:
			// Font assets pair by order: font files become paths and jpg previews become
			// thumbnails, so both need the same count and order. Downloaded fonts come from four
			// language folders, added in the order of FLang.
			populateItemShape("fonts", false, false);
			filterImages("fonts");
			String[] FLang={"english","arabic","hindi","urdo"};
			for (int i = 0; i < FLang.length; i++) {
				populateItemShapeN("/data/data/"+getPackageName()+"/fonts/"+FLang[i], false, false);
			}
			populateItemShapeMore("more/"+local, false, false);
			doubleBackToExitPressedOnce = false;
			hv = new HorizontalListView(getApplicationContext(), null);
			hv.setBackgroundColor(Color.GRAY);
			hv.setAdapter(new IconicAdapter2(getApplicationContext()));
			main.setVisibility(View.VISIBLE);
			main.removeAllViews();
			main.addView(hv);
			 hv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					if(mResources.get(arg2).startsWith("more/")){
						showMore2("fonts");
					}else{
						
					// SELECTED_TEXT is -1 after the selected text was deleted, so there is no
					// text to restyle.
					if(Util.SELECTED_TEXT==-1){
						Toast.makeText(SecondActivity.this, "please select one text", Toast.LENGTH_SHORT).show();
					}else{
					// The font path goes into the current style, and creatTextView renders a new
					// text bitmap with it under counter.
					tvClass.textFont = mResources.get(arg2);
					creatTextView();
					}
					}
				}
			});
			 easyTracker.send(MapBuilder
					  .createEvent("Click",     // Event category (required)
					               "Edit Buttons",  // Event action (required)
					               "Fonts",   // Event label
					               null)            // Event value
					  .build()
					);
			break;
		case H_BUTTON_STICKERS:
			populateItemShape("stickers", false, false);
			filterImages("stickers");
			populateItemShapeN("/data/data/"+getPackageName()+"/stickers", false, false);
			populateItemShapeMore("more/"+local, false, false);
			doubleBackToExitPressedOnce = false;
			
			// Index 0 becomes an add tile with an empty path, inserted into both vectors together
			// so positions stay paired; it opens the system image picker, whose result is handled
			// in onActivityResult under resultCodeForSticker.
			thumb.add(0, BitmapFactory.decodeResource(getResources(),R.drawable.gv_icon_add));
			mResources.add(0, "");
			
			hv = new HorizontalListView(getApplicationContext(), null);
			hv.setBackgroundColor(Color.GRAY);
			hv.setAdapter(new IconicAdapter2(getApplicationContext()));
			main.setVisibility(View.VISIBLE);
			main.removeAllViews();
			main.addView(hv);
									hv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					if(mResources.get(arg2).startsWith("more/")){
						showMore2("stickers");
					}else{
						
					if(arg2==0){
						Intent i = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

						startActivityForResult(i, resultCodeForSticker);
					}else {
						AssetManager ass = getResources().getAssets();
						try {
							if(mResources.get(arg2).startsWith("/data/data")){
							BufferedInputStream buf = new BufferedInputStream(new FileInputStream(new File(mResources.get(arg2))));
							// Stickers are added full size as FINE objects with number -1 and no
							// style, so populate adds no reflection.
							populate(BitmapFactory.decodeStream(buf), FINE,"",-1,null);}
							else{
								BufferedInputStream buf = new BufferedInputStream(ass.open(mResources.get(arg2)));
								populate(BitmapFactory.decodeStream(buf), FINE,"",-1,null);
								
							}
							}catch (IOException e) {
							e.printStackTrace();
						}
					}
				}}
										});
			easyTracker.send(MapBuilder
					  .createEvent("Click",     // Event category (required)
					               "Edit Buttons",  // Event action (required)
					               "Stickers",   // Event label
					               null)            // Event value
					  .build()
					);
			break;
		case H_BUTTON_EFFECTS:
			// The options button, shown only on this tab, opens the seek bar that sets the filter
			// overlay's alpha.
			optionsButton.setVisibility(View.VISIBLE);
			optionsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					seekBarSet(v);
				}
			});
			populateItemShape("filters", false, false);
			filterImages("filters");
			populateItemShapeN("/data/data/"+getPackageName()+"/filters", false, false);
			populateItemShapeMore("more/"+local, false, false);
			doubleBackToExitPressedOnce = false;
			// Index 0 is a none tile with an empty path; clicking it clears the filter overlay.
			thumb.add(0, BitmapFactory.decodeResource(getResources(),
					R.drawable.gv_icon_none));
			mResources.add(0, "");
			hv = new HorizontalListView(getApplicationContext(), null);
			hv.setBackgroundColor(Color.GRAY);
			hv.setAdapter(new IconicAdapter2(getApplicationContext()));
			main.setVisibility(View.VISIBLE);
			main.removeAllViews();
			main.addView(hv);
			hv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					if(mResources.get(arg2).startsWith("more/")){
						showMore2("filters");
					}else{
						if(arg2==0){
							((ImageView) findViewById(R.id.imageView_filters)).setImageBitmap(null);
						}else{
					AssetManager ass = getResources().getAssets();
					try {
						BufferedInputStream buf=null;
						if(mResources.get(arg2).startsWith("/data/data")){
							buf = new BufferedInputStream(new FileInputStream(new File(mResources.get(arg2))));

							ImageView img = (ImageView) findViewById(R.id.imageView_filters);

							// A null result from createBitmapFromBub leaves the overlay as it is
							// and shows the save_changes message.
							Bitmap bn = bitmapHelper.createBitmapFromBub(buf);
							if(bn!=null){
							img.setImageBitmap(bn);}else{
								Toast.makeText(getApplicationContext(), getString(R.string.save_changes), Toast.LENGTH_SHORT).show();
							}
						}else{
							buf = new BufferedInputStream(ass.open(mResources.get(arg2)));

							ImageView img = (ImageView) findViewById(R.id.imageView_filters);

							Bitmap bn = bitmapHelper.createBitmapFromBub(buf);
							if(bn!=null){
							img.setImageBitmap(bn);}else{
								Toast.makeText(getApplicationContext(), getString(R.string.save_changes), Toast.LENGTH_SHORT).show();
							}
						}
						// Closed after decoding in both branches.
						buf.close();
						}catch (IOException e) {
						e.printStackTrace();
					}
				}}}});
			easyTracker.send(MapBuilder
					  .createEvent("Click",     // Event category (required)
					               "Edit Buttons",  // Event action (required)
					               "Effects",   // Event label
					               null)            // Event value
					  .build()
					);
			break;
		case H_BUTTON_FRAMES:
			populateItemShape("frames", false, false);
			filterImages("frames");
			populateItemShapeN("/data/data/"+getPackageName()+"/frames", false, false);
			populateItemShapeMore("more/"+local, false, false);
			doubleBackToExitPressedOnce = false;
			// As with filters, index 0 is a none tile that clears the frame overlay.
			thumb.add(0, BitmapFactory.decodeResource(getResources(),R.drawable.gv_icon_none));
			mResources.add(0, "");
			hv = new HorizontalListView(getApplicationContext(), null);
			hv.setBackgroundColor(Color.GRAY);
			hv.setAdapter(new IconicAdapter2(getApplicationContext()));
			main.setVisibility(View.VISIBLE);
			main.removeAllViews();
			main.addView(hv);
						hv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					if(mResources.get(arg2).startsWith("more/")){
						showMore2("frames");
					}else{
						if(arg2==0){
							((ImageView) findViewById(R.id.imageView_frame)).setImageBitmap(null);
						}else{
					AssetManager ass = getResources().getAssets();
					try {
						BufferedInputStream buf=null;
						if(mResources.get(arg2).startsWith("/data/data")){
							buf = new BufferedInputStream(new FileInputStream(new File(mResources.get(arg2))));
						}else{
							buf = new BufferedInputStream(ass.open(mResources.get(arg2)));
						}
						ImageView img = (ImageView) findViewById(R.id.imageView_frame);
						Bitmap bn = bitmapHelper.createBitmapFromBub(buf);
						if(bn!=null){
							img.setImageBitmap(bn);}else{
								Toast.makeText(getApplicationContext(), getString(R.string.save_changes), Toast.LENGTH_SHORT).show();
							}
						}catch (IOException e) {
						e.printStackTrace();
					}
				}}}});
			easyTracker.send(MapBuilder
					  .createEvent("Click",     // Event category (required)
					               "Edit Buttons",  // Event action (required)
					               "Frames",   // Event label
					               null)            // Event value
					  .build()
					);
			break;
		default:
			break;
		}
	}

	/**
	 * Makes a new TextView from the current style: size, black color, Util.text, the chosen font
	 * and the shadow. The view is set into a full-screen dialog that is shown and at once
	 * cancelled; the cancel listener then renders the view to a bitmap and adds it to the canvas
	 * under counter. The view stays in tv, and later style changes re-render from it.
	 */
	private void creatTextView() {
		tv = new TextView(getApplicationContext());
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		tv.setTextSize(tvClass.textSize);
		// A new view starts black; only colorChanged and setThemeX put tvClass.color on it
		// afterwards.
		tv.setTextColor(Color.BLACK);
		tv.setText(Util.text);
		try {
			Typeface face = null;
			// A font that fails to load is caught below and leaves the default typeface.
			if (tvClass.textFont.length() != 0) {
				if(tvClass.textFont.startsWith("/data/data")){
					face = Typeface.createFromFile(tvClass.textFont);
				}else{
					face = Typeface.createFromAsset(getAssets(),
							tvClass.textFont);
				}
			}

			if (face != null)
				tv.setTypeface(face);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Radius 6 and offset 4,4 in the shadow color, transparent until sColor is picked.
		tv.setShadowLayer(6, 4, 4, tvClass.sColor);
		Dialog d = new Dialog(this);
		d.setContentView(tv);
		WindowManager.LayoutParams attributes = d.getWindow().getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
		d.getWindow().setAttributes(attributes);
		d.show();
		d.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// TEXT makes populate add a reflection, and counter is passed as the text's
				// number.
				populate(loadBitmapFromView(tv), TEXT,"sds",counter,tvClass);
			}
		});
		// The cancel listener is set before this call, so cancelling leads to the render.
		d.cancel();
	}

	/**
	 * Applies textFont from assets only; creatTextView also handles /data/data font files.
	 */
	private void setFontTypeFace() {
		Typeface face = null;
		try {
			if (tvClass.textFont.length() != 0) {
				face = Typeface.createFromAsset(getAssets(), tvClass.textFont);
			}

			if (face != null)
				tv.setTypeface(face);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wires the text toolbar buttons, which exist only after text_start has been inflated.
	 */
	private void setAction(int view) {
		findViewById(R.id.button_opacity).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						seekBarSet(v);
					}
				});
		findViewById(R.id.button_reflection).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						seekBarSet(v);
					}
				});
		// tempView records which button opened the picker so colorChanged knows whether to set the
		// shadow or the text color. Both pickers start at red.
		findViewById(R.id.button_shd).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tempView = v;
						ColorPickerDialog p = new ColorPickerDialog(
								SecondActivity.this, SecondActivity.this,
								"color", Color.RED, Color.RED);
						p.show();
					}
				});
		findViewById(R.id.button_color).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tempView = v;
						ColorPickerDialog p = new ColorPickerDialog(
								SecondActivity.this, SecondActivity.this,
								"color", Color.RED, Color.RED);
						p.show();

					}
				});
		// Reset rebuilds the whole screen through init.
		findViewById(R.id.button_reset).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						init();
					}
				});
		findViewById(R.id.button_edit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openEditDialog();
					}
				});
		// A new text gets the next number, is selected at once, and starts with a fresh empty
		// style before the editor opens. For example, after the first text (0), a press makes
		// counter and Util.SELECTED_TEXT 1, and pressing next in the editor renders under 1.
		findViewById(R.id.button_new).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Util.SELECTED_TEXT = ++counter;
						tvClass = new TextViewClass();
						openEditDialog();
					}
				});
	}

	/**
	 * The button that last opened the color picker.
	 */
	View tempView = null;

	/**
	 * Opens a dialog with one seek bar whose range and start value depend on the button that
	 * opened it. Each move writes the value into the style and re-renders the text from tv under
	 * counter, except for the filter option, which only changes the filter overlay alpha.
	 */
	private void seekBarSet(final View view) {

		Dialog dlg = new Dialog(this);
		dlg.setContentView(R.layout.seek_bar);
		dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dlg.setCanceledOnTouchOutside(true);

		final SeekBar pdb = (SeekBar) dlg.findViewById(R.id.seekBar1);
		// 100 is kept only for opacity. Opacity starts at tvClass.alpha, which defaults to 255, so
		// the bar starts full; after a move the stored alpha is at most 100.
		pdb.setMax(100);
		if (view.getId() == R.id.button_opacity)
			pdb.setProgress(tvClass.alpha);
		else if (view.getId() == R.id.button_reflection) {
			pdb.setMax(255);
			pdb.setProgress(tvClass.reflectorAlpha);
		} else if (view.getId() == R.id.button_size) {
			pdb.setMax(200);
			pdb.setProgress(tvClass.textSize);
		} else if (view.getId() == R.id.button_options) {
			pdb.setMax(255);
			pdb.setProgress(property.filterAlpha);
		} else if (view.getId() == R.id.button_space) {
			pdb.setMax(50);
			pdb.setProgress(tvClass.lineSpace);
		}



		pdb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				boolean flag = true;
				if (view.getId() == R.id.button_opacity)
					tvClass.alpha = progress;
				else if (view.getId() == R.id.button_reflection)
					tvClass.reflectorAlpha = progress;
				else if (view.getId() == R.id.button_size)
					tvClass.textSize = progress;
				else if (view.getId() == R.id.button_options){
					property.filterAlpha = progress;
					flag = false;
					((ImageView) findViewById(R.id.imageView_filters)).setAlpha(property.filterAlpha); 
				}else if (view.getId() == R.id.button_space){
					// Line spacing is raised from 0 to 1, so it stays at least 1.
					if (progress == 0)
						progress += 1;
					tvClass.lineSpace = progress;
				}
				// Only text settings re-render: a missing tv is built by creatTextView, otherwise
				// the size is applied and the text rendered again.
				if (flag)
					if (tv == null)
						creatTextView();
					else {
						tv.setTextSize(tvClass.textSize);
						populate(loadBitmapFromView(tv), TEXT,"",counter,tvClass);
					}
			}
		});
		dlg.show();
	}

	/**
	 * This method sets layout resource as an content layout
	 */
	protected void setMainLayout(int resource) {
		isLayoutOver = true;
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View lyout = layoutInflater.inflate(resource, null);

		// The inflated panel consumes every touch, so touches on it go no further. isLayoutOver is
		// set true first.
		lyout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});

		LinearLayout baseLayout = (LinearLayout) this
				.findViewById(R.id.layout_botom);

		baseLayout.setVisibility(View.VISIBLE);
		baseLayout.removeAllViews();
		baseLayout.addView(lyout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

	}

	/**
	 *This method sets layout resource as an content layout
	 */
	protected boolean setMainLayout2(int resource, int layout) {
		// Same as setMainLayout but into any container; returns false and does nothing when the
		// container is not in the current layout, and callers then skip their setup.
		boolean z = false;
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View lyout = layoutInflater.inflate(resource, null);

		lyout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});

		LinearLayout baseLayout = (LinearLayout) this.findViewById(layout);
		if (baseLayout != null) {
			baseLayout.setVisibility(View.VISIBLE);
			baseLayout.removeAllViews();
			baseLayout.addView(lyout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			z = true;
		}
		return z;

	}

	/**
	 * TEXT gets a reflection added below it; if building the reflection fails, the object
	 * is not added at all. Nothing is added until photoSorter exists.
	 */
	protected void populate(Bitmap bit, int type,String text,int counter,TextViewClass tvClass) {
		
		// The reflection doubles the height: a 300 by 80 text bitmap becomes 300 by 160.
		if (type == TEXT) {
			try {
				bit = reflectorCreator(bit);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}

		if (photoSorter != null)
			photoSorter.loadImages(this, bit, type,text,counter,tvClass);
	}

	/**
	 * Renders v, the text view, into a new bitmap using tvClass: text and emoji through
	 * MainActivity.setTextInTextView, at least 10 lines, strike, underline and bold flags, and
	 * gravity. It then measures and lays out the view, draws it, and erases part of the alpha
	 * according to tvClass.alpha.
	 */
	protected Bitmap loadBitmapFromView(View v) {
		
		MainActivity.setTextInTextView((TextView) v, this, tvClass.text,
				tvClass.allEmoC);
		((TextView) v).setMinLines(10);
		Log.w("text", ((TextView) v).getText().toString());

		// Each flag is set or cleared explicitly because the same tv is rendered again after style
		// changes, so a flag left on from an earlier render would otherwise stay.
		if (tvClass.isStrick) {
			((TextView) v).setPaintFlags(((TextView) v).getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			((TextView) v).setPaintFlags(((TextView) v).getPaintFlags()
					& ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
		if (tvClass.isUnderline) {
			((TextView) v).setPaintFlags(((TextView) v).getPaintFlags()
					| Paint.UNDERLINE_TEXT_FLAG);
		} else {
			((TextView) v).setPaintFlags(((TextView) v).getPaintFlags()
					& ~Paint.UNDERLINE_TEXT_FLAG);
		}
		if (tvClass.isBold) {
			((TextView) v).setPaintFlags(((TextView) v).getPaintFlags()
					| Paint.FAKE_BOLD_TEXT_FLAG);
		} else {
			((TextView) v).setPaintFlags(((TextView) v).getPaintFlags()
					& ~Paint.FAKE_BOLD_TEXT_FLAG);
		}
		((TextView) v).setGravity(tvClass.gravity1 | tvClass.gravity2);

		// The view is not attached, so it is measured with UNSPECIFIED specs
		// and laid out to its desired size before drawing.
		int w1, h;
		try {
			// Before KitKat the unattached view's current size is used as it is; a 0 side then
			// falls back to 100 wide or 70 high.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
				v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				w1 = v.getMeasuredWidth();
				h = v.getMeasuredHeight();
			      v.layout(0, 0, w1, h);

			} else{
				w1 = v.getWidth();
				h = v.getHeight();
			}
			if (w1 == 0)
				w1 = 100;
			if (h == 0)
				h = 70;
		} catch (Exception e) {
			// Any measuring error uses 100 by 7.
			w1 = 100;
			h = 7;
		}
		
		Log.v("v size", "v sizes is : w = " + w1 + " H = " + h);

		Bitmap b = Bitmap.createBitmap(w1, h, Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(b);
		v.draw(c);
		// Traced: alpha 255 gives 0 and nothing is erased; alpha 200 gives 110, erasing 110/255 of
		// each pixel's alpha; alpha 100 gives 310, whose low byte is 54. That low byte becomes the
		// alpha of the erase color.
		int colour = (255 - tvClass.alpha) * 2;
		int tran = (colour & 0xFF) << 24;
		// DST_OUT keeps the bitmap's pixels with their alpha scaled by one minus the color's
		// alpha, so a larger tran leaves fainter text.
		c.drawColor(tran, PorterDuff.Mode.DST_OUT);

		c.save();
		c.rotate(90, 0, 0);
		v.setVisibility(View.GONE);
		c.restore();

		return b;
	}

	/**
	 * Flattens the editor: the filter view, the frame view and the object surface are drawn in
	 * that order onto one bitmap the size of the filter view, stretched to the background's
	 * original size and combined with com.example.imageproccesing.Util.TEMP_BITMAP by
	 * bitmapHelper.overlay. The background view itself is not drawn; it comes in through
	 * TEMP_BITMAP. An OutOfMemoryError or a result that was not overlaid leads to
	 * finalLoadBitmapFromView2 at half size.
	 */
	protected Bitmap finalLoadBitmapFromView(View v) {

		View v1 = v.findViewById(R.id.imageView_filters); 
		View v2 = v.findViewById(R.id.imageView_frame); 
		View v3 = v.findViewById(R.id.surface);
		// A collection hint before the large allocations that follow.
		System.gc();
		Bitmap finalBitmap = null;
		Bitmap finalBitmapL = Bitmap.createBitmap(v1.getWidth(), v1.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas cFinal = new Canvas(finalBitmapL);
		v1.draw(cFinal);
		v2.draw(cFinal);
		v3.draw(cFinal);
		try{
			changeSize=false;
			finalBitmapL=bitmapHelper.strechToFill(finalBitmapL, w_orginal, h_orginal);
		
		if(changeSize && finalBitmapL != null){

			System.gc();

			 finalBitmap = bitmapHelper.overlay(com.example.imageproccesing.Util.TEMP_BITMAP,finalBitmapL);

			// The layer bitmap is freed once it has been combined.
			finalBitmapL.recycle();
		}
		}catch (OutOfMemoryError e) {
			
		}
		
		
		// Any failure above, including a caught OutOfMemoryError, leaves finalBitmap null.
		if(finalBitmap==null){
			finalBitmap=	finalLoadBitmapFromView2(v, 2);
		}
		return finalBitmap;
	
	}
	/**
	 * Same steps at 1/sample of the original size, passing sample to overlay2. Each failure
	 * retries with sample two larger: for a 1000 by 800 background the targets are 500 by 400, 250
	 * by 200, about 166 by 133, and so on, until 800 / 802 is 0 and null is returned.
	 */
	protected Bitmap finalLoadBitmapFromView2(View v,final int sample) {
		// The retries end once the reduced size would be empty; the caller then reports a failure.
		if (w_orginal / sample == 0 || h_orginal / sample == 0)
			return null;

		View v1 = v.findViewById(R.id.imageView_filters); 
		View v2 = v.findViewById(R.id.imageView_frame); 
		View v3 = v.findViewById(R.id.surface);
		System.gc();
		Bitmap finalBitmap = null;
		Bitmap finalBitmapL = Bitmap.createBitmap(v1.getWidth(), v1.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas cFinal = new Canvas(finalBitmapL);
		v1.draw(cFinal);
		v2.draw(cFinal);
		v3.draw(cFinal);
		try{
			changeSize=false;
			finalBitmapL=bitmapHelper.strechToFill(finalBitmapL, (w_orginal/sample), (h_orginal/sample));
		
		if(changeSize && finalBitmapL != null){

			System.gc();

			 finalBitmap = bitmapHelper.overlay2(com.example.imageproccesing.Util.TEMP_BITMAP,finalBitmapL,sample);

			finalBitmapL.recycle();
		}
		}catch (OutOfMemoryError e) {
			
		}
		
		if(finalBitmap==null){
			finalBitmap=	finalLoadBitmapFromView2(v, sample+2);
		}
		return finalBitmap;
	
	}
	boolean isLayoutOver = false;

	/**
	 * Labels of the tab strip, two spaces on each side; IconicAdapter takes its count from it.
	 */
	Vector<String> allTab = new Vector<String>();
	/**
	 * mResources holds item paths (asset paths, /data/data file paths, more/ paths, or an empty
	 * string for a fixed tile) and thumb holds the bitmap shown for each; the list adapters show
	 * thumb and click handlers read mResources at the same position, so the two must stay in step.
	 */
	Vector<String> mResources = new Vector<String>();
	Vector<Bitmap> thumb = new Vector<Bitmap>();

	ProgressDialog pDialog = null;
	LinearLayout llST = null;
	TextView tvST = null;
	/**
	 * Tab last shown, -1 before any.
	 */
	int selectedPos = -1;
	Bitmap bit = null;
	View temp_view = null;
	/**
	 * The three populateItemShape wrappers with a folder argument ignore their flags and only pass
	 * the folder on.
	 */
	private void populateItemShape(String folder, boolean isBack,
			boolean isItem) {
		pupolateBacks(folder);

	}

	private void populateItemShapeN(String folder, boolean isBack,
									boolean isItem) {
		pupolateBacksN(folder);

	}
	private void populateItemShapeMore(String folder, boolean isBack,
									   boolean isItem) {
		pupolateBacksMore(folder);

	}
	/**
	 * Lists the assets in path and sorts the names into paths (mResources) and thumbnails (thumb).
	 * For stickers (H_BUTTON_STICKERS), every file is both. For fonts (H_BUTTON_FONTS), names
	 * containing jpg are thumbnails and the rest are font paths. For other tabs, names containing
	 * thumb are thumbnails and the rest are full images. Paths and thumbnails are matched by
	 * position, so each full file needs one thumbnail in the same order.
	 */
	private void pupolateBacks(String path) {
		// Only mResources is cleared here; thumb has to be emptied by the caller, as setGallery
		// does.
		mResources.removeAllElements();
		try {
			AssetManager ass = getResources().getAssets();
			
			String[] files = null;
			try {
				files = getAssets().list(path);
				
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			int i = 0;
			
			
			for (String s : files) {
				BufferedInputStream buf = null;				
				try {
					buf = new BufferedInputStream(ass.open(path + "/" + s));					

					} catch (IOException e) {
					e.printStackTrace();
				}
				if (selectedPos == H_BUTTON_STICKERS) {
					mResources.add(path + "/" + s);
					Bitmap bitmap = BitmapFactory.decodeStream(buf);
					thumb.add(bitmap);
				} else if(selectedPos == H_BUTTON_FONTS){
					if(!s.contains("jpg")){
						mResources.add(path + "/" + s);
					}else{
					Bitmap bitmap = BitmapFactory.decodeStream(buf);					
					thumb.add(bitmap);}
					
				}else{
					if(!s.contains("thumb")){
						mResources.add(path+"/" + s);
					}else{
					Bitmap bitmap = BitmapFactory.decodeStream(buf);
					
					thumb.add(bitmap);}
					
				}
				if (buf != null)
					try {
						buf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				i++;
			}
		} catch (OutOfMemoryError ex) {
			// An OutOfMemoryError ends the listing and keeps whatever was added so far.
			ex.printStackTrace();
		}
	}


	/**
	 * Applies the same sorting to downloaded files, walking path recursively. A missing folder
	 * adds nothing. Outside stickers and fonts, every file is both the path and its own thumbnail.
	 */
	private void pupolateBacksN(String path) {
		try {
			File filepFolder = new File(path);
			if(filepFolder.exists()){
			List<String> files = getListFiles(new File(path));

			int i=0;
			for(String s:files){
				BufferedInputStream bu2=null;
				try {
					bu2=new BufferedInputStream(new FileInputStream(new File(s)));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
					
				if (selectedPos == H_BUTTON_STICKERS) {
					// files.get(i) and s are the same entry, since i counts the loop.
					mResources.add(files.get(i));
					Bitmap bitmap = BitmapFactory.decodeStream(bu2);
					thumb.add(bitmap);
				} else if(selectedPos == H_BUTTON_FONTS){
					if(!s.contains("jpg")){
						mResources.add(s);
					}else{
					Bitmap bitmap = BitmapFactory.decodeStream(bu2);					
					thumb.add(bitmap);}
				}else{
					// Other tabs use each downloaded image as its own thumbnail.
					Bitmap bitmap = BitmapFactory.decodeStream(bu2);
					
					thumb.add(bitmap);
					mResources.add(s);
				}
				if (bu2 != null)
					try {
						bu2.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				i++;
			} }
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Adds the more tiles from path; an empty or missing language folder adds none. These
	 * entries come last; the click handlers know them by their more/ path. An error is logged and
	 * stops the loop.
	 */
	private void pupolateBacksMore(String path) {
		try {
			AssetManager ass = getResources().getAssets();
							String[] files = getAssets().list(
						path);
			
			for (String s : files) {
				BufferedInputStream buf = null;
									buf = new BufferedInputStream(ass.open(path + "/" + s));					

					
					mResources.add(path+"/" + s);
				Bitmap bitmap = BitmapFactory.decodeStream(buf);
				buf.close();
				
				thumb.add(bitmap);
				
					
				
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Returns file paths only, sorted, descending into subfolders. A missing or unreadable folder
	 * yields an empty list.
	 */
	private List<String> getListFiles(File parentDir) {
        ArrayList<String> inFiles = new ArrayList<String>();
        File[] files = parentDir.listFiles();
        if(files!=null){
        for (File file : files) {
            if(file.isDirectory()) {
                inFiles.addAll(getListFiles(file));
            } else { 
                inFiles.add(file.getPath());
            }
        }}
        // Sorting is by the full path string, so in pupolateBacksN the pairing of font files and
        // jpg previews follows this order; for example /x/a/2.ttf sorts before /x/b.ttf because a
        // comes before b.
        Collections.sort(inFiles);
        return inFiles;
    }

	/**
	 * Applies theme pos from the template list: the background image, text color and size from its
	 * config file, and a matching font, then renders a new text. pos is 0-based and the asset
	 * numbers are 1-based with two digits: pos 4 gives i 5, "05", backgrounds/background05.jpg and
	 * fonts/font05.ttf.
	 */
	private void setThemeX(int pos) {
		HashMap<String, String> allProperty = CityIdParse.XMLparse(
				getApplicationContext(), xmlPath.get(pos));
		int i = pos + 1;
		String append;
		if (i < 10)
			append = "0" + i;
		else
			append = "" + i;
		AssetManager ass = getResources().getAssets();
		try {
			BufferedInputStream buf = new BufferedInputStream(
					ass.open("backgrounds/background" + append + ".jpg"));
			Log.w("back", "backgrouns/background" + append + ".jpg");
			ImageView img = (ImageView) findViewById(R.id.imageView_back);
			img.setImageBitmap(BitmapFactory.decodeStream(buf));
			// Past theme 30 the font number falls back to 06 while the background keeps its own
			// number; this runs only if the image opened.
			if (i > 30)
				append = "06";
			// A missing or unparsable color throws into the catch, which uses black.
			tvClass.color = Color.parseColor(allProperty.get(CityIdParse.textcolor));
		} catch (Exception e) {
			tvClass.color = Color.BLACK;
			e.printStackTrace();
		}
		// The font is set only when the size parses, since both share this try.
		try {
			tvClass.textSize = Integer.parseInt(allProperty.get(CityIdParse.textsize));
			tvClass.textFont = "fonts/font" + append + ".ttf";
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		creatTextView();
		tv.setTextSize(tvClass.textSize);
		tv.setTextColor(tvClass.color);
	}

	/**
	 * Fills the static template and xmlPath once; while both are non-empty it returns at once.
	 * Subfolders of path are numbered from 1 in listing order, and every jpg inside subfolder n
	 * adds the asset backgrounds/backgroundNN_thumb.jpg and path/subfolder/config.xml. For the
	 * third subfolder that is background03_thumb.jpg; a folder holding two jpg files adds its pair
	 * twice.
	 */
	private void pupolateBacks2(String path) {
		if (template.size() > 0 && xmlPath.size() > 0) {
			Log.w("size ", template.size() + ">>>" + xmlPath.size());
			return;
		}
		template.removeAllElements();
		xmlPath.removeAllElements();
		try {
			AssetManager ass = getResources().getAssets();
			String[] files = getAssets().list(path);
			int i = 1;
			for (String s : files) {
				String path2 = path + "/" + s;
				String[] files2 = getAssets().list(path2);
				for (String s2 : files2) {
					String append;
					if (i < 10) {
						append = "0" + i;
					} else
						append = i + "";
					if (s2.contains("jpg")) {
						BufferedInputStream buf = new BufferedInputStream(
								ass.open("backgrounds/background" + append
										+ "_thumb.jpg"));
						if (buf != null) {
							Bitmap bitmap = BitmapFactory.decodeStream(buf);
							template.add(bitmap);
							xmlPath.add(path2 + "/" + "config.xml");
						}
					}
				}
				i++;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Action menu for a tapped canvas object. Tapping a text also makes it the target of later
	 * edits through Util.SELECTED_TEXT.
	 */
	@Override
	public void onDialogAlert(final PhotoSortrView.Img img) {
		// The crop button's use depends on the object type: hidden for stickers, an edit-text
		// button for text, gone for the background.
		final Dialog dialog = new Dialog(this);
		Log.w("clicked", "selected");
		if(img.type ==TEXT)
			Util.SELECTED_TEXT = img.counter;
		dialog.setContentView(R.layout.dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(true);
		if (img.getType() == FINE)
			dialog.findViewById(R.id.button_crop).setVisibility(View.INVISIBLE);
		else if (img.getType() == TEXT){
			Button b=((Button) dialog.findViewById(R.id.button_crop));
			b.setVisibility(View.VISIBLE);
			b.setBackgroundResource(R.drawable.edit_text_d);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.cancel();
					// Clicking the move-to-front button of the cancelled dialog still runs its
					// listener, which selects this text and makes its style current before the
					// editor opens on it.
					dialog.findViewById(R.id.button_movetofront).performClick();
					openEditDialog();
				}
			});
		}
		else if (img.getType() == BACK)
			dialog.findViewById(R.id.button_crop).setVisibility(View.GONE);

		dialog.findViewById(R.id.button_delet).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.cancel();
						// -1 marks that no text is selected, so the fonts list refuses to restyle
						// until another text is tapped.
						Util.SELECTED_TEXT=-1;
						photoSorter.deletObject(img);
					}
				});
		dialog.findViewById(R.id.button_movetofront).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.cancel();
						
						 if(img.getType()==TEXT){
							 
							 Util.SELECTED_TEXT = img.counter;
							 // The tapped text's own style object becomes current, so later seek
							 // bar, color and font changes write into it.
							 tvClass = img.tvclass;
							 
							 photoSorter.objectMoveToFront(img);
						 }else
							photoSorter.objectMoveToFront(img);

					}
				});
		dialog.show();
	}

	/**
	 * Fades a bitmap by erasing opacity/255 of each pixel's alpha; an immutable bitmap is copied
	 * first because a Canvas needs a mutable one. Opacity 0 leaves it unchanged, 255 clears it,
	 * and 128 keeps about half.
	 */
	private Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
		Bitmap mutableBitmap = bitmap.isMutable() ? bitmap : bitmap.copy(
				Bitmap.Config.ARGB_8888, true);

		Canvas canvas = new Canvas(mutableBitmap);
		int colour = (opacity & 0xFF) << 24;
		canvas.drawColor(colour, PorterDuff.Mode.DST_OUT);
		return mutableBitmap;
	}

	/**
	 * Returns a bitmap twice as tall: the original on top and its vertical mirror directly below,
	 * drawn with alpha 255 - tvClass.reflectorAlpha. For a 200 by 70 text and reflectorAlpha 55,
	 * the result is 200 by 140 with the mirror at alpha 200.
	 */
	private Bitmap reflectorCreator(Bitmap originalImage) throws Exception {

		final int reflectionGap = 0;

		int width = originalImage.getWidth();

		int height = originalImage.getHeight();

		Matrix matrix = new Matrix();
		// Scaling y by -1 flips the copy upside down.
		matrix.preScale(1, -1);

		Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, 0,
				width, height, matrix, false);

		// ARGB_4444 keeps 4 bits per channel, fewer than the ARGB_8888 text bitmap it copies.
		Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height + reflectionGap + height), Bitmap.Config.ARGB_4444);

		Canvas canvas = new Canvas(bitmapWithReflection);
		canvas.drawBitmap(originalImage, 0, 0, null);
		Paint deafaultPaint = new Paint();
		deafaultPaint.setAlpha(255 - tvClass.reflectorAlpha);
		canvas.drawBitmap(reflectionImage, 0, height + reflectionGap,
				deafaultPaint);
		return bitmapWithReflection;

	}

	/**
	 * Opens the text editor in rel_main_edit, filled with the current style's text and emoji
	 * spans; nothing happens if that container is absent. Next hides the keyboard, stores the text
	 * in tvClass and renders tv; close clears the field and hides the editor without rendering;
	 * clear empties the text and the emoji map.
	 */
	private void openEditDialog() {
		if (setMainLayout2(R.layout.activity_main, R.id.rel_main_edit)) {
			final EditText edText = (EditText) findViewById(R.id.editText_text);
			
			edText.setText(MainActivity.setSpans(
					null,
					tvClass.text.length() - 1, 
					tvClass.text, tvClass.allEmoC),
					TextView.BufferType.SPANNABLE);
			// Images move with their characters when text is typed or deleted before them.
			edText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					MainActivity.shiftEmo(tvClass.allEmoC, start, count, after);
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			findViewById(R.id.button_emo).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the emoji grid, which adds picked images into this field.
							populateItemShape(edText);
						}
					});
			ImageButton b=(ImageButton)findViewById(R.id.button_next);
			b.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// hide key board if user auto open it.
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
							// Stored before rendering because loadBitmapFromView reads
							// tvClass.text, not the field.
							tvClass.text = edText.getText().toString();
							// Renders with Util.SELECTED_TEXT as the text's counter, so the edited
							// text keeps its number.
							populate(loadBitmapFromView(tv), TEXT,"",Util.SELECTED_TEXT,tvClass);
							final View editLayout = findViewById(R.id.rel_main_edit);
							if (editLayout != null)
								editLayout.setVisibility(View.GONE);
						}
					});
			findViewById(R.id.button_clear).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// For the first text the map is MainActivity.allemo itself, so
							// clearing empties that shared map too.
							edText.setText("");
							if (tvClass.allEmoC != null)
								tvClass.allEmoC.clear();
						}
					});
			findViewById(R.id.button_close).setVisibility(View.VISIBLE);
			findViewById(R.id.button_close).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
							edText.setText("");
							final View editLayout = findViewById(R.id.rel_main_edit);
							if (editLayout != null)
								editLayout.setVisibility(View.GONE);
						}
					});
		}
	}

	/**
	 * Shows the emoji grid in rel_main_dialog; a tap appends two spaces to the field and hands the
	 * tapped bitmap to MainActivity.addEmo with the current style's map.
	 */
	protected void populateItemShape(final EditText edText) {

		setMainLayout2(R.layout.layout_gallery, R.id.rel_main_dialog);

		GridView myGrid = (GridView) findViewById(R.id.gridView_images);
		myGrid.setAdapter(new IconicAdapter3(SecondActivity.this));
		final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// setText replaces the whole content, so the watcher sees a change starting at 0.
				edText.setText(edText.getText().toString() + "  ");
				MainActivity.addEmo(edText, MainActivity.mResources.get(arg2),
						tvClass.allEmoC);
			}
		};

		myGrid.setOnItemClickListener(listener);
		findViewById(R.id.button_colse_img).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						findViewById(R.id.rel_main_dialog).setVisibility(
								View.GONE);
					}
				});
	}

	/**
	 * Turns a picked image's content Uri into a file path by reading the DATA column of the first
	 * row; managedQuery ties the cursor to this activity.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Object types passed to photoSorter. TEXT also triggers the reflection in populate.
	 */
	private static final int FINE = 1, BACK = 0, TEXT = 3;

	/**
	 * Request codes for startActivityForResult; showMore2 uses 123321 for the more screens.
	 */
	int resultCodeForBackGround = 101, resultCodeForSticker = 102,
			resultCodeAfterShare = 103;
	/**
	 * Back works in two steps while a tab panel is open. With the flag false, a press sets it
	 * true, hides the panel and the options button, and schedules the flag back to false after
	 * 2000 ms; a second press within those 2 seconds leaves the screen. After the delay, a press
	 * only hides the panel again.
	 */
	@Override
	public void onBackPressed() {
		
		if (doubleBackToExitPressedOnce) {
			super.onBackPressed();
			return;
		}

		this.doubleBackToExitPressedOnce = true;
		
		// With the flag now true, the else branch is the one taken.
		if(!doubleBackToExitPressedOnce && main!=null && main.getVisibility()==View.INVISIBLE)
		{
			 super.onBackPressed();
		}else{
		main.setVisibility(View.INVISIBLE);
		optionsButton.setVisibility(View.INVISIBLE);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				doubleBackToExitPressedOnce = false;
			}
		}, 2000);}
	}

	private boolean doubleBackToExitPressedOnce = true;

	/**
	 * A return from a more screen (123321) replays back, which closes the panel or leaves. A share
	 * return is consumed when lastCallBefore(1) reports more than two minutes since the last one.
	 * Apart from those two, only RESULT_OK results are handled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==123321){
			onBackPressed();
			
		}
		if (requestCode == resultCodeAfterShare && lastCallBefore(1)) {
			return;
		}
		
		if (resultCode == RESULT_OK) {
			// The new background is read from com.example.imageproccesing.Util.TEMP_BITMAP, scaled
			// to fill rel_main and shown centered, and rel_main is resized to the scaled bitmap,
			// as for list backgrounds.
			if (requestCode == resultCodeForBackGround) {
				ImageView img = (ImageView) findViewById(R.id.imageView_back);
				if (img != null) {
					
					img.setPadding(0, 0, 0, 0);

					w_screen = findViewById(R.id.rel_main).getWidth();
					h_screen = findViewById(R.id.rel_main).getHeight();
					Bitmap bn = bitmapHelper.scaleToFill(com.example.imageproccesing.Util.TEMP_BITMAP, w_screen, h_screen);
					img.setScaleType(ImageView.ScaleType.CENTER);
					img.setImageBitmap(bn);
					
					w_screen = bn.getWidth();
					h_screen = bn.getHeight();
					findViewById(R.id.rel_main).getLayoutParams().width = w_screen;
					findViewById(R.id.rel_main).getLayoutParams().height = h_screen;
				}
			} else if (requestCode == resultCodeForSticker) {

				Uri _uri = data.getData();

				// The picked image is decoded at a reduced sample for a 300 by 300 target and
				// added as a FINE sticker.
				Bitmap photo = decodeSampledBitmapFromFile(getRealPathFromURI(_uri), 300, 300);
				this.populate(photo, FINE,"",-1,null);

			}
		}
	}

	/**
	 * Returns true and restarts the timer when more than minute * 2 minutes have passed: minute 1
	 * gives 1 * 2 * 1000 * 60 = 120000 ms, so two returns 2.5 minutes apart both pass, while one
	 * 30 seconds after a pass does not.
	 */
	private boolean lastCallBefore(int minute) {
		if (System.currentTimeMillis() - lastInteristitial > (minute * 2 * 1000 * 60)) {
			lastInteristitial = System.currentTimeMillis();
			return true;
		}
		return false;
	}

	/**
	 * tempView, set by the button that opened the picker, chooses shadow or text color. A missing
	 * tv is built from the style; otherwise the color goes onto tv and the text re-renders under
	 * counter.
	 */
	@Override
	public void colorChanged(String key, int color) {

		if (tempView.getId() == R.id.button_shd) {
			tvClass.sColor = color;
			if (tv == null)
				creatTextView();
			else {
				tv.setShadowLayer(6, 4, 4, tvClass.sColor);
				populate(loadBitmapFromView(tv), TEXT,Util.text,counter,tvClass);
			}
		} else if (tempView.getId() == R.id.button_color) {
			tvClass.color = color;
			if (tv == null)
				creatTextView();
			else {
				tv.setTextColor(tvClass.color);
				populate(loadBitmapFromView(tv), TEXT,Util.text,counter,tvClass);

			}
		}
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Both branches divide the shorter side: a 3000 by 2000 image with a 300 by 300 target
		// uses 2000 / 300 = 6.67, rounded to 7; a 1000 by 1500 portrait uses 1000 / 300 = 3.33,
		// rounded to 3. A result of 0 or 1 decodes at full size.
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			if (width > height)
				inSampleSize = Math.round((float) height / (float) reqHeight);
			else
				inSampleSize = Math.round((float) width / (float) reqWidth);

		}

		return inSampleSize;
	}

	/**
	 * 
	 * decoding a file using bitmap factory and set it with appropriate size
	 * 
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth,
			int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// The second decode reads pixels at about 1/inSampleSize of each side; the decoder may
		// round the sample down to a power of 2.
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Flattens and saves the editor like the save button, then offers the file through a send
	 * chooser. result starts empty and stays empty when flattening gives null or saving throws an
	 * IOException, which shows share_failed; any exception while building or starting the chooser
	 * shows the same message.
	 */
	private void share() {
		String result = "";
		try {
			Util.BITMAP = finalLoadBitmapFromView(findViewById(R.id.rel_main));
		if (Util.BITMAP != null) {
			// Save bitmap into sdcard
			long fileExtra = System.currentTimeMillis();
			String folderName = getApplicationContext().getString(
					R.string.app_name);
			result = saveBitmapIntoSdcard(Util.BITMAP, fileExtra + "",
					folderName);

		}}catch(IOException e){
			e.printStackTrace();
		}

		if (result != null && result.length() == 0) {
			String msg = getApplicationContext().getString(
					R.string.share_failed);
			// Alert dialog/.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					SecondActivity.this);
			builder.setMessage(msg);
			builder.setPositiveButton(R.string.save_alert_ok, null);

			AlertDialog dialog = builder.create();
			dialog.show();

		} else {
			try {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/png");
				share.putExtra(android.content.Intent.EXTRA_STREAM,
						Uri.parse(result));

				share.putExtra(android.content.Intent.EXTRA_STREAM,
						Uri.parse("file://" + file));
				share.putExtra(Intent.EXTRA_SUBJECT, "Share your wish");
				share.putExtra(Intent.EXTRA_TEXT, "test");
				// The return is handled under resultCodeAfterShare in onActivityResult.
				startActivityForResult(Intent.createChooser(share, getResources().getString(R.string.share_dialog_title)), resultCodeAfterShare);
			} catch (Exception e) {
				String msg = getApplicationContext().getString(R.string.share_failed);
				AlertDialog.Builder builder = new AlertDialog.Builder(SecondActivity.this);
				builder.setMessage(msg);
				builder.setPositiveButton(R.string.save_alert_ok, null);
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			Util.BITMAP = null;
			easyTracker.send(MapBuilder
					  .createEvent("Click",     // Event category (required)
					               "Share",  // Event action (required)
					               "Share",   // Event label
					               null)            // Event value
					  .build()
					);
		}
	}

	/**
	 * 
	 * Save bitmap into sdcard returns the file path, if failed returns NULL.
	 */
	
	private String saveBitmapIntoSdcard(Bitmap bitmap, String name,
			String folderName) throws IOException {

		// The file is named after the folder plus a yyyyMMddHHmmss timestamp and .png, inside dir.
		// Two saves in the same second give the same name, and the second overwrites the first.
		String s1 = null;
		createBaseDirctory(folderName);
		try {
			Date curDate = new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			String dateStr = format.format(curDate);

			folderName = folderName + dateStr + ".png";

			file = new File(dir, "/" + folderName);
			
			OutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality value of 90 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				// Below KitKat a media-mounted broadcast for the whole storage is sent; newer
				// versions scan just the new file.
				if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, 
				        Uri.parse("file://" + Environment.getExternalStorageDirectory())));}else{
			        
				        MediaScannerConnection.scanFile(this, new String[] { dir + "/" + folderName }, null,
				        		new MediaScannerConnection.OnScanCompletedListener() {
			        			
				        			@Override
				        			public void onScanCompleted(String path, Uri uri) {
				        				Log.i("PHOTO_EDITOR", "Scanned " + path);
				        			}
				        		});
				        }
			
				out.flush();
			} finally {
				out.close();
			}
          // Only reached when writing and closing succeeded; any exception leaves s1 null, the
          // failure value.
          s1=file.getAbsolutePath();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return s1;
	}

	/**
	 * Sets dir to <external storage>/<folderName> and tries to create it; mkdir returns false both
	 * when the folder exists and when creation fails, and both cases only print a line.
	 */
	public void createBaseDirctory(String folderName) {
		String extStorageDirectory = Environment.getExternalStorageDirectory()
				.toString();

		dir = new File(extStorageDirectory + "/" + folderName);

		if (dir.mkdir()) {
			System.out.println("Directory created");

		} else {
			System.out.println("Directory is not created or exists");

		}
	}

	/**
	 * Shows the download-more bar with a toggle that shows or hides the download button and swaps
	 * its own icon; the download button opens PictureGrid with a PATH extra for the category, or
	 * Settings for fonts.
	 */
	private void showMore(String p) {
		page=p;
		findViewById(R.id.llDownloadMore).setVisibility(View.VISIBLE);
		findViewById(R.id.btnShowMore).setVisibility(View.VISIBLE);
		findViewById(R.id.btnDownloadMore).setVisibility(View.INVISIBLE);
		final ImageButton sMore = (ImageButton) findViewById(R.id.btnShowMore);
		final Button downloadMoreBtn = (Button) findViewById(R.id.btnDownloadMore);
		sMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				if (findViewById(R.id.btnDownloadMore).getVisibility() == View.VISIBLE) {
					downloadMoreBtn.setVisibility(View.INVISIBLE);
					getResources().getDrawable(R.drawable.show_more);
					ImageButton b = (ImageButton) findViewById(R.id.btnShowMore);
					b.setImageResource(R.drawable.show_more);

				} else if (findViewById(R.id.btnDownloadMore).getVisibility() == View.INVISIBLE) {
					downloadMoreBtn.setVisibility(View.VISIBLE);
					getResources().getDrawable(R.drawable.hide_more);
					ImageButton b = (ImageButton) findViewById(R.id.btnShowMore);
					b.setImageResource(R.drawable.hide_more);
				}	
			}
		});
		
		downloadMoreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i =  new Intent(SecondActivity.this, PictureGrid.class);
				// backgrounds maps to the PATH value background; the other categories keep their
				// names.
				if (page == "backgrounds") {
					i.putExtra("PATH", "background");
					easyTracker.send(MapBuilder
							  .createEvent("Click",     // Event category (required)
							               "ShowMore",  // Event action (required)
							               "background",   // Event label
							               null)            // Event value
							  .build()
							);
				} else if (page == "filters") {
					i.putExtra("PATH", "filters");
					easyTracker.send(MapBuilder
							  .createEvent("Click",     // Event category (required)
							               "ShowMore",  // Event action (required)
							               "filters",   // Event label
							               null)            // Event value
							  .build()
							);
				}  else if(page == "frames")  {
					i.putExtra("PATH", "frames");
					easyTracker.send(MapBuilder
							  .createEvent("Click",     // Event category (required)
							               "ShowMore",  // Event action (required)
							               "frames",   // Event label
							               null)            // Event value
							  .build()
							);
				}else if(page == "stickers"){
					i.putExtra("PATH", "stickers");
					easyTracker.send(MapBuilder
							  .createEvent("Click",     // Event category (required)
							               "ShowMore",  // Event action (required)
							               "stickers",   // Event label
							               null)            // Event value
							  .build()
							);
				}
				else if(page == "fonts"){
					i=new Intent(SecondActivity.this, Settings.class);
					easyTracker.send(MapBuilder
							  .createEvent("Click",     // Event category (required)
							               "ShowMore",  // Event action (required)
							               "fonts",   // Event label
							               null)            // Event value
							  .build()
							);
				}
				startActivity(i);	
			}
		});
		
	}
	
	/**
	 * Opens the more screen for category p at once, without the bar. Fonts go to UrlLists with the
	 * morefonts extra; the others go to PictureGrid with PATH. Code 123321 makes onActivityResult
	 * replay back on return.
	 */
	private void showMore2(String p) {
		page=p;
		Intent i =  new Intent(SecondActivity.this, PictureGrid.class);
		// These == tests match because every caller passes a string literal, and equal literals
		// are the same interned object; a page string built at run time would match none and leave
		// the intent without PATH.
		if (page == "backgrounds") {
			i.putExtra("PATH", "background");
			easyTracker.send(MapBuilder
					  .createEvent("Click",     // Event category (required)
					               "ShowMore",  // Event action (required)
					               "background",   // Event label
					               null)            // Event value
					  .build()
					);
		} else if (page == "filters") {
			i.putExtra("PATH", "filters");
			easyTracker.send(MapBuilder
					  .createEvent("Click",     // Event category (required)
					               "ShowMore",  // Event action (required)
					               "filters",   // Event label
					               null)            // Event value
					  .build()
					);
		}  else if(page == "frames")  {
			i.putExtra("PATH", "frames");
			easyTracker.send(MapBuilder
					  .createEvent("Click",     // Event category (required)
					               "ShowMore",  // Event action (required)
					               "frames",   // Event label
					               null)            // Event value
					  .build()
					);
		}else if(page == "stickers"){
			i.putExtra("PATH", "stickers");
			easyTracker.send(MapBuilder
					  .createEvent("Click",     // Event category (required)
					               "ShowMore",  // Event action (required)
					               "stickers",   // Event label
					               null)            // Event value
					  .build()
					);
		}
		else if(page == "fonts"){
			i=new Intent(SecondActivity.this, UrlLists.class);
			i.putExtra("morefonts", "morefonts");
			easyTracker.send(MapBuilder
					  .createEvent("Click",     // Event category (required)
					               "ShowMore",  // Event action (required)
					               "Fonts",   // Event label
					               null)            // Event value
					  .build()
					);
		}
		startActivityForResult(i,123321);	
	}

	private void hideMore() {
		findViewById(R.id.llDownloadMore).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Saved theme name, theme4 when none is stored.
	 */
	public String getDTheme(){
		SharedPreferences settings = getSharedPreferences("themes", MODE_PRIVATE);
		return settings.getString("theme", "theme4");
		
}
	/**
	 * Colors the screen background, the header and the four header buttons for the saved theme.
	 * Six names are known; any other leaves the layout's own drawables. getDTheme reads the
	 * preferences again for each test.
	 */
	public void loadTheme(){
		if(getDTheme().equals("theme1")){
			((RelativeLayout)findViewById(R.id.rlsecond)).setBackgroundResource(R.drawable.bg_gradient);
			((ImageView) findViewById(R.id.headerbg)).setBackgroundResource(R.drawable.bg_gradient);
			((ImageView) findViewById(R.id.button_share)).setBackgroundResource(R.drawable.send_button);
			((ImageView) findViewById(R.id.button_save)).setBackgroundResource(R.drawable.send_button);
			((ImageView) findViewById(R.id.button_reset)).setBackgroundResource(R.drawable.send_button);
			((ImageView) findViewById(R.id.button_help)).setBackgroundResource(R.drawable.send_button);
			
		}else if(getDTheme().equals("theme2")){
			((RelativeLayout)findViewById(R.id.rlsecond)).setBackgroundResource(R.drawable.bg_gradient_green);
			((ImageView) findViewById(R.id.headerbg)).setBackgroundResource(R.drawable.bg_gradient_green);
			((ImageView) findViewById(R.id.button_share)).setBackgroundResource(R.drawable.send_button_green);
			((ImageView) findViewById(R.id.button_save)).setBackgroundResource(R.drawable.send_button_green);
			((ImageView) findViewById(R.id.button_reset)).setBackgroundResource(R.drawable.send_button_green);
			((ImageView) findViewById(R.id.button_help)).setBackgroundResource(R.drawable.send_button_green);
		
		}else if(getDTheme().equals("theme3")){
			((RelativeLayout)findViewById(R.id.rlsecond)).setBackgroundResource(R.drawable.bg_gradient_twitter);
			((ImageView) findViewById(R.id.headerbg)).setBackgroundResource(R.drawable.bg_gradient_twitter);
			((ImageView) findViewById(R.id.button_share)).setBackgroundResource(R.drawable.send_button_twitter);
			((ImageView) findViewById(R.id.button_save)).setBackgroundResource(R.drawable.send_button_twitter);
			((ImageView) findViewById(R.id.button_reset)).setBackgroundResource(R.drawable.send_button_twitter);
			((ImageView) findViewById(R.id.button_help)).setBackgroundResource(R.drawable.send_button_twitter);
		
		}else if(getDTheme().equals("theme4")){
			((RelativeLayout)findViewById(R.id.rlsecond)).setBackgroundResource(R.drawable.bg_gradient_facebook);
			((ImageView) findViewById(R.id.headerbg)).setBackgroundResource(R.drawable.bg_gradient_facebook);
			((ImageView) findViewById(R.id.button_share)).setBackgroundResource(R.drawable.send_button_facebook);
			((ImageView) findViewById(R.id.button_save)).setBackgroundResource(R.drawable.send_button_facebook);
			((ImageView) findViewById(R.id.button_reset)).setBackgroundResource(R.drawable.send_button_facebook);
			((ImageView) findViewById(R.id.button_help)).setBackgroundResource(R.drawable.send_button_facebook);
		
		}else if(getDTheme().equals("theme5")){
			((RelativeLayout)findViewById(R.id.rlsecond)).setBackgroundResource(R.drawable.bg_gradient_google);
			((ImageView) findViewById(R.id.headerbg)).setBackgroundResource(R.drawable.bg_gradient_google);
			((ImageView) findViewById(R.id.button_share)).setBackgroundResource(R.drawable.send_button_google);
			((ImageView) findViewById(R.id.button_save)).setBackgroundResource(R.drawable.send_button_google);
			((ImageView) findViewById(R.id.button_reset)).setBackgroundResource(R.drawable.send_button_google);
			((ImageView) findViewById(R.id.button_help)).setBackgroundResource(R.drawable.send_button_google);
		
		}else if(getDTheme().equals("theme6")){
			((RelativeLayout)findViewById(R.id.rlsecond)).setBackgroundResource(R.drawable.bg_gradient_pink);
			((ImageView) findViewById(R.id.headerbg)).setBackgroundResource(R.drawable.bg_gradient_pink);
			((ImageView) findViewById(R.id.button_share)).setBackgroundResource(R.drawable.send_button_pink);
			((ImageView) findViewById(R.id.button_save)).setBackgroundResource(R.drawable.send_button_pink);
			((ImageView) findViewById(R.id.button_reset)).setBackgroundResource(R.drawable.send_button_pink);
			((ImageView) findViewById(R.id.button_help)).setBackgroundResource(R.drawable.send_button_pink);
		
		}
	}
	
	/**
	 * Gives one tab button the saved theme's button drawable; IconicAdapter calls it for each row.
	 */
	public void loadTheme2(Button b1){
		
		if(getDTheme().equals("theme1")){
			b1.setBackgroundResource(R.drawable.send_button);
			
		}else if(getDTheme().equals("theme2")){
			b1.setBackgroundResource(R.drawable.send_button_green);
		
		}else if(getDTheme().equals("theme3")){
			b1.setBackgroundResource(R.drawable.send_button_twitter);
		
		}else if(getDTheme().equals("theme4")){
			b1.setBackgroundResource(R.drawable.send_button_facebook);
		
		}else if(getDTheme().equals("theme5")){
			b1.setBackgroundResource(R.drawable.send_button_google);
		
		}else if(getDTheme().equals("theme6")){
			b1.setBackgroundResource(R.drawable.send_button_pink);
		
		}
	}
	
	/**
	 * Same theming for the text toolbar, which must already be inflated by
	 * setMainLayout(R.layout.text_start).
	 */
	public void loadTheme3(){
		
		if(getDTheme().equals("theme1")){
			((LinearLayout)findViewById(R.id.lltextstart)).setBackgroundResource(R.drawable.bg_gradient);
			Button b2 =(Button)findViewById(R.id.button_new);
			b2.setBackgroundResource(R.drawable.send_button);
			Button b3 =(Button)findViewById(R.id.button_edit);
			b3.setBackgroundResource(R.drawable.send_button);
			Button b4 =(Button)findViewById(R.id.button_color);
			b4.setBackgroundResource(R.drawable.send_button);
			Button b5 =(Button)findViewById(R.id.button_shd);
			b5.setBackgroundResource(R.drawable.send_button);
			Button b6 =(Button)findViewById(R.id.button_opacity);
			b6.setBackgroundResource(R.drawable.send_button);
			Button b7 =(Button)findViewById(R.id.button_reflection);
			b7.setBackgroundResource(R.drawable.send_button);
			
		}else if(getDTheme().equals("theme2")){
			((LinearLayout)findViewById(R.id.lltextstart)).setBackgroundResource(R.drawable.bg_gradient_green);
			Button b2 =(Button)findViewById(R.id.button_new);
			b2.setBackgroundResource(R.drawable.send_button_green);
			Button b3 =(Button)findViewById(R.id.button_edit);
			b3.setBackgroundResource(R.drawable.send_button_green);
			Button b4 =(Button)findViewById(R.id.button_color);
			b4.setBackgroundResource(R.drawable.send_button_green);
			Button b5 =(Button)findViewById(R.id.button_shd);
			b5.setBackgroundResource(R.drawable.send_button_green);
			Button b6 =(Button)findViewById(R.id.button_opacity);
			b6.setBackgroundResource(R.drawable.send_button_green);
			Button b7 =(Button)findViewById(R.id.button_reflection);
			b7.setBackgroundResource(R.drawable.send_button_green);
			
		}else if(getDTheme().equals("theme3")){
			((LinearLayout)findViewById(R.id.lltextstart)).setBackgroundResource(R.drawable.bg_gradient_twitter);
			((Button)findViewById(R.id.button_new)).setBackgroundResource(R.drawable.send_button_twitter);
			((Button)findViewById(R.id.button_edit)).setBackgroundResource(R.drawable.send_button_twitter);
			((Button)findViewById(R.id.button_color)).setBackgroundResource(R.drawable.send_button_twitter);
			((Button)findViewById(R.id.button_shd)).setBackgroundResource(R.drawable.send_button_twitter);
			((Button)findViewById(R.id.button_opacity)).setBackgroundResource(R.drawable.send_button_twitter);
			((Button)findViewById(R.id.button_reflection)).setBackgroundResource(R.drawable.send_button_twitter);
			
			
		}else if(getDTheme().equals("theme4")){
			((LinearLayout)findViewById(R.id.lltextstart)).setBackgroundResource(R.drawable.bg_gradient_facebook);
			Button b2 =(Button)findViewById(R.id.button_new);
			b2.setBackgroundResource(R.drawable.send_button_facebook);
			Button b3 =(Button)findViewById(R.id.button_edit);
			b3.setBackgroundResource(R.drawable.send_button_facebook);
			Button b4 =(Button)findViewById(R.id.button_color);
			b4.setBackgroundResource(R.drawable.send_button_facebook);
			Button b5 =(Button)findViewById(R.id.button_shd);
			b5.setBackgroundResource(R.drawable.send_button_facebook);
			Button b6 =(Button)findViewById(R.id.button_opacity);
			b6.setBackgroundResource(R.drawable.send_button_facebook);
			Button b7 =(Button)findViewById(R.id.button_reflection);
			b7.setBackgroundResource(R.drawable.send_button_facebook);
			
			
		}else if(getDTheme().equals("theme5")){
			((LinearLayout)findViewById(R.id.lltextstart)).setBackgroundResource(R.drawable.bg_gradient_google);
			Button b2 =(Button)findViewById(R.id.button_new);
			b2.setBackgroundResource(R.drawable.send_button_google);
			Button b3 =(Button)findViewById(R.id.button_edit);
			b3.setBackgroundResource(R.drawable.send_button_google);
			Button b4 =(Button)findViewById(R.id.button_color);
			b4.setBackgroundResource(R.drawable.send_button_google);
			Button b5 =(Button)findViewById(R.id.button_shd);
			b5.setBackgroundResource(R.drawable.send_button_google);
			Button b6 =(Button)findViewById(R.id.button_opacity);
			b6.setBackgroundResource(R.drawable.send_button_google);
			Button b7 =(Button)findViewById(R.id.button_reflection);
			b7.setBackgroundResource(R.drawable.send_button_google);
			
			
		}else if(getDTheme().equals("theme6")){
			((LinearLayout)findViewById(R.id.lltextstart)).setBackgroundResource(R.drawable.bg_gradient_pink);
			Button b2 =(Button)findViewById(R.id.button_new);
			b2.setBackgroundResource(R.drawable.send_button_pink);
			Button b3 =(Button)findViewById(R.id.button_edit);
			b3.setBackgroundResource(R.drawable.send_button_pink);
			Button b4 =(Button)findViewById(R.id.button_color);
			b4.setBackgroundResource(R.drawable.send_button_pink);
			Button b5 =(Button)findViewById(R.id.button_shd);
			b5.setBackgroundResource(R.drawable.send_button_pink);
			Button b6 =(Button)findViewById(R.id.button_opacity);
			b6.setBackgroundResource(R.drawable.send_button_pink);
			Button b7 =(Button)findViewById(R.id.button_reflection);
			b7.setBackgroundResource(R.drawable.send_button_pink);
			
			
		}
	}
	/**
	 * Gives a list cell the theme's gradient; IconicAdapter2 calls it only when it inflates a new
	 * row.
	 */
	public void loadTheme4(View v){
		if(getDTheme().equals("theme1")){
			v.setBackgroundResource(R.drawable.bg_gradient);
		}else if(getDTheme().equals("theme2")){
			v.setBackgroundResource(R.drawable.bg_gradient_green);
		}else if(getDTheme().equals("theme3")){
			v.setBackgroundResource(R.drawable.bg_gradient_twitter);
		}else if(getDTheme().equals("theme4")){
			v.setBackgroundResource(R.drawable.bg_gradient_facebook);
		}else if(getDTheme().equals("theme5")){
			
			v.setBackgroundResource(R.drawable.bg_gradient_google);
		}else if(getDTheme().equals("theme6")){
			
			v.setBackgroundResource(R.drawable.bg_gradient_pink);
		}
		
	}

	/**
	 * Removes from the current lists every item whose name is listed in a
	 * matching file of the app's temp folder.
	 */
	void filterImages(String catName) {
		// Temp files are matched by name: any file whose path contains the category in lower case
		// is read and applied.
		List<String> filesInTemp = getListFiles(new File("/data/data/" + getPackageName() + "/temp/"));
		for (int i = 0; i < filesInTemp.size(); i++) {
			if (filesInTemp.get(i).contains(catName.toLowerCase())) {
				String tempFs = readFile(new File(filesInTemp.get(i)));
				int deleted = 0;
				int size = mResources.size();
				// An empty temp file removes nothing.
				if (tempFs.length() > 0) {
					for (int j = 0; j < size; j++) {
						// Each path is cut to the part after the last slash, minus its last three
						// characters: "stickers/s12.png" gives "s12.". The entry is dropped if
						// a name in the temp file ("name##name##") starts with that text.
						String item = mResources.get(j - deleted).substring(
								mResources.get(j - deleted).lastIndexOf("/") + 1,
								mResources.get(j - deleted).length() - 3);
						if (("##" + tempFs).contains("##" + item)) {
							// deleted counts removals, so j - deleted is the current index after
							// earlier removals: with five items, removing index 1 makes j = 2 read
							// index 1. thumb loses the same position so the pair stays aligned.
							mResources.remove(j - deleted);
							thumb.remove(j - deleted);
							deleted++;
						}
					}
				}
			}
		}
	}

	/**
	 * Joins all lines with nothing between them; a missing or unreadable file gives an empty
	 * string.
	 */
	private String readFile(File file) {
		String tempFs = "";
		try {
			FileInputStream is = new FileInputStream(file);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String tempF;
			while ((tempF = br.readLine()) != null) {
				tempFs = tempFs + tempF;
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempFs;
	}
	
	/**
	 * Tab strip adapter: seven rows from allTab, each drawn from labels and icons at its position,
	 * with positions past the end clamped to the last tab.
	 */
	class IconicAdapter extends ArrayAdapter<String> {

		Context context;

		IconicAdapter(Context context) {
			super(context, R.layout.text_item, allTab);
			this.context = context;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= labels.length)
				position = labels.length - 1;
			View row = convertView;

			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.text_item, null);
				
			}

			Button im = (Button) row.findViewById(R.id.textView_item);

			im.setText(labels[position]);

			im.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
			loadTheme2(im);
			return row;
		}
	}

	/**
	 * Grid adapter over the static template thumbnails with 96 px cells.
	 */
	class TemplateAdapter extends ArrayAdapter<Bitmap> {

		Context context;

		TemplateAdapter(Context context) {
			super(context, R.layout.griditems, template);
			this.context = context;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;

			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.griditems, null);
			}

			ImageView im = (ImageView) row.findViewById(R.id.gridimage);
			im.getLayoutParams().width = 96;
			im.getLayoutParams().height = 96;
			im.setScaleType(ImageView.ScaleType.FIT_XY);
			im.setImageBitmap(template.get(position));
			return row;
		}
	}

	/**
	 * Same as TemplateAdapter with 72 px cells.
	 */
	class TemplateAdapter2 extends ArrayAdapter<Bitmap> {

		Context context;

		TemplateAdapter2(Context context) {
			super(context, R.layout.griditems, template);
			this.context = context;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;

			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.griditems, null);
			}

			ImageView im = (ImageView) row.findViewById(R.id.gridimage);
			im.getLayoutParams().width = 72;
			im.getLayoutParams().height = 72;

			im.setScaleType(ImageView.ScaleType.FIT_XY);
			im.setImageBitmap(template.get(position));

			return row;
		}
	}

	
	/**
	 * Adapter for the list panels over thumb. Cells are 200 px when the display is wider than 1000
	 * px and 96 px otherwise; before HONEYCOMB_MR2 the width stays 1, so cells are 96 px.
	 */
	class IconicAdapter2 extends ArrayAdapter<Bitmap> {
		
		Context context;

		IconicAdapter2(Context context) {
			super(context, R.layout.griditems, thumb);
			this.context = context;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;

			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.griditems, null);
				
				loadTheme4(row);
			}

			ImageView im = (ImageView) row.findViewById(R.id.gridimage);
			int width = 1;
			int height = 1;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
		                 Display display = getWindowManager().getDefaultDisplay();
		                
		                 Point size = new Point();
		                 try {
		                        display.getSize(size);
		                        width = size.x;
		                        height = size.y;
		                 } catch (Exception e) {
		                 }
		          }
			
			Log.v("Display", "Display width : " + width + " Height : "+ height);
			Log.v("Display", "Display width : " + width);

			if (width > 1000){
				im.getLayoutParams().width =200;
				im.getLayoutParams().height =200;
			}else{
				im.getLayoutParams().width = 96;
				im.getLayoutParams().height = 96;
			}

			im.setImageBitmap(thumb.get(position));

			return row;
		}
	}

	
	/**
	 * Emoji grid over MainActivity.mResources. The list is filled from the emojis asset folder
	 * only while empty; ArrayAdapter keeps the list it is given, so items filled after super still
	 * appear in the grid.
	 */
	class IconicAdapter3 extends ArrayAdapter<Bitmap> {

		Context context;

		IconicAdapter3(Context context) {
			super(context, R.layout.griditems, MainActivity.mResources);
			if (MainActivity.mResources.size() == 0) {
				pupolateBacks("emojis");
			}
			this.context = context;

		}

		/**
		 * Clears and reloads the shared emoji list; an error stops loading and keeps the emojis
		 * read so far.
		 */
		private void pupolateBacks(String path) {
			MainActivity.mResources.removeAllElements();
			try {
				AssetManager ass = getResources().getAssets();
				String[] files = getAssets().list(path);
				for (String s : files) {
					BufferedInputStream buf = new BufferedInputStream(
							ass.open(path + "/" + s));
					Bitmap bitmap = BitmapFactory.decodeStream(buf);
					buf.close();
					MainActivity.mResources.add(bitmap);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;

			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.griditems, null);
			}

			ImageView im = (ImageView) row.findViewById(R.id.gridimage);

			im.setScaleType(ImageView.ScaleType.FIT_XY);
			im.setImageBitmap(MainActivity.mResources.get(position));

			return row;
		}
	}

	/**
	 * Grid adapter over thumb with 72 px cells.
	 */
	class StickerGrid extends ArrayAdapter<Bitmap> {

		Context context;

		StickerGrid(Context context) {
			super(context, R.layout.griditems, thumb);

			this.context = context;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;

			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.griditems, null);
			}

			ImageView im = (ImageView) row.findViewById(R.id.gridimage);
			im.getLayoutParams().width = 72;
			im.getLayoutParams().height = 72;

			im.setScaleType(ImageView.ScaleType.FIT_XY);
			im.setImageBitmap(thumb.get(position));

			return row;
		}
	}

	/**
	 * Each banner callback below only sends an Ads/Banner event named after itself.
	 */
	@Override
	public void onBannerClicked(MoPubView banner) {
		easyTracker.send(MapBuilder
				  .createEvent("Ads",     // Event category (required)
				               "Banner",  // Event action (required)
				               "BannerClicked",   // Event label
				               null)            // Event value
				  .build()
				);
	}
	@Override
	public void onBannerCollapsed(MoPubView banner) {
		easyTracker.send(MapBuilder
				  .createEvent("Ads",     // Event category (required)
				               "Banner",  // Event action (required)
				               "BannerCollapsed",   // Event label
				               null)            // Event value
				  .build()
				);
		
	}
	@Override
	public void onBannerExpanded(MoPubView banner) {
		easyTracker.send(MapBuilder
				  .createEvent("Ads",     // Event category (required)
				               "Banner",  // Event action (required)
				               "BannerExpanded",   // Event label
				               null)            // Event value
				  .build()
				);
		
	}
	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
		easyTracker.send(MapBuilder
				  .createEvent("Ads",     // Event category (required)
				               "Banner",  // Event action (required)
				               "BannerFailed",   // Event label
				               null)            // Event value
				  .build()
				);
		
	}
	@Override
	public void onBannerLoaded(MoPubView banner) {
		easyTracker.send(MapBuilder
				  .createEvent("Ads",     // Event category (required)
				               "Banner",  // Event action (required)
				               "BannerLoaded",   // Event label
				               null)            // Event value
				  .build()
				);
		
		
	}
	/**
	 * The MoPub view exists only when networkAds was false; it is destroyed before the activity,
	 * and any error in doing so is ignored.
	 */
	@Override
	protected void onDestroy() {
		try{
		if (moPubView != null) {
			moPubView.destroy();
		}
		}catch (Exception e) {
		}
		super.onDestroy();
	}
}
