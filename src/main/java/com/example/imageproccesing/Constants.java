/*
 * Gathers the photo editor's fixed settings in one place: storage paths, pixel and byte limits,
 * timeouts in milliseconds, request and status codes, and the flip modes handed to the image
 * helpers.
 */
package com.example.imageproccesing;

import android.os.Environment;

public class Constants {

	public static final int BITMAP_MIN_SIZE = 480;
	public static final int BITMAP_MAX_SIZE = 640;
	public static final int BUFFER_SIZE = 1024;
	public static final String APP_NAME = "photoeditor";	
	
	public static final String PHOTO_PATH_TEMP = "/sdcard/photoeditor/temp/photo";
	public static final String PHOTO_OUTPUT_PATH_TEMP = "/sdcard/photoeditor/temp/photo";
	public static final String MIX_PATH_TEMP = "/sdcard/photoeditor/temp/mix.jpg";
	public static final String TEMP_DIRECTORY = "/sdcard/photoeditor/temp";
	
	
	/**
	 * Joined at compile time, so this is the constant string /tmp/photoeditor.
	 */
	public static final String CAPTURE_PATH = "/" + "tmp/" + APP_NAME;
	public static final String SDCARD_PATH = "/sdcard";	
	public static final String SDCARD_PATH_JB = "/storage";
	public static final String MOUNT_DIRECTORY = "/mnt";
	public static final String IMAGE_DIRECTORY = "/sdcard/DCIM/Camera";
	public static final int REQUEST_CODE_CHOOSE_PHOTO = 0;
	/**
	 * The product 10*1024*1024 is computed in int, giving 10485760, then widened to long; it fits
	 * in an int, so nothing overflows.
	 */
	public static final long SPACE_10MB_INTERNAL = 10*1024*1024;
	public static final long SPACE_10MB_EXTERNAL = 10* 1024*1024;
	public static final long SPACE_5MB_INTERNAL = 5242808L;
	public static final long SPACE_5MB_EXTERNAL = 5242808L;
	/**
	 * Status codes run from 0 to 4, one distinct value per photo state.
	 */
	public static final int PHOTO_AVAILABLE = 0x0000;
	public static final int PHOTO_CANNOT_OPEN = 0x0001;
	public static final int PHOTO_SIZE_NOT_SUPPORTED = 0x0002;
	public static final int PHOTO_FORMAT_CANNOT_SUPPORTED = 0x0003;	
	public static final int PHOTO_IS_DELETED = 0x0004;	
	/**
	 * Not a compile-time constant: it is read from the platform once, when the class is
	 * initialized, so it reflects the storage location at that moment.
	 */
	public static final String EXTERNAL_MEMORY_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String INTERNAL_FILE_NAME = "photoeditor";
	public static final String SAVE_FILE_NAME_PREFIX = "PE";
	public static final String EX_FILE_JPG = ".jpg";
	public static final String EX_FILE_PNG = ".png";
	public static final String GET = "GET";
	/**
	 * Static fields initialize in declaration order, so this must stay below EXTERNAL_MEMORY_PATH
	 * or it would be built from null.
	 */
	public static final String LIBRARY_DIRECTORY = EXTERNAL_MEMORY_PATH + "/photoeditor";
	public static final String[] ACCEPTABLE_IMAGE_TYPE = new String[] { ".jpg", ".JPG", ".jpeg", ".JPEG", ".png", ".PNG", ".gif", ".GIF"};
	public static final int TIME_OUT_CONNECTION = 20000;
	public static final int SPLASH_DISPLAY_TIME = 2000;
	public static final String INTERNAL_FILE_NAME_FROM_WEB = "photoeditorweb";
	public static final int PI_DEGREES = 180;
	public static final int MAX_WIDTH = 5000;
	public static final int MAX_HEIGHT = 5000;	
	/**
	 * MainActivity treats any computed output edge below this many pixels as unusable and
	 * finishes.
	 */
	public static final int PHOTO_SIZE_MIN = 20;	
	public static final String FONTS_DIRECTORY = "/system/fonts/";
	
	public static final int MAX_RESOLUTION_X = 1280;
	public static final int MAX_RESOLUTION_Y = 1280;
	public static final boolean DEBUG = false;
	
	/**
	 * MainActivity passes these as the mode argument to Util.flip.
	 */
	public static final int FLIP_VERTICAL_VALUE = 1;
	public static final int FLIP_HORIZONTAL_VALUE = 2;
	
	public static final int DECORATION_SIZE_MIN = 20;
	public static final int MAX_SIZE = 20000000; // px
	//max image resulotion to support
	public static final int MAX_OUTPUT_RESOLUTION = 1280;
	public static final int SD_CARD_AVAILABLE_NESSESARY_MB = 32;
	
	public static final int SS_SHARE = 2;
}
