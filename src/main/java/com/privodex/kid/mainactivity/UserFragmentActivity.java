/*
 * Shows a member profile screen and keeps its header, follow button and tab captions in step with
 * server data. init reads the optional "touser" extra and decides whether this is the signed-in
 * user's own profile or another member's, then sets which buttons show. It starts UserAsyncTask,
 * whose result fills the avatar, level image, score and nickname and writes the four captions into
 * UserFUtil.titles. It then has the UserMainActivity fragment rebuild its tabs and open the first
 * one. update(index) repeats the fetch but refreshes only one caption, so it relies on fm having
 * been set by an earlier successful load. The follow state lives in focus_ibtn's tag as "1" or
 * "0": the load sets it and FocusAsyncTask flips it after a successful action.
 */
package com.privodex.kid.mainactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privodex.kid.AboutActivity;
import com.privodex.kid.ChangeActivity;
import com.privodex.kid.JfAcitvity;
import com.privodex.kid.R;
import com.privodex.kid.ReloadDataActivity;
import com.privodex.kid.bean.Follow_Idol_Action_Bean;
import com.privodex.kid.bean.Member_Baseinfo_Bean;
import com.privodex.kid.receiver.ChildHoodBroadcastReceiver;
import com.privodex.kid.util.BaseAsyncTask;
import com.privodex.kid.util.Member_Util;
import com.privodex.kid.util.SaveUser;
import com.privodex.kid.util.UserFUtil;
import com.privodex.kid.web.AsyncImageLoader;
import com.privodex.kid.web.ChildHoodDao;
import com.privodex.kid.web.ChildHoodImpl;

import java.util.List;

public class UserFragmentActivity extends android.support.v4.app.FragmentActivity {

	/**
	 * Tab-bar fragment, looked up only after the first load returns a non-empty result; it stays
	 * null until then.
	 */
	public UserMainActivity fm;
	TextView txtTitle = null;
	/**
	 * Filled on the background side of the load tasks and applied to the views later in
	 * doSomethingWithResult.
	 */
	Drawable drawable, xm_drawable;
	AsyncImageLoader asyncImageLoader;
	/**
	 * Value of the "touser" extra; null means the screen shows the signed-in user's own profile.
	 */
	public String touserid;
	/**
	 * Resolved in init to either the saved id or touserid; the background tasks read the saved id
	 * from SaveUser themselves rather than using this field.
	 */
	public String userid;
	ImageView iv, xm_img;
	TextView tv, xm_tv;
	ImageButton user_tabber_ibtn, user_tabber_ibtn2, ibtn2, user_tabber_ibtn3,
			ibtn, focus_ibtn;
	LinearLayout tabberll;

