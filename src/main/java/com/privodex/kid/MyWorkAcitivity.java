/*
 * Shows the host activity's works as a paged list that grows as the user scrolls and can be
 * reloaded by pulling down or through the static tag. Each LoadAsyncTask fetches page number page
 * for the host's userid, downloads every photo into work_map, which the adapter shares, and
 * appends the page to diy_all_list; its result step then flattens all pages loaded so far into the
 * adapter. The scroll listener drives paging through page, hasMore, isLoader and scrollFlag, and
 * startOver resets them so the next load is page 1 again.
 */
package com.privodex.kid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.privodex.kid.adpter.MyWorkAdpter;
import com.privodex.kid.bean.Diy_List_Bean;
import com.privodex.kid.bean.Diys;
import com.privodex.kid.customwidget.PullDownElasticImp;
import com.privodex.kid.customwidget.PullDownScrollView;
import com.privodex.kid.mainactivity.UserFragmentActivity;
import com.privodex.kid.util.BaseAsyncTask;
import com.privodex.kid.util.UserFUtil;
import com.privodex.kid.web.AsyncImageLoader;
import com.privodex.kid.web.ChildHoodDao;
import com.privodex.kid.web.ChildHoodImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 我的作品
 */
public class MyWorkAcitivity extends Fragment implements PullDownScrollView.RefreshListener {

