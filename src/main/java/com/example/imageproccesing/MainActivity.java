/*
 * Lets the user pick a photo through the first installed app that answers an image get-content
 * request, then loads it and offers flip, rotate, crop and done buttons. The picked path flows
 * from onActivityResult into init, which decodes the full image into the shared Util.TEMP_BITMAP
 * and keeps a screen-sized copy in the bitmap field for the image view. Every flip or rotate is
 * applied to both copies and republishes the full copy's size through SecondActivity's static
 * width and height fields. Cropping runs in a separate activity, and on return the view is
 * refreshed from Util.TEMP_BITMAP. The bsr folder under external storage is deleted when the
 * activity is destroyed.
 */
package com.example.imageproccesing;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bsrsoft.cropingactivity.CroppingActivity;
import com.solrivo.designsextended.R;
import com.solrivo.designsextended.SecondActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
    	/**
    	 * One entry per app found in onCreate, in the order the package manager returned them;
    	 * only the first is used to open the picker.
    	 */
    	private ArrayList<ListItem> listData = new ArrayList<ListItem>();
    	private byte[] photoFileData = new byte[0];
    	/**
    	 * Sticky: isOutOffSize only ever sets it to true, so one undersized edge in any
    	 * getRecommendedSize call makes every later check fail too.
    	 */
    	private boolean mIsOutOffSize = false;
    	private BitmapFactory.Options mBounds;
    	/**
    	 * Size choices built by getRecommendedSize; entries are appended and never cleared, so
    	 * repeated calls add duplicates.
    	 */
    	private ArrayList<String> mItems = new ArrayList<String>();
    	/**
    	 * Set when the photo's stored rotation is a quarter turn; while it is set, init,
    	 * scaleBitmap and calculateInSampleSize rotate bitmaps by one step. A crop result resets
    	 * it.
    	 */
    	private boolean mIsRotate = false;
        /**
         * The screen-scaled copy shown in imageview; the full-resolution copy lives in
         * Util.TEMP_BITMAP.
         */
        Bitmap bitmap;
        ImageView imageview;
        /**
         * Request code for cropping, kept distinct from Constants.REQUEST_CODE_CHOOSE_PHOTO (0) so
         * onActivityResult can tell the two results apart.
         */
        final int PIC_CROP = 111;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.image_edit);
                
                Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pickIntent.setType("image/jpeg");
            	// MATCH_DEFAULT_ONLY keeps only the activities that declare the default category,
            	// which are the ones an implicit intent could reach.
            	List<ResolveInfo> resInfo = this.getApplicationContext().getPackageManager().queryIntentActivities(pickIntent, PackageManager.MATCH_DEFAULT_ONLY);
                
                if (resInfo != null && resInfo.size() != 0) {
    				for (int i = 0; i < resInfo.size(); i ++) {
    					ResolveInfo info = resInfo.get(i);
    					ActivityInfo activityInfo = info.activityInfo;
    					// Every entry gets the same id.
    					int id = 2;
    					ApplicationInfo applicationInfo = activityInfo.applicationInfo;
    		            String title = applicationInfo.loadLabel(this.getPackageManager()).toString();
    		            Drawable icon = applicationInfo.loadIcon(this.getPackageManager());
    		            ListItem item = new ListItem(id, title, icon, resInfo.get(i));
    		            // Only the last entry is flagged as the end; the start flag keeps its
    		            // default of false.
    		            if (i == resInfo.size() -1) {
    		            	item.setEndIndex(true);
    		            }
    		            listData.add(item);
    				}
    			}
            	
                // With no application that handles image content there is nothing to pick from.
                if (listData.size() == 0) {
                	finish();
                	return;
                }
                // open the picker from the first application that handles image content
                ListItem item = listData.get(0);
        		Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        	    gallery.setType("image/*");
        	    gallery.setComponent(new ComponentName(item.getmResolveInfo().activityInfo.packageName,item.getmResolveInfo().activityInfo.name));
        	    // The chosen image comes back in onActivityResult under request code 0.
        	    startActivityForResult(gallery, Constants.REQUEST_CODE_CHOOSE_PHOTO);  
        	}
        
        @Override
        protected void onDestroy()
        {
            super.onDestroy();
            String ROOT = Environment.getExternalStorageDirectory().toString();            
            
            Log.i("in save()","after mkdir");

        
            // This is the same folder that usaveImage writes temp.png into, so deleting it on
            // destroy clears that temporary output.
            File ff = new File(ROOT + "/bsr");
           
            
            DeleteRecursive(ff);
            System.gc();
           
        }
        
        /**
         * Works depth-first: children are removed before their directory because File.delete fails
         * on a non-empty directory. A path that does not exist is not a directory, so the call
         * only makes one delete attempt, which does nothing.
         */
        void DeleteRecursive(File fileOrDirectory){

            if (fileOrDirectory.isDirectory())
                 for (File child : fileOrDirectory.listFiles())
                    DeleteRecursive(child);

                fileOrDirectory.delete();

            }
        
        /**
         * Writes the bitmap as bsr/temp.png under external storage, registers a copy with the
         * media store, and returns a file Uri for the PNG; any exception along the way yields
         * null.
         */
        private Uri usaveImage(Bitmap b) {
          Uri u;     
          try {
            String ROOT = Environment.getExternalStorageDirectory().toString();    

            Log.i("in save()","after mkdir");
            new File(ROOT + "/bsr").mkdir();
            File filename = new File(ROOT + "/bsr/temp.png");    
           
            Log.i("in save()","after file");
            FileOutputStream out = new FileOutputStream( filename );
            Log.i("in save()","after outputstream");

            try {
            	// PNG is lossless, so the quality value 90 has no effect on the output.
            	b.compress(Bitmap.CompressFormat.PNG, 90, out);
            	out.flush();
            } finally {
            	// Closing in finally releases the stream even if compress or flush throws; the
            	// outer catch then turns that failure into null.
            	out.close();
            }
            Log.i("in save()","after outputstream closed");
           
            ContentResolver cr = getContentResolver();
            
            MediaStore.Images.Media.insertImage(cr,filename.getAbsolutePath() , filename.getName(),filename.getName());
            u = Uri.fromFile(filename);
            }
            catch (Exception e) {
                     u = null;
                    e.printStackTrace();}
               

            return u;
            }
		
    /**
     * Returns the number of bytes the bitmap's pixels occupy. getByteCount exists only from API
     * 12, so older devices multiply row bytes by height; for a 100 x 50 ARGB_8888 bitmap that is
     * 400 * 50 = 20000.
     */
    @SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	@SuppressWarnings("deprecation")
	protected int sizeOf(Bitmap data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return data.getRowBytes() * data.getHeight();
        } else {
            return data.getByteCount();
        }
    }
    
	/**
	 * maxSize picks the target edge: 1 gives 1536, 2 gives 768, and 3 or any other value gives
	 * 480. The image bounds are read first, then the real decode uses realWidth / MAX_SIZE as the
	 * sample size, which the decoder rounds down to a power of two. A 4000-pixel-wide image with
	 * maxSize 2 gets 4000 / 768 = 5, which decodes at 4, giving a width of 1000. A width below the
	 * target gives 0, which the decoder treats as 1. Empty data or any exception returns null.
	 */
	private Bitmap decodeScaled(byte[] data, int maxSize) {
		int MAX_SIZE = 3 * 160;
		switch(maxSize){
			case 1:
				MAX_SIZE = 3* 512;
				break;
				
			case 2:
				MAX_SIZE = 3 * 256;
				break;
				
			case 3:
				MAX_SIZE = 3 * 160;
				break;
				
			default:
				break;
				
		}
		int scaledLength = 0;
		int length = data.length;
		try {
			
		
		if (length > 0) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this call fills outWidth and outHeight without
			// allocating pixels.
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			int realWidth = opts.outWidth;
			int realHeight = opts.outHeight;

			
				if (realWidth > realHeight) {
					scaledLength = MAX_SIZE * realHeight / realWidth;
					
				} else {
					
					scaledLength = MAX_SIZE * realWidth / realHeight;
				}
			
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = realWidth / MAX_SIZE;
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		}
		} catch (Exception e) {
			
			if (Constants.DEBUG) e.printStackTrace();
		}
		return null;
	}
    /**
     * Inputs 1, 2 and 3 map to the odd sample sizes 1, 3 and 5; the decoder rounds these down to
     * powers of two, so the effective sizes are 1, 2 and 4.
     */
    public Bitmap decodeSampledBitmapFromResource( String pathName,int downSamplingFactor) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = downSamplingFactor*2-1;        
        options.inJustDecodeBounds = false;
        return BitmapFactory .decodeFile(pathName, options);
    }
    /**
     * Returns a sample size based on the shorter side. For a 3000 x 2000 image and a 640 x 480
     * request, width is the larger side, so 2000 / 480 = 4.17 rounds to 4. If neither side exceeds
     * the request, the result is 1. When mIsRotate is set, it also rotates the bitmap field as a
     * side effect.
     */
    private int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
    	if (mIsRotate) {
    		bitmap = Util.rotateBitmap(bitmap, 1);
    	}
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize=1;
		if(height>reqHeight || width>reqWidth){
			if(width>height)
				inSampleSize = Math.round((float)height / (float)reqHeight);
			else
				inSampleSize = Math.round((float)width / (float)reqWidth);
		}
	    return inSampleSize;
    }
    /**
     * Draws the bitmap into a new square of wantedsize pixels with separate x and y scales, so the
     * aspect ratio is not kept: an 800 x 400 input at 200 is scaled by 0.25 across and 0.5 down.
     * The input is rotated first when mIsRotate is set.
     */
    public Bitmap scaleBitmap(Bitmap bm,int wantedsize) {
    	if (mIsRotate) {
    		bm = Util.rotateBitmap(bm, 1);
    	}
    	Bitmap output = Bitmap.createBitmap(wantedsize, wantedsize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Matrix m = new Matrix();
        m.setScale((float) wantedsize / bm.getWidth(), (float) wantedsize / bm.getHeight());      
        canvas.drawBitmap(bm, m, new Paint());
        return output;
    }
          

    /**
     * Loads the file at uri, publishes the full-resolution copy in Util.TEMP_BITMAP, shows a
     * screen-sized copy, and wires the edit buttons, so the buttons do nothing until a photo has
     * loaded.
     */
    private void init(String uri, int size) {
    	
    	DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	
    	
    	Rect rectgle= new Rect();
        
        Window window= getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
      
        // retry with a larger sample size when the full image does not fit in memory
        try{        	
        	bitmap = BitmapFactory.decodeFile(uri);
        	SecondActivity.w_orginal = bitmap.getWidth();
        	SecondActivity.h_orginal = bitmap.getHeight();
        }catch (OutOfMemoryError oom){
        	try{        		
        		BitmapFactory.Options options = new BitmapFactory.Options();
        		// Sample size 2 halves each side, leaving a quarter of the pixels; the next
        		// fallback, 4, leaves a sixteenth.
        		options.inSampleSize = 2;
        		bitmap = BitmapFactory.decodeFile(uri, options);
        		SecondActivity.w_orginal = bitmap.getWidth();
            	SecondActivity.h_orginal = bitmap.getHeight();
        	}catch (OutOfMemoryError oom1){
        		try{        			
        			BitmapFactory.Options options = new BitmapFactory.Options();
            		options.inSampleSize = 4;
            		bitmap = BitmapFactory.decodeFile(uri, options);
            		SecondActivity.w_orginal = bitmap.getWidth();
                	SecondActivity.h_orginal = bitmap.getHeight();
        		}catch (OutOfMemoryError oom2){
        			// Too large even at a quarter: there is no picture to edit.
        			finish();
        			return;
        		}
        	}
        }
        // The unscaled decode becomes the shared full-resolution copy before the display copy is
        // rescaled below.
        Util.TEMP_BITMAP = bitmap;
        SecondActivity.w_orginal = bitmap.getWidth();
    	SecondActivity.h_orginal = bitmap.getHeight();
    	// A stored quarter-turn rotation is applied to both copies so they keep the same
    	// orientation; the shared size is then read from the rotated full copy.
    	if (mIsRotate) {
    		bitmap = Util.rotateBitmap(bitmap, 1);
    		Util.TEMP_BITMAP = Util.rotateBitmap(Util.TEMP_BITMAP, 1);
    		SecondActivity.w_orginal = Util.TEMP_BITMAP.getWidth();
        	SecondActivity.h_orginal = Util.TEMP_BITMAP.getHeight();
    	}
        BitmapHelper bitmapHelper = new BitmapHelper();
        // Only the display copy is fitted to the screen's pixel size; Util.TEMP_BITMAP keeps the
        // decoded resolution.
        bitmap = bitmapHelper.scaleToFill(bitmap, metrics.widthPixels, metrics.heightPixels);
        ((TextView) findViewById(R.id.sample_rate)).setVisibility(View.GONE);
        imageview=(ImageView)findViewById(R.id.imageView1);
        imageview.setImageBitmap(bitmap);
        findViewById(R.id.flip_horiz).setOnClickListener(new OnClickListener() {      
            @Override
            public void onClick(View v) {
            	// Each edit is applied to both copies so they stay in step, and the shared width
            	// and height are refreshed from the full-resolution copy.
            	bitmap = Util.flip(bitmap, Constants.FLIP_HORIZONTAL_VALUE);
            	Util.TEMP_BITMAP = Util.flip(Util.TEMP_BITMAP, Constants.FLIP_HORIZONTAL_VALUE);
            	SecondActivity.w_orginal = Util.TEMP_BITMAP.getWidth();
        		SecondActivity.h_orginal = Util.TEMP_BITMAP.getHeight();
            	imageview.setImageBitmap(bitmap);
            }
        });
        
        findViewById(R.id.flip_vertical).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	bitmap = Util.flip(bitmap, Constants.FLIP_VERTICAL_VALUE);
            	Util.TEMP_BITMAP = Util.flip(Util.TEMP_BITMAP, Constants.FLIP_VERTICAL_VALUE);
            	SecondActivity.w_orginal = Util.TEMP_BITMAP.getWidth();
        		SecondActivity.h_orginal = Util.TEMP_BITMAP.getHeight();
            	imageview.setImageBitmap(bitmap);
            }
        });
        
        findViewById(R.id.rot_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	bitmap = Util.rotateBitmap(bitmap, -1);
            	Util.TEMP_BITMAP = Util.rotateBitmap(Util.TEMP_BITMAP, -1);
            	SecondActivity.w_orginal = Util.TEMP_BITMAP.getWidth();
        		SecondActivity.h_orginal = Util.TEMP_BITMAP.getHeight();
            	imageview.setImageBitmap(bitmap);
            }
        });

        findViewById(R.id.rot_right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	bitmap = Util.rotateBitmap(bitmap, 1);
            	Util.TEMP_BITMAP = Util.rotateBitmap(Util.TEMP_BITMAP, 1);
            	SecondActivity.w_orginal = Util.TEMP_BITMAP.getWidth();
        		SecondActivity.h_orginal = Util.TEMP_BITMAP.getHeight();
            	imageview.setImageBitmap(bitmap);
            }
        });
        
        findViewById(R.id.crop).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(getApplicationContext(), CroppingActivity.class);
            	// The crop screen is started with no extras; on return, onActivityResult shows
            	// whatever Util.TEMP_BITMAP then holds.
            	startActivityForResult(intent, PIC_CROP);
            	
            }
        });  
        findViewById(R.id.done).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Reports success to the caller and drops the display copy; Util.TEMP_BITMAP still
            	// holds the edited full-resolution image.
            	setResult(RESULT_OK);
            	bitmap = null;
            	MainActivity.this.finish();
            }
        });
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 0 carries the picked photo; PIC_CROP is the return from either crop route.
		if (requestCode == Constants.REQUEST_CODE_CHOOSE_PHOTO) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				Uri selectedImage = data.getData();
				// A successful result whose Intent has no Uri falls through with nothing loaded,
				// and the activity stays open.
				if (selectedImage != null) {	
					// When the Uri's path is not an existing file, the media store is asked for
					// the file path instead.
					String mPhotoPath = selectedImage.getPath();
					File f = new File(mPhotoPath);
		            if (!f.exists()) {
		            	// resolve the content uri to a file path through the media store
		            	mPhotoPath = null;
		            	// If the query returns no row, mPhotoPath stays null.
		            	Cursor cursor = getContentResolver().query(selectedImage, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
						if (cursor != null) {
							if(cursor.moveToFirst()) {
								mPhotoPath = cursor.getString(0);
							}
							cursor.close();
						} 	
		            }
					
					// A pick with no file behind it ends the activity, as an empty pick does.
					if (mPhotoPath == null) {
						finish();
						return;
					}
					init(mPhotoPath, 0);
				}
			} else {
				// A cancelled pick, or a result with no Intent, closes the activity.
				finish();
			}
		} else if (requestCode == PIC_CROP) {
			// A crop result clears the rotate flag so later helpers do not rotate again, then
			// shows Util.TEMP_BITMAP as it is, without the screen fitting that init applies. Any
			// result code, including a cancel, takes this path.
			mIsRotate = false;
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			bitmap = Util.TEMP_BITMAP;
			SecondActivity.w_orginal = bitmap.getWidth();
	    	SecondActivity.h_orginal = bitmap.getHeight();
			imageview.setImageBitmap(bitmap);
		}
	}
	
	/**
	 * Reads only the image bounds and swaps width and height when the stored rotation modulo 180
	 * is nonzero. It then appends labelled low, mid and high output sizes to mItems.
	 */
	private void getRecommendedSize(String mCurrentImagePath) {
		mBounds = ImageUtils.getBitmapOptions(mCurrentImagePath);
		// BitmapFactory reports -1 for the width when the bounds cannot be read, so nothing is
		// added in that case.
		if (mBounds.outWidth != -1) {	
			int w = mBounds.outWidth;
			int ow = mBounds.outWidth;
			int h = mBounds.outHeight;
			int oh = mBounds.outHeight;
			int bitmapAngle = ImageUtils.getRotationFromImage(mCurrentImagePath);
			bitmapAngle = bitmapAngle % Constants.PI_DEGREES;
			if (bitmapAngle != 0) {
				mIsRotate = true;
				w = oh;
				h = ow;
			}
			int longEdge, shortEdge;
			if (w > h) {
				longEdge = w;
				shortEdge = h;
			} else if (w < h) {
				longEdge = h;
				shortEdge = w;
			} else {
				longEdge = w;
				shortEdge = w;
			}
			
			//3 items low, mid, high
			String low_res = "UI_SET_08";	
			String mid_res = "R.string.UI_SET_09";	
			String high_res = "UI_SET_10";	
			//4:3
			if (longEdge == shortEdge*4/3) {
				if (w > h) {
					mItems.add(getOutputSizeString(low_res, 427, 320));
					mItems.add(getOutputSizeString(mid_res, 640, 480));
					mItems.add(getOutputSizeString(high_res, 1024, 768));
				} else {
					mItems.add(getOutputSizeString(low_res, 320, 427));
					mItems.add(getOutputSizeString(mid_res, 480, 640));
					mItems.add(getOutputSizeString(high_res, 768, 1024));
				}

			//16:9
			} else if (longEdge == shortEdge*16/9) {
				if (w > h) {
					mItems.add(getOutputSizeString(low_res, 480, 270));
					mItems.add(getOutputSizeString(mid_res, 854, 480));
					mItems.add(getOutputSizeString(high_res, 1280, 720));
				} else {
					mItems.add(getOutputSizeString(low_res, 270, 480));
					mItems.add(getOutputSizeString(mid_res, 480, 854));
					mItems.add(getOutputSizeString(high_res, 720, 1280));
				}
				
				
			} else {
				// For 3000 x 2000 the ratio is 1.5, so low is 480 x round(320) = 480 x 320 and
				// high is 1280 x (int)853.33 = 1280 x 853; the high edge truncates where the low
				// edge rounds.
				float ratio = (float)longEdge / (float)shortEdge;
				int out = Math.round(480.0F / ratio);
				isOutOffSize(out);
				if (w > h) {					
					mItems.add(getOutputSizeString(low_res, 480, out));
				} else {
					mItems.add(getOutputSizeString(low_res,out, 480));
				}
				// The mid size comes from CommonUtils.fitOutsideScale with a 480 box, and its
				// edges are checked like the others.
				float scale = CommonUtils.fitOutsideScale(w, h, 480.0F, 480.0F);
				int scaledW = (int)(w * scale);
				int scaledH = (int)(h * scale);
				isOutOffSize(scaledW);
				isOutOffSize(scaledH);
				mItems.add(getOutputSizeString(mid_res,scaledW, scaledH));
				out = (int)(1280.0F / ratio);
				isOutOffSize(out);
				if (w > h) {
					mItems.add(getOutputSizeString(high_res, 1280, out));
				} else {
					mItems.add(getOutputSizeString(high_res, out, 1280));
				}
			}
			// Any computed edge under PHOTO_SIZE_MIN finishes the activity; a 30:1 image gives 480
			// / 30 = 16 for low and trips this check. Otherwise, an image between 20 and 1280
			// pixels on both sides gets one extra entry.
			if (mIsOutOffSize) {
				finish();
			} else if (w <= Constants.MAX_OUTPUT_RESOLUTION && h <= Constants.MAX_OUTPUT_RESOLUTION && w >= Constants.PHOTO_SIZE_MIN && h >= Constants.PHOTO_SIZE_MIN) {
				mItems.add("UI_MAIN_09");
			}
		}
		
	}

	private void isOutOffSize(int size) {
		if (size < Constants.PHOTO_SIZE_MIN) {
			mIsOutOffSize = true;
		}
	}
	
	/**
	 * For ("UI_SET_08", 480, 320) this yields UI_SET_08, a newline, then " (480 x 320)".
	 */
	String getOutputSizeString (String resolution, int width, int height) {
		return String.format( "%s\n (%d x %d)", resolution, width, height) ;
						
	}


    /**
     * The result returns under PIC_CROP, whose branch in onActivityResult reads Util.TEMP_BITMAP
     * and does not use the returned data.
     */
    private void performCrop(Uri picUri){
        try {
                //call the standard crop action intent 
                Intent cropIntent = new Intent("com.android.camera.action.CROP");
                //indicate image type and Uri
                cropIntent.setDataAndType(picUri, "image/*");
                //set crop properties
                cropIntent.putExtra("crop", "true");
                //indicate aspect of desired crop
                cropIntent.putExtra("aspectX", 2);
                cropIntent.putExtra("aspectY", 1);
                //indicate output X and Y
                cropIntent.putExtra("outputX", 128);
                cropIntent.putExtra("outputY", 128);
                //retrieve data on return
                cropIntent.putExtra("return-data", true);
                //start the activity - we handle returning in onActivityResult
                startActivityForResult(cropIntent, PIC_CROP);
        }
        //respond to users whose devices do not support the crop action
        catch(ActivityNotFoundException anfe){
                //display an error message
                String errorMessage = "Whoops - your device doesn't support the crop action!";
                Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
                toast.show();
        }
}
    private void showDialogButtonClick(final  String uri)
	{
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle("Sampling");
		final CharSequence[] choiceList = {"Maximum 1536 X 2048", "Normal   768 X 1024" ,"Small   480 X 640"};
		int selected = -1;  // does not select anything
		 builder.setSingleChoiceItems(choiceList, selected, new DialogInterface.OnClickListener()
		 {
			 @Override
			 public void onClick(DialogInterface dialog, int which)
			 {
				 // which is 0 to 2, so the size passed is 1 to 3, the same values decodeScaled's
				 // switch tells apart; the dialog is closed after the photo loads.
				 init(uri, which+1);				 
				 dialog.cancel();

			 }
		 }
		 );
		 AlertDialog alert = builder.create();
		 alert.show();
	}
}
