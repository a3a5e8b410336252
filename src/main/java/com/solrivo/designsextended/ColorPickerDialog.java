/*
 * Builds a four-column GridLayout of fixed-size swatches in onCreate: the default colour, then
 * PALETTE in order with any entry equal to the default skipped, so no colour appears twice. Each
 * swatch's click calls the listener first and dismisses second, so the listener sees the choice
 * while the dialog is still open. Sizes are given in dp and scaled by the screen density.
 */
package com.solrivo.designsextended;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridLayout;

/**
 * A grid of colour swatches built in code. Tapping one reports its colour under the key given
 * at construction and closes the dialog. The first swatch is the default colour, and the swatch
 * of the initial colour is framed. Each swatch's tag is its colour as an Integer.
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(String key, int color);
	}

	/**
	 * Hex literals carry a full FF alpha, so every swatch is opaque like the named colours.
	 */
	private static final int[] PALETTE = { Color.BLACK, Color.DKGRAY, Color.GRAY,
			Color.LTGRAY, Color.WHITE, Color.RED, 0xFFFF8000, Color.YELLOW, Color.GREEN,
			0xFF008000, Color.CYAN, Color.BLUE, 0xFF000080, Color.MAGENTA, 0xFF800080,
			0xFF804000 };

	private final OnColorChangedListener mListener;
	private final String mKey;
	private final int mInitialColor;
	private final int mDefaultColor;

	public ColorPickerDialog(Context context, OnColorChangedListener listener, String key,
			int initialColor, int defaultColor) {
		super(context);
		mListener = listener;
		mKey = key;
		mInitialColor = initialColor;
		mDefaultColor = defaultColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = getContext().getResources().getDisplayMetrics().density;
		// 48 dp squares with 4 dp margins: at density 2 that is 96 px swatches with 8 px margins,
		// 16 px between neighbours.
		int size = (int) (48 * density);
		int margin = (int) (4 * density);

		GridLayout grid = new GridLayout(getContext());
		grid.setColumnCount(4);
		grid.setPadding(margin, margin, margin, margin);
		addSwatch(grid, mDefaultColor, size, margin, density);
		for (int color : PALETTE) {
			if (color != mDefaultColor)
				addSwatch(grid, color, size, margin, density);
		}
		setContentView(grid);
	}

	private void addSwatch(GridLayout grid, final int color, int size, int margin, float density) {
		View swatch = new View(getContext());
		GradientDrawable background = new GradientDrawable();
		background.setColor(color);
		// Matching compares whole ARGB ints, so an initial colour that is neither the default nor
		// in PALETTE frames no swatch.
		if (color == mInitialColor)
			background.setStroke((int) (3 * density), Color.GRAY);
		swatch.setBackground(background);
		swatch.setTag(Integer.valueOf(color));
		swatch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// color is the final parameter captured by this listener, so each swatch reports
				// its own colour.
				mListener.colorChanged(mKey, color);
				dismiss();
			}
		});
		GridLayout.LayoutParams params = new GridLayout.LayoutParams();
		params.width = size;
		params.height = size;
		params.setMargins(margin, margin, margin, margin);
		grid.addView(swatch, params);
	}
}
