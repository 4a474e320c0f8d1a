/*
 * Adds no behavior to Gallery; both constructors only pass through, so it acts exactly like its
 * base class.
 */
package com.privodex.kid.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 图片画廊
 */
public class FocusGallery extends Gallery {

	public FocusGallery(Context context) {
		super(context);
	}

	public FocusGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
