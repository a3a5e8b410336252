/*
 * Keeps the full-size bitmap shared across screens in a static field and makes matrix-based
 * flipped and quarter-turned bitmaps. The transforms never write TEMP_BITMAP; callers decide what
 * to store there.
 */
package com.example.imageproccesing;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Shared bitmap state and the Studio's flip and rotate transforms.
 */
public class Util {
	/**
	 * The full-size copy shared by the Studio, the crop screen and the editor's save.
	 */
	public static Bitmap TEMP_BITMAP = null;

	/**
	 * Returns a mirrored copy: Constants.FLIP_VERTICAL_VALUE (1) turns it upside down,
	 * Constants.FLIP_HORIZONTAL_VALUE (2) swaps left and right.
	 */
	public static Bitmap flip(Bitmap src, int type) {
		Matrix matrix = new Matrix();
		// Any other type leaves the matrix at identity, so the result has the same pixels as src.
		if (type == Constants.FLIP_VERTICAL_VALUE) {
			matrix.preScale(1.0f, -1.0f);
		} else if (type == Constants.FLIP_HORIZONTAL_VALUE) {
			matrix.preScale(-1.0f, 1.0f);
		}
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}

	/**
	 * Returns a copy turned a quarter turn per step: 1 clockwise, -1 counter-clockwise. Width and
	 * height swap.
	 */
	public static Bitmap rotateBitmap(Bitmap src, int direction) {
		Matrix matrix = new Matrix();
		// postRotate turns about the origin, and createBitmap shifts the result back into positive
		// coordinates, so a 200 x 100 bitmap comes back 100 x 200.
		matrix.postRotate(90 * direction);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}
}
