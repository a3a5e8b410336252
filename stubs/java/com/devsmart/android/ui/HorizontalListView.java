// Stand-in for the devsmart horizontal list view library: a horizontal strip of adapter items
// with item clicks. The framework's Gallery does the work; the constructor only sets the items
// side by side (no overlap), at full opacity, and moving to a tapped item at once (no scroll
// animation).
package com.devsmart.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery snaps an item to the center; the library's view scrolls freely.
 */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSpacing(0);
		setUnselectedAlpha(1f);
		setAnimationDuration(0);
	}
}
