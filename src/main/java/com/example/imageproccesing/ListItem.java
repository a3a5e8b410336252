/*
 * Holds one entry in a list of apps that can handle an intent: an id and a title stored in fields
 * it gets from Item, the app's icon, its ResolveInfo, and flags marking the first and last
 * positions. MainActivity builds these and reads the ResolveInfo to aim its picker at one app.
 */
package com.example.imageproccesing;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

public class ListItem extends Item {
	private Drawable mIcon;
	private ResolveInfo mResolveInfo;
	private boolean mStartIndex = false;
	private boolean mEndIndex = false;

	public ListItem(int id , String text, Drawable image, ResolveInfo resolveInfo) {
		mId = id;
		mTitle = text;
		mIcon = image;
		mResolveInfo = resolveInfo;
	}
	
	public Drawable getIcon() {
		return mIcon;
	}
	
	public void setIcon(Drawable icon) {
		this.mIcon = icon;
	}
	
	public ResolveInfo getmResolveInfo() {
		return mResolveInfo;
	}
	
	public void setmResolveInfo(ResolveInfo mResolveInfo) {
		this.mResolveInfo = mResolveInfo;
	}
	
	public boolean isStartIndex() {
        return mStartIndex;
    }

    public void setStartIndex(boolean startIndex) {
        this.mStartIndex = startIndex;
    }

    public boolean isEndIndex() {
        return mEndIndex;
    }

    public void setEndIndex(boolean endIndex) {
        this.mEndIndex = endIndex;
    }
}
