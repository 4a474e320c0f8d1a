/*
 * Shows a paged list of idols for the user id held by the hosting UserFragmentActivity, with
 * pull-down refresh, more rows on scroll and unfollowing after a confirm dialog.
 * RecommendAsyncTask fetches the page named by the page field and appends each idol's photo
 * straight to the list the adapter holds. Its result step then appends the rows and hands the
 * whole list to the adapter. The scroll listener judges the end of paging from the ListView's row
 * count against the total in the tab title. isLoader and scrollFlag together allow one last
 * request once that total is reached. Refresh and a successful unfollow reset both flags, page and
 * the lists, then reload page 1.
 */
package com.privodex.kid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.privodex.kid.adpter.MyIdolsAdpter;
import com.privodex.kid.bean.Follow_Idol_Action_Bean;
import com.privodex.kid.bean.Idol_List_Bean;
import com.privodex.kid.bean.Idols;
import com.privodex.kid.customwidget.PullDownElasticImp;
import com.privodex.kid.customwidget.PullDownScrollView;
import com.privodex.kid.mainactivity.UserFragmentActivity;
import com.privodex.kid.util.BaseAsyncTask;
import com.privodex.kid.util.SaveUser;
import com.privodex.kid.util.UserFUtil;
import com.privodex.kid.web.AsyncImageLoader;
import com.privodex.kid.web.ChildHoodDao;
import com.privodex.kid.web.ChildHoodImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements RefreshListener so the PullDownScrollView calls onRefresh when the list is pulled
 * down.
 */
public class MyIdolActivity extends Fragment implements PullDownScrollView.RefreshListener{
	AsyncImageLoader asyncImageLoader ;
	/**
	 * Photos for every page loaded so far, in row order. The adapter is given this same list, and
	 * refresh and unfollow empty it.
	 */
	List<Drawable> idolsphotolist;
	ListView lv ;
	MyIdolsAdpter mia;
	String mid;
	Boolean isSelf;
	private PullDownScrollView mPullDownScrollView;
	private View footer,note;
	/**
	 * Page number sent to the server. It is raised before each further fetch and set back to 1 on
	 * refresh or unfollow.
	 */
	int page = 1;
	/**
	 * Every idol loaded so far, handed whole to the adapter after each page.
	 */
	List<Idols> idols = null;
	private Handle handler=null;
	 ImageView iv_nomore=null;
	 /**
	  * Cleared once the list's row count reaches the tab total. Refresh and unfollow set it back
	  * to true.
	  */
	 boolean isLoader = true;
	 /**
	  * This is set to 1 by a load issued after paging has ended. While it is 1, reaching the end
	  * loads nothing; a refresh or an unfollow sets it back to 0.
	  */
	 int scrollFlag = 0;
	