	/**
	 * One-based page number, sent to the server as a string; the scroll listener increments it
	 * before each further load.
	 */
	int page = 1;
	// 为 false 时表示没有更多数据可加载
	boolean hasMore = true;
	List<Diy_List_Bean> diy_all_list;
	HashMap<String, List<Diys>> diys;
	HashMap<String, List<Diys>> day_diys ;
	List<String> days;
	List<String> mouths;
	MyWorkAdpter mwa;
	View note = null;
	/**
	 * Stays true until the scroll listener finds the list count has reached the total parsed from
	 * UserFUtil.titles[0]; then the end footer is added once and scrollFlag later stops loading.
	 */
	boolean isLoader = true;
	private View footer;
	AsyncImageLoader asyncImageLoader;
	ListView lv;
	ImageView iv_nomore = null;
	// 为 1 时停止滚动加载
	int scrollFlag = 0;
	private PullDownScrollView mPullDownScrollView;
	public static int tag = 0;
	/**
	 * Photo URL to downloaded drawable, filled by LoadAsyncTask and given to the adapter when it
	 * is created, so rows can look images up by URL; a repeated URL keeps only the last download.
	 */
	HashMap<String, Drawable> work_map ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.my_work_main, container, false);
		// 初始化刷新页面

		mPullDownScrollView = (PullDownScrollView) v
				.findViewById(R.id.refresh_root);
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView
				.setPullDownElastic(new PullDownElasticImp(getActivity()));

		// footer and note are inflated without a parent so they can be added to and removed from
		// the list as footer views.
		footer = inflater.inflate(R.layout.footer, null);
		note = inflater.inflate(R.layout.nomany_informations, null);
		iv_nomore = (ImageView) v.findViewById(R.id.nomore_cartoon_1);
		
		page = 1;
		lv = (ListView) v.findViewById(R.id.my_work_main_lv);
		asyncImageLoader = new AsyncImageLoader();
		lv.setDivider(null);
		diy_all_list = new ArrayList<Diy_List_Bean>();
		diys = new HashMap<String, List<Diys>>();
		day_diys = new HashMap<String, List<Diys>>();
		work_map = new HashMap<String, Drawable>();
		mwa = new MyWorkAdpter(getActivity(),work_map);
		
		// First load, with page already set to 1.
		LoadAsyncTask rat = new LoadAsyncTask(getActivity(),
				R.string.loadMsg, R.string.errorMsg);
		rat.execute();
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				// The diy id comes from the tag on the row's text view rather than from the
				// position, and the owner id comes from the host's touserid.
				String diy_id = v.findViewById(R.id.my_work_day_list_view_tv).getTag().toString();
				Intent it = new Intent(getActivity(), WorkActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("diy_id",diy_id);
				bundle.putString("diy_user_id",((UserFragmentActivity) getActivity()).touserid);
				it.putExtras(bundle);
				// With CLEAR_TOP, an existing WorkActivity in the task is brought forward and the
				// activities above it are finished, instead of a new one stacking on top.
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
			}

		});
		lv.setOnScrollListener(l);
		return v;
	}

	/**
	 * Every instance reads page when it runs and appends to the shared diy_all_list, so the order
	 * of pages in the list is the order in which loads finish.
	 */
	class LoadAsyncTask extends BaseAsyncTask<String, List<Diy_List_Bean>> {

		public LoadAsyncTask(Activity activity, int loadingMsg, int failMsg) {
			super(activity, loadingMsg, failMsg);
		}

		@Override
		public List<Diy_List_Bean> doInBackground(String... params) {

			ChildHoodDao ch = new ChildHoodImpl();
			System.out.println(page);
			List<Diy_List_Bean> diy_list = ch.GetDiy_List(
					((UserFragmentActivity) getActivity()).userid, String
							.valueOf(page));

			// An empty or missing page returns null, which doSomethingWithResult treats as the end
			// of the data.
			if (diy_list == null || diy_list.size() == 0) {
				return null;
			}
			
			for (int i = 0; i < diy_list.size(); i++) {
				for (Diys diys : diy_list.get(i).getDiys()) {
					// Each photo is fetched one after another here, so a page appears only after
					// all its image downloads have been attempted.
					work_map.put(diys.getPhoto(), asyncImageLoader.getHttpBitmap(diys.getPhoto()));
				}
			}
			// Appended only after the images are in work_map, so rows built from this page can
			// already find their drawables.
			diy_all_list.addAll(diy_list);
			return diy_list;
		}

		@Override
		public void doSomethingWithResult(List<Diy_List_Bean> results) {
			iv_nomore.setVisibility(View.INVISIBLE);
			// Only the first bean's diys are checked for emptiness. Setting hasMore false stops all
			// later scroll loading.
			if (results == null || results.size() == 0
					|| results.get(0).getDiys().size() == 0) {
				iv_nomore.setVisibility(View.VISIBLE);
				hasMore = false;
				return;
			}

			// Set once, so a later page keeps the scroll position.
			if (lv.getAdapter() == null)
				lv.setAdapter(mwa);
			lv.removeFooterView(footer);
			
			// The adapter gets the diys of every page loaded so far, flattened in order, e.g. beans
			// with 2 and 3 diys give a list of 5.
			List<Diys> temp_list = new ArrayList<Diys>();
			for (Diy_List_Bean dlb : diy_all_list) {
				for (Diys diy : dlb.getDiys()) {
					temp_list.add(diy);
				}
			}
			mwa.setList(temp_list);

		}
	}
	AbsListView.OnScrollListener l = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Any exception in this block, such as a title with no parenthesised number, is caught
			// below and ignored, so that scroll event loads nothing.
			try {
				// The total is the number between the first parentheses of titles[0]: "name(12)"
				// gives 12, and once 12 is no more than lv.getCount(), which counts footers too,
				// the end footer is added and this event loads nothing.
				if (Integer.parseInt(UserFUtil.titles[0].split("\\(")[1]
						.split("\\)")[0]) <= lv.getCount()
						&& isLoader) {
					// 数据已经加载到末尾
					if (lv.getFooterViewsCount() > 0)
						lv.removeFooterView(note);
					// Added as not selectable, so tapping it does not reach the item click
					// listener.
					lv.addFooterView(note, null, false);// 加载完毕
					isLoader = false;
					return;
				}
				// Loads the next page only when scrolling has stopped with the last row visible;
				// hasMore and scrollFlag block this after the end.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& scrollFlag == 0 && hasMore) {
					page++;
					LoadAsyncTask rat = new LoadAsyncTask(getActivity(),
							R.string.loadMsg, R.string.errorMsg);
					rat.execute();
					// scrollFlag = 1 blocks scroll loading once the end has been reached; only startOver
					// sets it back to 0.
					if (!isLoader)
						scrollFlag = 1;
				}
			}catch(Exception e) {
				
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	
	@Override
	public void onResume() {
		// tag is static, so another screen can set it to 1 to force a reload here; clearing it
		// makes the reload run once. It starts over as onRefresh does, the rows and end footer gone.
		if(tag==1){
			startOver();
			hasMore = true;
			mwa.setList(new ArrayList<Diys>());
			lv.removeFooterView(note);
			((UserFragmentActivity) getActivity()).update(0);
			LoadAsyncTask rat = new LoadAsyncTask(getActivity(),
					R.string.loadMsg, R.string.errorMsg);
			rat.execute();
			tag =0;
		}
		
		super.onResume();
	}

	/** Forgets the pages loaded and the end reached, so that the next load is page 1. */
	private void startOver() {
		diy_all_list.clear();
		isLoader = true;
		page = 1;
		scrollFlag = 0;
	}

	@Override
	public void onRefresh(PullDownScrollView view) {
		// Waits 2000 ms on the main thread, then starts over from page 1; the old rows stay until
		// the new page replaces them through setList.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startOver();
				LoadAsyncTask rat = new LoadAsyncTask(getActivity(),
						R.string.loadMsg, R.string.errorMsg);
				rat.setProgressFlag(false);
				rat.execute();
				// The header is closed as soon as the task is started, not when the page arrives,
				// and shows the current local time as the last refresh.
				mPullDownScrollView.finishRefresh("上次刷新时间:"
						+ new Date().toLocaleString());
			}
		}, 2000);
	}
}
