/*
 * Keeps the objects in an ArrayList whose order is the drawing order. onDraw paints from first to
 * last and ACTION_DOWN searches from last to first, so the object drawn on top is the one picked.
 * Each Img stores a centre and a uniform scale instead of a rectangle, so drawing, hit testing and
 * bitmap replacement all work from the centre. Touch state (touched, the down and last points, the
 * pinch baseline, moved) carries across events; ACTION_DOWN resets it, and ACTION_UP or
 * ACTION_CANCEL clears touched.
 */
package org.metalev.multitouch.photosortr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.solrivo.designsextended.SecondActivity;

import java.util.ArrayList;

/**
 * The editor's canvas: texts and stickers drawn in order over a transparent background. One
 * finger drags the topmost object under it, a second finger scales it, and a tap that does not
 * move reports the object to the onShowDialog listener.
 */
public class PhotoSortrView extends View {

	/**
	 * Told about the object that a tap landed on.
	 */
	public interface onShowDialog {
		void onDialogAlert(Img img);
	}

	/**
	 * One object on the canvas, kept by its centre and scale so a new bitmap can replace the old
	 * one where it stands.
	 */
	public static class Img {
		/** 1 sticker, 3 text. */
		public int type;
		/** The text's number; -1 for stickers. */
		public int counter;
		/** The text's style record; null for stickers. */
		public SecondActivity.TextViewClass tvclass;
		/**
		 * Drawn centred on centerX, centerY at scale, so its on-screen box is width x scale by
		 * height x scale.
		 */
		private Bitmap bitmap;
		private float centerX, centerY, scale = 1.0f;
		/** False until the object has been centred in a laid-out view. */
		private boolean placed;

		Img(Bitmap bitmap, int type, int counter, SecondActivity.TextViewClass tvclass) {
			this.bitmap = bitmap;
			this.type = type;
			this.counter = counter;
			this.tvclass = tvclass;
		}

		public int getType() {
			return type;
		}

		private boolean contains(float x, float y) {
			// A 100 x 40 bitmap at scale 2 centred at (300, 200) covers x 200..400 and y 160..240,
			// edges included.
			float halfW = bitmap.getWidth() * scale / 2;
			float halfH = bitmap.getHeight() * scale / 2;
			return x >= centerX - halfW && x <= centerX + halfW && y >= centerY - halfH && y <= centerY + halfH;
		}
	}

	private final ArrayList<Img> images = new ArrayList<Img>();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private final int touchSlop;
	private onShowDialog listener;
	/** The object under the first finger, or null. */
	private Img touched;
	private float downX, downY, lastX, lastY;
	private float startDistance, startScale;
	private boolean moved;

