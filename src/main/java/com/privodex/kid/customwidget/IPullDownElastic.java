/*
 * Defines what a pull-down refresh header must offer: its height and layout, animation control,
 * visibility switches, tip and update text, and state changes.
 */
package com.privodex.kid.customwidget;

import android.view.View;
import android.view.animation.Animation;

/**
 * 下拉的接口
 * 
 */
public interface IPullDownElastic {
	/**
	 * These four int constants are the values passed as state to changeElasticState.
	 */
	int RELEASE_To_REFRESH = 0;
	int PULL_To_REFRESH = 1;
	int REFRESHING = 2;
	int DONE = 3;


	/** 获取高度 */
	int getElasticHeight();

	View getElasticLayout();
	
	void clearAnimation();
	
	/** 开启动画 */
	void startAnimation(Animation anim);

	/** 是否显示箭头 */
	void showArrow(int visibility);

	/** 是否显示更新时间 */
	void showLastUpdate(int visibility);

	void showProgressBar(int visibility);

	/** 设置提示文字 */
	void setTips(String tipString);

	void setLastUpdateText(String text);

	/** 切换下拉状态 */
	public void changeElasticState(int state, boolean isBack);
}
