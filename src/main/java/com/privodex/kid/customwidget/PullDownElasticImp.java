/*
 * Builds the pull-to-refresh header and switches its arrow, spinner and hint text as
 * PullDownScrollView reports drag states through changeElasticState. The constructor inflates the
 * layout once, looks up its child views and measures it unconstrained. That lets the container
 * size the header and hide it before any layout pass. The visibility and text setters are thin
 * wrappers that the state switch reuses.
 */
package com.privodex.kid.customwidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privodex.kid.R;

/**
 * 下拉刷新的头部(refresh_top_item)
 */
public class PullDownElasticImp implements IPullDownElastic {
	private View refreshTop;
	private ImageView arrowImg;
	private ProgressBar progressBar;
	private TextView tipsText;
	private TextView lastUpdateText;
	private int height;

	public PullDownElasticImp(Context context) {
		refreshTop = LayoutInflater.from(context).inflate(R.layout.refresh_top_item, null);
		arrowImg = (ImageView) refreshTop.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) refreshTop.findViewById(R.id.head_progressBar);
		tipsText = (TextView) refreshTop.findViewById(R.id.refresh_hint);
		// Looked up by the view tag last_update, not by id, so the layout must carry that tag.
		lastUpdateText = (TextView) refreshTop.findViewWithTag("last_update");
		// An UNSPECIFIED spec of size 0 lets the header take its natural height. That value
		// becomes getElasticHeight and the negative top margin the container uses to hide it.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		refreshTop.measure(spec, spec);
		height = refreshTop.getMeasuredHeight();
	}

	@Override
	public int getElasticHeight() {
		return height;
	}

	@Override
	public View getElasticLayout() {
		return refreshTop;
	}

	@Override
	public void clearAnimation() {
		arrowImg.clearAnimation();
	}

	@Override
	public void startAnimation(Animation anim) {
		arrowImg.startAnimation(anim);
	}

	@Override
	public void showArrow(int visibility) {
		arrowImg.setVisibility(visibility);
	}

	@Override
	public void showLastUpdate(int visibility) {
		lastUpdateText.setVisibility(visibility);
	}

	@Override
	public void showProgressBar(int visibility) {
		progressBar.setVisibility(visibility);
	}

	@Override
	public void setTips(String tipString) {
		tipsText.setText(tipString);
	}

	@Override
	public void setLastUpdateText(String text) {
		lastUpdateText.setText(text);
	}

	// 箭头翻转动画
	private Animation rotate(float from, float to) {
		RotateAnimation anim = new RotateAnimation(from, to,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Fill-after keeps the arrow at its end angle, for example pointing up after 0 to -180,
		// until clearAnimation resets it.
		anim.setDuration(250);
		anim.setFillAfter(true);
		return anim;
	}

	@Override
	public void changeElasticState(int state, boolean isBack) {
		switch (state) {
		case RELEASE_To_REFRESH:
			showProgressBar(View.GONE);
			showArrow(View.VISIBLE);
			clearAnimation();
			startAnimation(rotate(0, -180));
			setTips("松开即可刷新");
			break;
		case PULL_To_REFRESH:
			showProgressBar(View.GONE);
			showArrow(View.VISIBLE);
			// The flip back from -180 to 0 runs only when the state comes from RELEASE_To_REFRESH.
			// On a first pull the arrow already points down and is left alone.
			if (isBack) {
				clearAnimation();
				startAnimation(rotate(-180, 0));
			}
			setTips("下拉可以刷新");
			break;
		case REFRESHING:
			clearAnimation();
			showArrow(View.GONE);
			showProgressBar(View.VISIBLE);
			setTips("正在刷新…");
			break;
		case DONE:
			clearAnimation();
			showProgressBar(View.GONE);
			showArrow(View.VISIBLE);
			setTips("下拉可以刷新");
			break;
		}
	}
}
