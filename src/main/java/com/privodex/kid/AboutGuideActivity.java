/*
 * Shows the same kind of swipeable image pager as AboutActivity, here with four images, and again
 * ignores Back so that tapping the last page is the way out. setData builds one view per image and
 * init attaches an adapter over them, and onStart reruns both. On the last page, a tap that is not
 * a fast double click checks the activity_first_time preference. If the flag was false, the tap
 * sets it to true and opens Login; otherwise it only finishes. AboutActivity reads the same flag,
 * so it sends users here only until that value is stored.
 */
package com.privodex.kid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privodex.kid.util.CommonUtils;
import com.privodex.kid.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 关于导航页
 * 
 */
public class AboutGuideActivity extends Activity implements View.OnTouchListener, GestureDetector.OnGestureListener{

	private ViewPager vp;
	private ArrayList<View> viewList;// 把需要滑动的页卡添加到这个list中
	private AtomicInteger what = new AtomicInteger(0);

	private GestureDetector gd;// 手势

	private int imageResources[] =

	{

			R.drawable.h001,

			R.drawable.h002,
			
			R.drawable.h003,
			
			R.drawable.h00

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_view);
	}

	@Override
	protected void onStart() {
		super.onStart();
		setData();
		init();
	}

	/**

	 * 绑定数据
	 */
	private void setData() {
		viewList = new ArrayList<View>();
		for (int i = 0; i < imageResources.length; i++) {
			viewList.add(getImageView(i));
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		// The detector's listener is this activity, whose callbacks below all return false or do
		// nothing.
		gd = new GestureDetector(this);
		vp = (ViewPager) findViewById(R.id.vp);

		vp.setAdapter(new ViewPagerAdapter());
	}

	/**

	 * 获取控件

	 */
	private View getImageView(int index) {

		LinearLayout linear = new LinearLayout(this);

		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		ImageView iv = new ImageView(this);

		iv.setBackgroundResource(imageResources[index]);

		linear.addView(iv, linearParams);
		
		iv.setFocusableInTouchMode(false);
		iv.setFocusable(false);

		// Only the last image gets a click handler; with four images that is index 3.
		if (index == imageResources.length - 1) {
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!CommonUtils.isFastDoubleClick()){
						if(!SharedPreferenceUtil.getData(AboutGuideActivity.this).getBoolean("activity_first_time",false)){
							// The flag is written before Login starts, so later taps here and on
							// AboutActivity's last page take the finish-only branch.
							SharedPreferenceUtil.setBoolean(AboutGuideActivity.this, "activity_first_time", true);
							Intent intent = new Intent(AboutGuideActivity.this, Login.class);
							startActivity(intent);
							finish();
						}else{
							finish();
						}
					}
				}
			});
		}

		return linear;

	}


	class ViewPagerAdapter extends PagerAdapter {//viewpage设置适配器

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page object is the prebuilt view itself, matching the identity test in
			// isViewFromObject.
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is removed so it has no parent when the pager adds it again on return.
			container.removeView(viewList.get(position));

		}
	}

	@Override
	public void onBackPressed() {//屏蔽Back键

	}


	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gd.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// An event whose action the detector reports as handled is turned into ACTION_CANCEL
		// before normal dispatch; every callback here returns false.
		if (gd.onTouchEvent(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

}