	public int screenWidth;
	public int screenHeight;
	/**
	 * Tab whose caption update() refreshes; UserUpdateAsyncTask reads it when its result arrives.
	 */
	int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Must come before setContentView, or the platform rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_information_main);
		// Runs after setContentView because it looks up views from the inflated layout.
		init();
	}

	public void update(int index) {
		// Stored before the task starts so the result callback refreshes the right tab.
		this.index = index;
		UserUpdateAsyncTask uat = new UserUpdateAsyncTask(this,
				R.string.loadMsg, R.string.errorMsg);
		uat.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
	}

	private ChildHoodBroadcastReceiver broadcastReceiver;

	private void unRegisterReceiver() {
		// Unregisters only when a receiver was stored, since unregistering one that was never
		// registered throws.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}

	public void reload() {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// Kept on the back stack under "reload", so Back restores the content that was replaced.
		ft.addToBackStack("reload");
		ft.replace(R.id.mainView, new ReloadDataActivity());
		ft.commit();
	}

	private void init() {
		touserid = getIntent().getStringExtra("touser");
		iv = (ImageView) this.findViewById(R.id.user_information_main_iv);
		tv = (TextView) this.findViewById(R.id.user_information_main_tv);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		focus_ibtn = (ImageButton) this
				.findViewById(R.id.user_information_main_r);
		ibtn = (ImageButton) this.findViewById(R.id.upload_work_view_r);
		ibtn2 = (ImageButton) this.findViewById(R.id.upload_work_view_l);
		tabberll = (LinearLayout) this.findViewById(R.id.user_tabber);
		asyncImageLoader = new AsyncImageLoader();
		// A value of 1 shows the tab bar and hides the edit button, then resets the flag to 0, so
		// only this one opening of the screen sees it.
		if (Member_Util.dh == 1) {
			tabberll.setVisibility(LinearLayout.VISIBLE);
			ibtn.setVisibility(ImageButton.GONE);
			Member_Util.dh = 0;
		} else {
			tabberll.setVisibility(LinearLayout.GONE);
			ibtn.setVisibility(ImageButton.VISIBLE);
		}
		// Three cases. No extra means the own profile. An extra equal to the saved id is also the
		// own profile; the saved id is null-checked first so equals is never called on null. Any
		// other id is another member, which shows the follow button in place of edit.
		if (touserid == null) {
			userid = SaveUser.getData(UserFragmentActivity.this).getString(
					"userid", null);
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			ibtn2.setVisibility(ImageButton.INVISIBLE);
			ibtn.setVisibility(ImageButton.VISIBLE);
			focus_ibtn.setVisibility(ImageButton.GONE);
		} else if (touserid != null
				&& SaveUser.getData(UserFragmentActivity.this).getString(
						"userid", null) != null
				&& SaveUser.getData(UserFragmentActivity.this)
						.getString("userid", null).equals(touserid)) {
			userid = SaveUser.getData(UserFragmentActivity.this).getString(
					"userid", null);
			ibtn.setVisibility(ImageButton.VISIBLE);
			focus_ibtn.setVisibility(ImageButton.GONE);
		} else {
			userid = touserid;
			ibtn.setVisibility(ImageButton.GONE);
			focus_ibtn.setVisibility(ImageButton.VISIBLE);
			// For member id "5" the follow button stays hidden but still takes up its space.
			if (touserid.equals("5")) {
				focus_ibtn.setVisibility(ImageButton.INVISIBLE);
			}
		}
		user_tabber_ibtn = (ImageButton) findViewById(R.id.user_tabber_ibtn);
		user_tabber_ibtn2 = (ImageButton) findViewById(R.id.user_tabber_ibtn2);
		user_tabber_ibtn3 = (ImageButton) findViewById(R.id.user_tabber_ibtn4);
		xm_img = (ImageView) this
				.findViewById(R.id.user_information_main_xm_img);
		xm_tv = (TextView) this.findViewById(R.id.user_information_main_xm_tv);

		focus_ibtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's image and tag change only in the task's result, and only when the
				// server reports success.
				FocusAsyncTask uat = new FocusAsyncTask(
						UserFragmentActivity.this, R.string.loadMsg,
						R.string.errorMsg);
				uat.execute();
			}
		});

		user_tabber_ibtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab button leaves its index (0, 1 or 3) in the static FragmentActivity.tag
				// and closes this screen.
				FragmentActivity.tag = 0;
				finish();
			}
		});
		user_tabber_ibtn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentActivity.tag = 1;
				finish();
			}
		});
		user_tabber_ibtn3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentActivity.tag = 3;
				finish();
			}
		});
		ibtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(UserFragmentActivity.this,
						ChangeActivity.class);
				startActivity(it);
			}

		});
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the editor only when no "touser" extra was given; an extra equal to the
				// own id makes the avatar tap do nothing.
				if (touserid == null) {
					Intent it = new Intent(UserFragmentActivity.this,
							ChangeActivity.class);
					startActivity(it);
				}
			}

		});
		ibtn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen size is kept in public fields; nothing in this class reads it.
		screenWidth = dm.widthPixels;// 获取像素
		screenHeight = dm.heightPixels;
		// 异步加载用户信息
		UserAsyncTask uat = new UserAsyncTask(UserFragmentActivity.this,
				R.string.loadMsg, R.string.errorMsg);
		// Started after the button listeners are set; views and tabs are filled later in
		// doSomethingWithResult.
		uat.execute();

		// The level image and the score text both open the same screen.
		xm_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(UserFragmentActivity.this,
						JfAcitvity.class);
				startActivity(it);
			}

		});
		xm_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(UserFragmentActivity.this,
						JfAcitvity.class);
				startActivity(it);
			}

		});
	}

	public void skip_aboutActivity() {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	public void loadFooter(View view) {
	}

	/**
	 * Initial load: fetches profile info, downloads both images, then fills the header and builds
	 * the tab bar.
	 */
	class UserAsyncTask extends
			BaseAsyncTask<String, List<Member_Baseinfo_Bean>> {
		public UserAsyncTask(Activity activity1, int loadingMsg, int failMsg) {
			super(activity1, loadingMsg, failMsg);
		}

		@Override
		public List<Member_Baseinfo_Bean> doInBackground(String... params) {
			ChildHoodDao ch = new ChildHoodImpl();
			List<Member_Baseinfo_Bean> tops = null;
			// The first argument is always the saved id. The second is the profile being viewed,
			// which is the saved id again when there is no extra.
			if (touserid != null)
				tops = ch.GetMember_Baseinfo(SaveUser
						.getData(UserFragmentActivity.this).getString(
								"userid", null), touserid);
			else
				tops = ch.GetMember_Baseinfo(SaveUser
						.getData(UserFragmentActivity.this).getString(
								"userid", null), SaveUser
						.getData(UserFragmentActivity.this).getString(
								"userid", null));
			// Both images come from the first entry of the first bean's baseinfo, so a non-empty
			// result must carry at least one baseinfo entry.
			if (tops != null && tops.size() != 0) {
				drawable = asyncImageLoader.getHttpBitmaper(tops.get(0)
						.getBaseinfo().get(0).getPhoto());
				xm_drawable = asyncImageLoader.getHttpBitmap(tops.get(0)
						.getBaseinfo().get(0).getLevel());
			}

			return tops;

		}

		@Override
		public void doSomethingWithResult(List<Member_Baseinfo_Bean> result) {
			if (result != null && result.size() != 0) {
				// A null following value leaves the button with no tag at all; "1" marks followed
				// and any other value marks not followed.
				if (result.get(0).getBaseinfo().get(0).getFollowing() != null) {
					if (result.get(0).getBaseinfo().get(0).getFollowing()
							.equals("1")) {
						focus_ibtn
								.setBackgroundResource(R.drawable.member_bt_guanzhu1);
						focus_ibtn.setTag("1");
					} else {
						focus_ibtn
								.setBackgroundResource(R.drawable.member_bt_guanzhu0);
						focus_ibtn.setTag("0");
					}
				}
				iv.setBackgroundDrawable(drawable);
				xm_img.setBackgroundDrawable(xm_drawable);
				xm_tv.setText(result.get(0).getBaseinfo().get(0).getScore());
				tv.setText(result.get(0).getBaseinfo().get(0).getNickname());
				// The title shows the nickname only when the profile was opened through the extra.
				if (touserid != null)
					txtTitle.setText(result.get(0).getBaseinfo().get(0)
							.getNickname());
				// Captions are the label plus the count in brackets, for example a diy count of 12
				// gives "作业本(12)". Indices 0 to 3 match the fragment's tab positions.
				UserFUtil.titles[0] = "作业本("
						+ result.get(0).getBaseinfo().get(0).getDiy_count()
						+ ")";
				UserFUtil.titles[1] = "收藏("
						+ result.get(0).getBaseinfo().get(0)
								.getFavorite_count() + ")";
				UserFUtil.titles[2] = "关注("
						+ result.get(0).getBaseinfo().get(0).getIdol_count()
						+ ")";
				UserFUtil.titles[3] = "粉丝("
						+ result.get(0).getBaseinfo().get(0).getFans_count()
						+ ")";
				// This must run after the captions are written, because initView builds the tab
				// list from UserFUtil.titles; gotoFirst then shows the work tab.
				fm = (UserMainActivity) getSupportFragmentManager()
						.findFragmentById(R.id.user_information_main_tabbar);
				fm.initView();
				fm.gotoFirst();
			}

		}

	}

	/**
	 * Same fetch and header refresh as UserAsyncTask. Instead of rebuilding the tab bar, its
	 * result rewrites only the caption at index.
	 */
	class UserUpdateAsyncTask extends
			BaseAsyncTask<String, List<Member_Baseinfo_Bean>> {
		public UserUpdateAsyncTask(Activity activity1, int loadingMsg,
				int failMsg) {
			super(activity1, loadingMsg, failMsg);
		}

		@Override
		public List<Member_Baseinfo_Bean> doInBackground(String... params) {
			ChildHoodDao ch = new ChildHoodImpl();
			List<Member_Baseinfo_Bean> tops = null;
			if (touserid != null)
				tops = ch.GetMember_Baseinfo(SaveUser
						.getData(UserFragmentActivity.this).getString(
								"userid", null), touserid);
			else
				tops = ch.GetMember_Baseinfo(SaveUser
						.getData(UserFragmentActivity.this).getString(
								"userid", null), SaveUser
						.getData(UserFragmentActivity.this).getString(
								"userid", null));
			if (tops != null && tops.size() != 0) {
				drawable = asyncImageLoader.getHttpBitmap(tops.get(0)
						.getBaseinfo().get(0).getPhoto());
				xm_drawable = asyncImageLoader.getHttpBitmap(tops.get(0)
						.getBaseinfo().get(0).getLevel());
			}

			return tops;

		}

		@Override
		public void doSomethingWithResult(List<Member_Baseinfo_Bean> result) {
			if (result != null && result.size() != 0) {
				if (result.get(0).getBaseinfo().get(0).getFollowing() != null) {
					if (result.get(0).getBaseinfo().get(0).getFollowing()
							.equals("1")) {
						focus_ibtn
								.setBackgroundResource(R.drawable.member_bt_guanzhu1);
						focus_ibtn.setTag("1");
					} else {
						focus_ibtn
								.setBackgroundResource(R.drawable.member_bt_guanzhu0);
						focus_ibtn.setTag("0");
					}
				}
				iv.setBackgroundDrawable(drawable);
				xm_img.setBackgroundDrawable(xm_drawable);
				xm_tv.setText(result.get(0).getBaseinfo().get(0).getScore());
				tv.setText(result.get(0).getBaseinfo().get(0).getNickname());
				if (touserid != null)
					txtTitle.setText(result.get(0).getBaseinfo().get(0)
							.getNickname());
				UserFUtil.titles[0] = "作业本("
						+ result.get(0).getBaseinfo().get(0).getDiy_count()
						+ ")";
				UserFUtil.titles[1] = "收藏("
						+ result.get(0).getBaseinfo().get(0)
								.getFavorite_count() + ")";
				UserFUtil.titles[2] = "关注("
						+ result.get(0).getBaseinfo().get(0).getIdol_count()
						+ ")";
				UserFUtil.titles[3] = "粉丝("
						+ result.get(0).getBaseinfo().get(0).getFans_count()
						+ ")";
				// Needs fm already set by a successful UserAsyncTask and an index from 0 to 3 that
				// is a laid-out grid cell.
				fm.setTextFoucs(index, UserFUtil.titles[index]);
			}

		}

	}

	/**
	 * Sends one follow action for the pair (saved id, touserid). The same call is used whether the
	 * button currently shows followed or not, and the local state is flipped only on success.
	 */
	class FocusAsyncTask extends
			BaseAsyncTask<String, List<Follow_Idol_Action_Bean>> {
		public FocusAsyncTask(Activity activity1, int loadingMsg, int failMsg) {
			super(activity1, loadingMsg, failMsg);
		}

		@Override
		public List<Follow_Idol_Action_Bean> doInBackground(String... params) {
			ChildHoodDao ch = new ChildHoodImpl();
			return ch.GetFollow_Idol_Action(SaveUser
					.getData(UserFragmentActivity.this).getString("userid",
							null), touserid);

		}

		@Override
		public void doSomethingWithResult(
				List<Follow_Idol_Action_Bean> result) {
			// The result must be non-empty and its first status must be "success". The new state
			// is taken by inverting the current tag: "1" becomes "0", and anything else becomes
			// "1".
			if (result != null && result.size() != 0
					&& result.get(0).getStatus().equals("success")) {
				if (focus_ibtn.getTag().toString().equals("1")) {
					focus_ibtn
							.setBackgroundResource(R.drawable.member_bt_guanzhu0);
					focus_ibtn.setTag("0");
				} else {
					focus_ibtn
							.setBackgroundResource(R.drawable.member_bt_guanzhu1);
					focus_ibtn.setTag("1");
				}

			}
		}

	}

}
