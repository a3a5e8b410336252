/*
 * Gives callers that must size or turn a picture before loading it the two facts they need. The
 * pixel dimensions come from a bounds-only BitmapFactory pass and the EXIF orientation comes as
 * degrees. Both methods are static and keep no state.
 */
package com.example.imageproccesing;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads an image file's size and orientation without decoding its pixels.
 */
public class ImageUtils {

	/**
	 * A bounds-only decode: outWidth and outHeight are filled, or -1 when the file cannot be read.
	 */
	public static BitmapFactory.Options getBitmapOptions(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the decode returns null and allocates no pixels; only the
		// options' out fields are filled.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		return options;
	}

	/**
	 * The file's EXIF rotation in degrees: 0, 90, 180 or 270. 0 when the file has none or cannot
	 * be read.
	 */
	public static int getRotationFromImage(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// A missing tag reads as ORIENTATION_NORMAL, and mirrored orientations fall to the
			// default, so both give 0.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