	/**
	 * Inflates both footers, wires refresh and scrolling, then starts the page 1 fetch whose
	 * result creates the adapter.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.my_idol_view, container,false);
		//加载列表底部刷新提示条  
	    footer = inflater.inflate(R.layout.footer, null);
	    note =inflater.inflate(R.layout.nomany_informations, null);
		handler=new Handle();
		mPullDownScrollView = (PullDownScrollView) v.findViewById(R.id.refresh_root);
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(getActivity()));
		iv_nomore = (ImageView)v.findViewById(R.id.nomore_cartoon_3);
		lv = (ListView) v.findViewById(R.id.my_idol_view_lv);
		lv.setOnScrollListener(new scrollListener());
		asyncImageLoader = new AsyncImageLoader();
		idolsphotolist = new ArrayList<Drawable>();
		idols = new ArrayList<Idols>();
		RecommendAsyncTask rat = new RecommendAsyncTask(
				getActivity(), R.string.loadMsg,
				R.string.errorMsg);
		rat.execute();
		return v;
	}
	@Override
	public void onRefresh(PullDownScrollView view) {
		// 下拉刷新操作
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The end note goes, and rows, page and paging flags are reset before the task
				// starts, so page 1 replaces the old rows rather than extending them.
				handler.sendMessage(handler.obtainMessage(3));
				idols.clear();
				idolsphotolist.clear();
				page  = 1;
				isLoader = true;
				scrollFlag = 0;
				RecommendAsyncTask rat = new RecommendAsyncTask(
						getActivity(), R.string.loadMsg,
						R.string.errorMsg);
				
				rat.setProgressFlag(false);
				rat.execute();
				mPullDownScrollView
						.finishRefresh("上次刷新时间:"
								+ new Date().toLocaleString());
			}
		}, 2000);
	}
	class RecommendAsyncTask extends BaseAsyncTask<String, List<Idol_List_Bean>> {
		public RecommendAsyncTask(Activity a, int loadingMsgId,
				int errorMsgId) {
			super(a, loadingMsgId, errorMsgId);
		}
		@Override
		public List<Idol_List_Bean> doInBackground(String... params) {
			ChildHoodDao dao = new ChildHoodImpl();
			// Fetches the current page for the hosting activity's user id. A null or empty result
			// is returned unchanged.
			List<Idol_List_Bean> tops = dao.GetIdol_List(((UserFragmentActivity) getActivity()).userid,String.valueOf(page));
			if (tops == null||tops.size()==0) {
				return tops;
			}
			// Photos are appended in row order across pages, so photo i keeps matching idol i in
			// the accumulated list.
			for (Idols is:tops.get(0).getIdols()) {
				idolsphotolist.add(asyncImageLoader.getHttpBitmap(is
						.getPhoto()));
			}
			return tops;
		}
		@Override
		public void doSomethingWithResult(List<Idol_List_Bean> result) {
			iv_nomore.setVisibility(View.INVISIBLE);
			// An empty idol list shows the no-more image.
			if(idols.size()==0&&result.get(0).getIdols().size()==0){
				iv_nomore.setVisibility(View.VISIBLE);
			}
			if (result != null&&result.size()!=0) {
				MyIdolsAdpter.CallBack callback = new MyIdolsAdpter.CallBack() {
			
					@Override
					public void onClickitems(final View v) {
						mid = v.getTag().toString();
						new AlertDialog.Builder(getActivity())
								.setTitle("提示！！！")
								.setMessage("你确定要取消关注吗？")
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												RemoveAsyncTask rat = new RemoveAsyncTask(
														getActivity(),
														R.string.loadMsg,
														R.string.errorMsg);
												rat.execute(mid);

											}
										})
								.setNegativeButton(
										"取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();
					}
				};
				// isSelf is true only when a saved user id exists and equals the activity's
				// userid. The adapter reads it only when it is first built.
				if(SaveUser.getData(getActivity()).getString("userid", null) != null){
				if(((UserFragmentActivity) getActivity()).userid.equals(SaveUser.getData(getActivity()).getString("userid", null))){
					isSelf = true;
				}else{
					isSelf = false;
				}}else{
					isSelf = false;
				}
				// Made for the first page only, so a later page keeps the scroll position.
				if (mia == null) {
					mia = new MyIdolsAdpter(getActivity(), lv,idolsphotolist,callback,isSelf);
					lv.setAdapter(mia);
				}
				// Rows are appended, so each page extends what is shown.
				idols.addAll(result.get(0).getIdols());
				mia.setList(idols);
				// A tap reads the idol id from the tag of the row's my_idols_view_list_iv2 view
				// and opens UserFragmentActivity with it as the touser extra.
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						View tv = view
								.findViewById(R.id.my_idols_view_list_iv2);
						String idol_id = tv.getTag().toString();
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									UserFragmentActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("touser", idol_id);
							intent.putExtras(bundle);
							startActivity(intent);
					}
				});
			}else{
				// Reached when the task returned null or no beans. The rows already shown stay as
				// they are.
				iv_nomore.setVisibility(View.VISIBLE);
			}
		}
	}
	class RemoveAsyncTask extends BaseAsyncTask<String, List<Follow_Idol_Action_Bean>> {
		public RemoveAsyncTask(Activity a, int loadingMsgId,
				int errorMsgId) {
			super(a, loadingMsgId, errorMsgId);
		}
		@Override
		public List<Follow_Idol_Action_Bean> doInBackground(String... params) {
			ChildHoodDao dao = new ChildHoodImpl();
			// Sends the current user id and the idol id passed as params[0].
			return dao.GetFollow_Idol_Action(((UserFragmentActivity) getActivity()).userid,params[0]);
		}
		@Override
		public void doSomethingWithResult(List<Follow_Idol_Action_Bean> result) {
			// Only the status "success" from the first bean counts. Any other status shows the
			// failure toast and leaves the list unchanged.
			if(result.get(0).getStatus().equals("success")){
				Toast.makeText(getActivity().getApplicationContext(),"取消成功",Toast.LENGTH_LONG).show();
				((UserFragmentActivity) getActivity()).update(2);
				// After the activity's update(2), rows, photos, page and both flags are reset so
				// the reload starts from page 1.
				idols.clear();
				idolsphotolist.clear();
				page = 1;
				isLoader = true;
				scrollFlag = 0;
				RecommendAsyncTask rat = new RecommendAsyncTask(
						getActivity(), R.string.loadMsg,
						R.string.errorMsg);
				rat.execute();
			}else{
				Toast.makeText(getActivity().getApplicationContext(),"取消失败",Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Changes the footers: 1 adds the loading footer, 2 adds the note footer and 3 removes both.
	 */
	class Handle extends Handler{
	 @Override
	public synchronized void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			lv.addFooterView(footer, null, false);
			break;
		case 2:
			lv.addFooterView(note, null, false);
			break;
		case 3:
			 // Each pass tries to remove both views. The loop repeats until no footer remains.
			 while (lv.getFooterViewsCount() > 0)  {
			       try {  
			    	 lv.removeFooterView(footer);
			    	 lv.removeFooterView(note);
			        } catch (Exception e) {  
			        }  
			    }
			
