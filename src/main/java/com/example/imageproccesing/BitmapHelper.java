/*
 * Makes new bitmaps sized for a frame. scaleToFill keeps the proportions and strechToFill does
 * not. overlay draws one bitmap over another at the front one's size, and createBitmapFromBub only
 * decodes a stream. The class keeps no state of its own; the only shared state it touches is
 * SecondActivity.changeSize.
 */
package com.example.imageproccesing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.solrivo.designsextended.SecondActivity;

import java.io.BufferedInputStream;

/**
 * Scaling, stretching, merging and decoding of the editor's bitmaps.
 */
public class BitmapHelper {

	/**
	 * Scaled to fit inside width x height, keeping its proportions, so one side meets the frame.
	 */
	public Bitmap scaleToFill(Bitmap b, int width, int height) {
		// The smaller ratio keeps the whole picture inside the frame: 200 x 100 in a 300 x 300
		// frame gives min(1.5, 3) = 1.5, so 300 x 150.
		float scale = Math.min((float) width / b.getWidth(), (float) height / b.getHeight());
		// Rounding can reach 0 for a very thin picture; max(1, ...) keeps each side at least one
		// pixel, which createScaledBitmap requires.
		int w = Math.max(1, Math.round(b.getWidth() * scale));
		int h = Math.max(1, Math.round(b.getHeight() * scale));
		return Bitmap.createScaledBitmap(b, w, h, true);
	}

	/**
	 * Stretched to exactly width x height. Sets SecondActivity.changeSize once the new bitmap is
	 * made; the save reads that flag.
	 */
	public Bitmap strechToFill(Bitmap b, int width, int height) {
		Bitmap out = Bitmap.createScaledBitmap(b, width, height, true);
		// Set only after the scaling returned, so a stretch that throws leaves the flag as it was.
		SecondActivity.changeSize = true;
		return out;
	}

	/**
	 * A new bitmap at front's size: back stretched over it, front drawn on top.
	 */
	public Bitmap overlay(Bitmap back, Bitmap front) {
		Bitmap out = Bitmap.createBitmap(front.getWidth(), front.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		// A null source rect takes all of back, and the destination rect stretches it to front's
		// size whatever back's own proportions are.
		canvas.drawBitmap(back, null, new Rect(0, 0, front.getWidth(), front.getHeight()), paint);
		// Drawn second, so front's opaque pixels cover back and its transparent ones let back show
		// through.
		canvas.drawBitmap(front, 0, 0, paint);
		return out;
	}

	/**
	 * As overlay, for the reduced save: front was already stretched to the original size divided
	 * by sample, so drawing back at front's size reduces it by the same divisor.
	 */
	public Bitmap overlay2(Bitmap back, Bitmap front, int sample) {
		return overlay(back, front);
	}

	/**
	 * The decoded bitmap, or null when the stream cannot be decoded.
	 */
	public Bitmap createBitmapFromBub(BufferedInputStream buf) {
		return BitmapFactory.decodeStream(buf);
	}
}
