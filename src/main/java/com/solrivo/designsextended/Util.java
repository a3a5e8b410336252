/*
 * Holds mutable static state shared across the app, including text, two bitmaps, a PhotoSortrView
 * image and selection indices. init() puts every field back to its starting value.
 */
package com.solrivo.designsextended;

import android.graphics.Bitmap;

import org.metalev.multitouch.photosortr.PhotoSortrView;

public class Util {
	public static String text = "";
	public static Bitmap BITMAP = null;
	public static boolean ISCHANGE = false;
	public static PhotoSortrView.Img IMG = null;
	public static int SELECTED_TEXT = -1;
	public static float CX = 0;
	public static float CY = 0;
	public static float SX = 0;
	public static float SY = 0;
	public static float ANG = 0;
	public static Bitmap BITMAP2 = null;
	public static int SELECTED_PROFILE = -1;//not selected
	
	/**
	 * Mirrors the field initializers one by one. Any new field has to be reset here too, or its
	 * value carries over to the next use.
	 */
	public static void init()
	{
		text = "";
		BITMAP = null;
		ISCHANGE = false;
		IMG = null;
		SELECTED_TEXT = -1;
		CX = 0;
		CY = 0;
		SX = 0;
		SY = 0;
		ANG = 0;
		BITMAP2 = null;
		SELECTED_PROFILE = -1;//not selected
	}
}
