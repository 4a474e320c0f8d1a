/*
 * Vertical LinearLayout that hides a header above its content and turns a downward drag into
 * pull-to-refresh. setPullDownElastic must be called first: it inserts the header at index 0 with
 * a negative top margin, and until then touches pass through unchanged. onInterceptTouchEvent
 * takes over the gesture once the finger moves past the touch slop while no child can scroll up.
 * onTouchEvent then scrolls the whole layout by half the drag, drives the header states, and calls
 * the listener on release. finishRefresh returns to DONE.
 */
package com.privodex.kid.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉刷新的容器: 头部(IPullDownElastic)藏在上方, 内容(ScrollView/LazyScrollView/ListView)在顶部时下拉出现
 */
public class PullDownScrollView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(PullDownScrollView view);
	}

	private RefreshListener refreshListener;
	private IPullDownElastic elastic;
	private View header;
	private int headerHeight;
	/**
	 * Current header state, mirrored to elastic on every change. REFRESHING blocks new drags until
	 * finishRefresh.
	 */
	private int state = IPullDownElastic.DONE;
	private boolean dragging;
	private float downY;
	private int touchSlop;

	public PullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRefreshListener(RefreshListener l) {
		refreshListener = l;
	}

	public void setPullDownElastic(IPullDownElastic elastic) {
		this.elastic = elastic;
		header = elastic.getElasticLayout();
		headerHeight = elastic.getElasticHeight();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		lp.topMargin = -headerHeight;// 藏在上方
		addView(header, 0, lp);
		elastic.changeElasticState(IPullDownElastic.DONE, false);
	}

	/** 刷新完成: 隐藏头部, 显示上次刷新时间 */
	public void finishRefresh(String lastUpdateText) {
		state = IPullDownElastic.DONE;
		if (elastic != null) {
			elastic.setLastUpdateText(lastUpdateText);
			elastic.showLastUpdate(View.VISIBLE);
			elastic.changeElasticState(IPullDownElastic.DONE, false);
		}
		scrollTo(0, 0);
	}

	// 内容是否还能向上滚动
	private boolean canScrollUp(View v) {
		// Skips the header and hidden views, then asks the view itself. Plain ViewGroups are
		// searched recursively, while ScrollView and AbsListView answer for themselves, so a
		// scrolled list nested deep inside layouts still blocks the pull.
		if (v == header || v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v.canScrollVertically(-1)) {
			return true;
		}
		if (v instanceof ViewGroup && !(v instanceof ScrollView) && !(v instanceof AbsListView)) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (canScrollUp(g.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean startDrag(MotionEvent ev) {
		if (elastic != null && state != IPullDownElastic.REFRESHING
				&& ev.getY() - downY > touchSlop && !canScrollUp(this)) {
			dragging = true;
			// Moving downY to the point where the drag starts makes the pull begin at zero instead
			// of jumping by the slop.
			downY = ev.getY();
		}
		return dragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startDrag(ev);
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (elastic == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && !startDrag(ev)) {
				return true;
			}
			// Half the finger travel moves the view, which makes the pull feel resistant. For
			// example, a 300 px drag shows 150 px, which with a 120 px header already reaches
			// RELEASE_To_REFRESH.
			int pull = (int) ((ev.getY() - downY) / 2);
			if (pull < 0) {
				pull = 0;
			}
			scrollTo(0, -pull);
			if (pull >= headerHeight) {
				if (state != IPullDownElastic.RELEASE_To_REFRESH) {
					state = IPullDownElastic.RELEASE_To_REFRESH;
					elastic.changeElasticState(state, false);
				}
			} else if (state != IPullDownElastic.PULL_To_REFRESH) {
				boolean isBack = state == IPullDownElastic.RELEASE_To_REFRESH;
				state = IPullDownElastic.PULL_To_REFRESH;
				elastic.changeElasticState(state, isBack);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				if (state == IPullDownElastic.RELEASE_To_REFRESH) {
					state = IPullDownElastic.REFRESHING;
					elastic.changeElasticState(state, false);
					// Keeps the header fully shown while refreshing; finishRefresh later scrolls
					// back to 0.
					scrollTo(0, -headerHeight);
					if (refreshListener != null) {
						refreshListener.onRefresh(this);
					}
				} else {
					state = IPullDownElastic.DONE;
					elastic.changeElasticState(state, false);
					scrollTo(0, 0);
				}
			}
			return true;
		}
		return true;
	}
}
