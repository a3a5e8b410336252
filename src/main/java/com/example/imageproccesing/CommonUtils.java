/*
 * Holds one static size helper; float division makes a zero width or height give an infinite scale
 * rather than an exception.
 */
package com.example.imageproccesing;

/**
 * Size arithmetic shared by the Studio.
 */
public class CommonUtils {

	/**
	 * The scale at which width x height covers targetWidth x targetHeight: the larger of the two
	 * side ratios. 3000 x 2000 over 480 x 480 gives 0.24 (720 x 480).
	 */
	public static float fitOutsideScale(float width, float height, float targetWidth, float targetHeight) {
		return Math.max(targetWidth / width, targetHeight / height);
	}
}
