// Stand-in for the bsrsoft cropping library: a small crop screen. It shows
// com.example.imageproccesing.Util.TEMP_BITMAP fitted into the screen with a crop rectangle that
// starts a tenth of the picture's width and height in from each side. Dragging inside the
// rectangle moves it; dragging near a corner moves that corner. The Crop button replaces
// TEMP_BITMAP with the part inside the rectangle (in the bitmap's own pixels), sets RESULT_OK and
// finishes; back leaves TEMP_BITMAP as it was (RESULT_CANCELED). The views are built in code: a
// vertical LinearLayout holding the crop view and, below it, the Crop button.
package com.bsrsoft.cropingactivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.imageproccesing.Util;

public class CroppingActivity extends Activity {

	private CropView mCropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		mCropView = new CropView(this, Util.TEMP_BITMAP);
		root.addView(mCropView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		Button crop = new Button(this);
		crop.setText("Crop");
		crop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Util.TEMP_BITMAP = mCropView.crop();
				setResult(RESULT_OK);
				finish();
			}
		});
		root.addView(crop, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	/** Draws the bitmap and the crop rectangle; the rectangle is kept in bitmap pixels. */
	private static class CropView extends View {

		private static final int NONE = -1, MOVE = 4;

		private final Bitmap mBitmap;
		private final RectF mRect;
		private final Paint mShade = new Paint();
		private final Paint mFrame = new Paint();
		private final float mTouchRadius;
		private int mMode = NONE;
		private float mLastX, mLastY;

		CropView(Context context, Bitmap bitmap) {
			super(context);
			mBitmap = bitmap;
			float w = bitmap.getWidth(), h = bitmap.getHeight();
			mRect = new RectF(w / 10f, h / 10f, w - w / 10f, h - h / 10f);
			mShade.setColor(0x99000000);
			mFrame.setColor(Color.WHITE);
			mFrame.setStyle(Paint.Style.STROKE);
			mFrame.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
			mTouchRadius = 24 * context.getResources().getDisplayMetrics().density;
		}

		private float scale() {
			return Math.min((float) getWidth() / mBitmap.getWidth(),
					(float) getHeight() / mBitmap.getHeight());
		}

		private float offsetX() {
			return (getWidth() - mBitmap.getWidth() * scale()) / 2f;
		}

		private float offsetY() {
			return (getHeight() - mBitmap.getHeight() * scale()) / 2f;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float s = scale(), ox = offsetX(), oy = offsetY();
			RectF image = new RectF(ox, oy, ox + mBitmap.getWidth() * s, oy + mBitmap.getHeight() * s);
			RectF r = new RectF(ox + mRect.left * s, oy + mRect.top * s,
					ox + mRect.right * s, oy + mRect.bottom * s);
			canvas.drawBitmap(mBitmap, null, image, null);
			canvas.drawRect(image.left, image.top, image.right, r.top, mShade);
			canvas.drawRect(image.left, r.bottom, image.right, image.bottom, mShade);
			canvas.drawRect(image.left, r.top, r.left, r.bottom, mShade);
			canvas.drawRect(r.right, r.top, image.right, r.bottom, mShade);
			canvas.drawRect(r, mFrame);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float s = scale();
			// touch position in bitmap pixels
			float x = (event.getX() - offsetX()) / s;
			float y = (event.getY() - offsetY()) / s;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mMode = hit(x, y, mTouchRadius / s);
				mLastX = x;
				mLastY = y;
				return mMode != NONE;
			case MotionEvent.ACTION_MOVE:
				if (mMode == MOVE) {
					move(x - mLastX, y - mLastY);
				} else if (mMode != NONE) {
					resize(mMode, x, y, 2 * mTouchRadius / s);
				}
				mLastX = x;
				mLastY = y;
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mMode = NONE;
				return true;
			}
			return false;
		}

		/** 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, MOVE inside, NONE elsewhere. */
		private int hit(float x, float y, float radius) {
			float[][] corners = { { mRect.left, mRect.top }, { mRect.right, mRect.top },
					{ mRect.left, mRect.bottom }, { mRect.right, mRect.bottom } };
			int best = NONE;
			float bestDist = Float.MAX_VALUE;
			for (int i = 0; i < 4; i++) {
				float dx = Math.abs(x - corners[i][0]), dy = Math.abs(y - corners[i][1]);
				if (dx <= radius && dy <= radius && dx + dy < bestDist) {
					best = i;
					bestDist = dx + dy;
				}
			}
			if (best == NONE && mRect.contains(x, y)) {
				best = MOVE;
			}
			return best;
		}

		private void move(float dx, float dy) {
			dx = Math.max(-mRect.left, Math.min(dx, mBitmap.getWidth() - mRect.right));
			dy = Math.max(-mRect.top, Math.min(dy, mBitmap.getHeight() - mRect.bottom));
			mRect.offset(dx, dy);
		}

		private void resize(int corner, float x, float y, float minSize) {
			float minW = Math.min(minSize, mBitmap.getWidth());
			float minH = Math.min(minSize, mBitmap.getHeight());
			if (corner == 0 || corner == 2) {
				mRect.left = Math.max(0, Math.min(x, mRect.right - minW));
			} else {
				mRect.right = Math.min(mBitmap.getWidth(), Math.max(x, mRect.left + minW));
			}
			if (corner == 0 || corner == 1) {
				mRect.top = Math.max(0, Math.min(y, mRect.bottom - minH));
			} else {
				mRect.bottom = Math.min(mBitmap.getHeight(), Math.max(y, mRect.top + minH));
			}
		}

		Bitmap crop() {
			int left = Math.round(mRect.left), top = Math.round(mRect.top);
			int width = Math.max(1, Math.min(Math.round(mRect.right), mBitmap.getWidth()) - left);
			int height = Math.max(1, Math.min(Math.round(mRect.bottom), mBitmap.getHeight()) - top);
			return Bitmap.createBitmap(mBitmap, left, top, width, height);
		}
	}
}
