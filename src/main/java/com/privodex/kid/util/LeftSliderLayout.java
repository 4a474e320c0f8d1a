/*
 * Expects exactly two children, menu first and main screen second, and lays both out at the left
 * edge so the main screen covers the menu. open and close only animate the main screen's
 * translationX by menuWidth over 250 ms. The open flag survives relayout, because onLayout
 * reapplies the offset.
 */
package com.privodex.kid.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 左侧滑出菜单: 第一个子view是菜单(在下层), 第二个是主界面(在上层), open()时主界面右移露出菜单
 */
public class LeftSliderLayout extends ViewGroup {
	private boolean open;
	private int menuWidth;

	public LeftSliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getChildAt(0).setVisibility(View.INVISIBLE);// 关闭时菜单不接收点击
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(w, h);
		// The menu takes 80% of the width: 1080 px gives 864 px, which is also how far the main
		// screen slides.
		menuWidth = (int) (w * 0.8);
		int hs = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		getChildAt(0).measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), hs);
		getChildAt(1).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		getChildAt(0).layout(0, 0, menuWidth, b - t);
		getChildAt(1).layout(0, 0, r - l, b - t);
		if (open) {
			getChildAt(1).setTranslationX(menuWidth);
		}
	}

	public boolean isOpen() {
		return open;
	}

	public void open() {
		open = true;
		getChildAt(0).setVisibility(View.VISIBLE);
		getChildAt(1).animate().translationX(menuWidth).setDuration(250);
	}

	public void close() {
		open = false;
		final View menu = getChildAt(0);
		getChildAt(1).animate().translationX(0).setDuration(250).withEndAction(new Runnable() {
			@Override
			public void run() {
				// Rechecks the flag because open may run while the animation is in progress;
				// hiding the menu then would leave it invisible while open.
				if (!open) {
					menu.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
}
