/*
 * Only sets end truncation. The one-argument constructor delegates with null attributes, so both
 * construction paths get the same ellipsize setting.
 */
package com.privodex.kid.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 多行文本超出maxLines时末尾显示“…”（使用系统的多行省略）
 */
public class EllipsizingTextView extends TextView {

	public EllipsizingTextView(Context context) {
		this(context, null);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEllipsize(TextUtils.TruncateAt.END);
	}
}