		default:
			break;
		}

	}
}
	
public class scrollListener implements AbsListView.OnScrollListener {
	
	    private int visibleLastIndex = 0;   //最后的可视项索引  
	    
	    // 滑动监听事件  
	    @Override  
	    public void onScrollStateChanged(AbsListView view, int scrollState) {  
	        // Taken from the ListView, so any footer in place counts as a row.
	        int itemsLastIndex = lv.getCount() - 1;    //数据集最后一项的索引 
	        int lastIndex = itemsLastIndex + 1;             //加上底部的loadMoreView项  
	          // For example, with 20 rows and no footer, lastIndex is 20. A titles[2] entry ending
	          // in (20) gives 20 <= 20. Message 3 is sent before 2, so the note becomes the only
	          // footer, and isLoader is cleared. Non-numeric text is printed and ignored.
	          try {
				// 标签标题括号中的关注总数
				if (    Integer.parseInt(UserFUtil.titles[2].split("\\(")[1].split("\\)")[0]) <= lastIndex&&isLoader) 
				   {
					handler.sendMessage(handler.obtainMessage(3));
					handler.sendMessage(handler.obtainMessage(2));
					isLoader = false;
			   }
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
	        // This is gated on scrollFlag, not isLoader, so one more page is requested after
	        // paging ends. scrollFlag then blocks any further requests until the list starts over.
	        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex&&scrollFlag==0){
	        	RecommendAsyncTask rat = new RecommendAsyncTask(
						getActivity(), R.string.loadMsg,
						R.string.errorMsg);
					// Raised before execute so the background fetch reads the new page number.
					page++;
						rat.setProgressFlag(false);
						rat.execute();
						if(!isLoader)scrollFlag = 1;
					}  
	    }  
	  
	    @Override  
	    public void onScroll(AbsListView view, int firstVisibleItem,  
	            int visibleItemCount, int totalItemCount) {
	        // Updated on every scroll so the state-change check can compare it when scrolling
	        // stops.
	        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;  
	    }
	}
}
