/*
 * onScrollChanged forwards every scroll to onAutoScroll, then checks the position against the
 * first child's measured height: bottom, top or in between. atBottom makes onBottom fire once per
 * arrival and resets as soon as the view moves away from the bottom.
 */
package com.privodex.kid.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 瀑布流用的ScrollView: 滚到顶部/底部时回调
 */
public class LazyScrollView extends ScrollView {

	public interface OnScrollListener {
		void onTop();

		void onScroll();

		void onBottom();

		void onAutoScroll(int l, int t, int oldl, int oldt);
	}

	private View view;
	private OnScrollListener onScrollListener;
	private boolean atBottom;

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 取得内容(第一个子view) */
	public View getView() {
		// Stores the first child on each call and returns it.
		view = getChildAt(0);
		return view;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null) {
			return;
		}
		onScrollListener.onAutoScroll(l, t, oldl, oldt);
		View child = getChildAt(0);
		if (child == null) {
			return;
		}
		// Uses a 5 px tolerance. For example, with an 800 px tall view and 2000 px of content, any
		// t of 1195 or more counts as the bottom.
		if (t + getHeight() >= child.getMeasuredHeight() - 5) {
			if (!atBottom) {// 每次到达底部只回调一次
				atBottom = true;
				onScrollListener.onBottom();
			}
			return;
		}
		atBottom = false;
		if (t == 0) {
			onScrollListener.onTop();
		} else {
			onScrollListener.onScroll();
		}
	}
}