	public PhotoSortrView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The distance in pixels a finger may wander from the down point before the press counts
		// as a drag.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setonShowDialog(onShowDialog listener) {
		this.listener = listener;
	}

	/**
	 * A text (type 3) whose style record, or failing that whose counter, is already on the canvas
	 * gets the new bitmap and style where it stands; anything else is added on top, centred in
	 * the view.
	 */
	public void loadImages(Context context, Bitmap bitmap, int type, String text, int counter,
			SecondActivity.TextViewClass tvclass) {
		if (type == 3) {
			Img same = null;
			for (Img img : images) {
				// A matching style record wins even if a counter match came first; among counter
				// matches only the first counts.
				if (img.type == 3 && (img.tvclass == tvclass || same == null && img.counter == counter))
					same = img;
			}
			if (same != null) {
				// Centre and scale are kept, so an edited text stays where the user left it, at
				// the size they gave it.
				same.bitmap = bitmap;
				same.tvclass = tvclass;
				invalidate();
				return;
			}
		}
		Img img = new Img(bitmap, type, counter, tvclass);
		// Appended, so a new object draws above everything already there.
		place(img);
		images.add(img);
		invalidate();
	}

	public void deletObject(Img img) {
		images.remove(img);
		// Clearing touched stops a gesture in progress from moving an object that is no longer on
		// the canvas.
		if (touched == img)
			touched = null;
		invalidate();
	}

	public void objectMoveToFront(Img img) {
		// remove returns false for an object not in the list, so an unknown object is never added.
		if (images.remove(img)) {
			images.add(img);
			invalidate();
		}
	}

	/**
	 * Centres the object in the view; before the view has a size it stands at 0,0 until
	 * onSizeChanged centres it.
	 */
	private void place(Img img) {
		if (getWidth() > 0 && getHeight() > 0) {
			img.centerX = getWidth() / 2f;
			img.centerY = getHeight() / 2f;
			// placed marks a centre taken from a real view size, so onSizeChanged rescales it
			// instead of recentring it.
			img.placed = true;
		} else {
			img.centerX = img.bitmap.getWidth() / 2f;
			img.centerY = img.bitmap.getHeight() / 2f;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		for (Img img : images) {
			// Objects added before the first layout are centred here, now that the view has a
			// size; on that first layout oldw and oldh are 0, so no rescaling happens.
			if (!img.placed)
				place(img);
			else if (oldw > 0 && oldh > 0) {
				// A resized canvas keeps each object at the same place relative to its size.
				img.centerX = img.centerX * w / oldw;
				// A view grown from 400 x 600 to 800 x 600 moves a centre at (100, 300) to (200,
				// 300); scale is left alone.
				img.centerY = img.centerY * h / oldh;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Img img : images) {
			// save and restore keep each object's transform from carrying over to the next.
			canvas.save();
			// Translate, scale, then draw at minus half the size: the bitmap's centre lands on the
			// stored centre, and it grows about that point.
			canvas.translate(img.centerX, img.centerY);
			canvas.scale(img.scale, img.scale);
			canvas.drawBitmap(img.bitmap, -img.bitmap.getWidth() / 2f, -img.bitmap.getHeight() / 2f, paint);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touched = null;
			// A press on empty canvas leaves touched null, and the rest of the gesture moves
			// nothing.
			for (int i = images.size() - 1; i >= 0; i--) {
				if (images.get(i).contains(event.getX(), event.getY())) {
					touched = images.get(i);
					break;
				}
			}
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			moved = false;
			// 0 means no pinch baseline, so moves drag until a second finger sets one.
			startDistance = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger turns the gesture into scaling; it is no longer a tap.
			moved = true;
			if (touched != null && event.getPointerCount() >= 2) {
				// The baseline comes from the first two pointers when the second lands; with
				// nothing touched, no baseline is set.
				startDistance = distance(event);
				startScale = touched.scale;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touched == null)
				break;
			if (event.getPointerCount() >= 2 && startDistance > 0) {
				// Scale follows the finger spread: fingers 100 px apart at scale 1 that spread to
				// 150 px give 1 x 150 / 100 = 1.5.
				touched.scale = startScale * distance(event) / startDistance;
				invalidate();
			} else {
				float x = event.getX(), y = event.getY();
				// While the finger stays within the slop square around the down point, the gesture
				// is still a tap and nothing moves.
				if (!moved && Math.abs(x - downX) <= touchSlop && Math.abs(y - downY) <= touchSlop)
					break;
				moved = true;
				// Moves by the change since the last event; lastX still equals downX at the first
				// drag step, so that step includes the slop already crossed.
				touched.centerX += x - lastX;
				touched.centerY += y - lastY;
				lastX = x;
				lastY = y;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Dragging goes on from the finger that stays down.
			startDistance = 0;
			// If pointer 0 lifts, pointer 1 stays, otherwise pointer 0; resetting lastX and lastY
			// to it stops the next move jumping by the gap between fingers.
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(stays);
			lastY = event.getY(stays);
			break;
		case MotionEvent.ACTION_UP:
			// moved is true after any drag past the slop or any second finger, so only a still
			// one-finger press reaches the listener.
			if (!moved && touched != null && listener != null)
				listener.onDialogAlert(touched);
			touched = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			touched = null;
			break;
		}
		// Returning true for every event keeps the rest of each gesture coming to this view.
		return true;
	}

	private static float distance(MotionEvent event) {
		// Only pointer indices 0 and 1 are measured; a third finger is ignored.
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
