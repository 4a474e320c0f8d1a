/*
 * Shows a paged list of fans for the user id held by the hosting UserFragmentActivity, with
 * pull-down refresh, more rows on scroll and removal of a fan. RecommendAsyncTask fetches the page
 * named by the page field and downloads each fan's photo in the background. Its result step then
 * appends the rows and photos to the lists the adapter reads. The scroll listener raises page and
 * starts another task when the list rests on its last row, until the loaded count reaches the
 * total in the tab title. Refresh and a successful removal reset page, both lists and isLoader,
 * then reload page 1. Footer changes go through Handle messages 1, 2 and 3.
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

import com.privodex.kid.adpter.MyFansAdpter;
import com.privodex.kid.bean.Fans;
import com.privodex.kid.bean.Fans_List_Bean;
import com.privodex.kid.bean.Remove_Fans_Action_Bean;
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
 * Implements RefreshListener so the PullDownScrollView around the list calls onRefresh when it is
 * pulled down.
 */
public class MyFansActivity extends Fragment implements PullDownScrollView.RefreshListener{
	AsyncImageLoader asyncImageLoader ;
	/**
	 * Photos downloaded for the page being fetched. They are written on the background thread and
	 * emptied after each result is applied.
	 */
	List<Drawable> fansphotolist;
	List<Drawable> fans_list;
	ListView lv ;
	MyFansAdpter mfa;
	/**
	 * Fan id read from the tag of the clicked view in a row, and sent to RemoveAsyncTask once the
	 * user confirms.
	 */
	String mid;
	/**
	 * True only when a saved user id exists and equals the hosting activity's userid. It is read
	 * when the adapter is first created.
	 */
	Boolean isSelf ;
	private PullDownScrollView mPullDownScrollView;
	private View footer;
	private View note;
	private Handle handler=null;
	/**
	 * Page number sent to the server. It starts at 1 and the scroll listener raises it before each
	 * further fetch.
	 */
	int page = 1;
	/**
	 * Every fan loaded so far, in page order. The scroll listener compares its size with the tab
	 * total.
	 */
	List<Fans> fans = null ;
	ImageView iv_nomore=null;
	/**
	 * Paging stays allowed while this is true. It is cleared once the loaded count reaches the
	 * total in the tab title, and refresh and delete set it back.
	 */
	boolean isLoader = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.my_fans_view, container,false);
		lv = (ListView) v.findViewById(R.id.my_fans_view_lv);
		asyncImageLoader = new AsyncImageLoader();
		fansphotolist = new ArrayList<Drawable>();
		// The adapter is given this list. The background task fills fansphotolist, and its
		// contents are moved here on the UI thread.
		fans_list = new ArrayList<Drawable>();
		fans = new ArrayList<Fans>();
		iv_nomore = (ImageView)v.findViewById(R.id.nomore_cartoon_4);
		RecommendAsyncTask rat = new RecommendAsyncTask(
				getActivity(), R.string.loadMsg,
				R.string.errorMsg);
		// Requests page 1. mfa stays null until this result creates the adapter.
		rat.execute();
		handler = new Handle();
		
		mPullDownScrollView = (PullDownScrollView) v.findViewById(R.id.refresh_root);
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(getActivity()));
		
		//加载列表底部刷新提示条  
	    footer = inflater.inflate(R.layout.footer, null);
	    note =inflater.inflate(R.layout.nomany_informations, null);
	    lv.setOnScrollListener(new scrollListener());
		// Added before any adapter is set, so the loading footer shows under the list while the
		// first page loads. The first result removes it.
		lv.addFooterView(footer, null, false);
		return v;
	}
	
	@Override
	public void onRefresh(PullDownScrollView view) {
		// 下拉刷新操作
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 获取数据  
				handler.sendMessage(handler.obtainMessage(3));
				RecommendAsyncTask rat = new RecommendAsyncTask(
						getActivity(), R.string.loadMsg,
						R.string.errorMsg);
				// Without this reset, the fetched page 1 rows would be appended after the rows
				// already shown.
				isLoader = true;
				page = 1;
				fans.clear();
				fans_list.clear();
				rat.setProgressFlag(false);
				rat.execute();
				mPullDownScrollView
						.finishRefresh("上次刷新时间:"
								+ new Date().toLocaleString());
			}
		}, 2000);
	}
	
	public void loadFooter(View view) {
	}

	class RecommendAsyncTask extends BaseAsyncTask<String, List<Fans_List_Bean>> {

		public RecommendAsyncTask(Activity a, int loadingMsgId,
				int errorMsgId) {
			super(a, loadingMsgId, errorMsgId);
		}

		@Override
		public List<Fans_List_Bean> doInBackground(String... params) {
			ChildHoodDao dao = new ChildHoodImpl();
			// Fetches the current page for the hosting activity's user id. A null or empty result
			// is returned unchanged to the result step.
			List<Fans_List_Bean> tops = dao.GetFans_List(((UserFragmentActivity) getActivity()).userid,String.valueOf(page));
			System.out.println("get data finished");
			if (tops == null||tops.size()==0) {
				return tops;
			}
			// Only the first bean's fans are used. One photo is downloaded per fan in row order,
			// so photo i belongs to fan i.
			for (Fans f:tops.get(0).getFans()) {
				fansphotolist.add(asyncImageLoader.getHttpBitmap(f
						.getPhoto()));
			}
			System.out.println(fansphotolist.size()+"                  "+fans_list.size());
			return tops;
		}

		@Override
		public void doSomethingWithResult(List<Fans_List_Bean> result) {
			// The no-more image shows only when a bean came back with an empty fans list, whatever
			// the page number.
			iv_nomore.setVisibility(View.INVISIBLE);
			if(result != null&&result.size()!=0&&result.get(0).getFans().size()==0){
				iv_nomore.setVisibility(View.VISIBLE);
			}
			System.out.println();
			if (result != null&&result.size()!=0) {
				MyFansAdpter.CallBack callback = new MyFansAdpter.CallBack() {

					@Override
					public void onClickitems(final View v) {
						mid = v.getTag().toString();
						new AlertDialog.Builder(getActivity())
								.setTitle("提示！！！")
								.setMessage("你确定要删除吗？")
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
				if(SaveUser.getData(getActivity()).getString("userid", null) != null){
					if(((UserFragmentActivity) getActivity()).userid.equals(SaveUser.getData(getActivity()).getString("userid", null))){
						isSelf = true;
					}else{
						isSelf = false;
					}}else{
						isSelf = false;
					}
				fans_list.addAll(fansphotolist);
				// Emptied here so the next page's photos are not added a second time.
				fansphotolist.clear();
				// The adapter is made for the first page and then handed the whole accumulated fans
				// list, so a later page keeps the scroll position.
				if (mfa == null) {
					mfa = new MyFansAdpter(getActivity(), lv,fans_list,callback,isSelf);
					lv.setAdapter(mfa);
				}
				// Drops the loading footer added in onCreateView once a page has arrived.
				lv.removeFooterView(footer);
				fans.addAll(result.get(0).getFans());
				mfa.setList(fans);
				// Replaced on every page. A tap reads the fan id from the tag of the row's
				// my_fans_view_list_iv2 view and opens UserFragmentActivity with it as the touser
				// extra.
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						View tv = view
								.findViewById(R.id.my_fans_view_list_iv2);
						String fans_id = tv.getTag().toString();
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									UserFragmentActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("touser", fans_id);
							intent.putExtras(bundle);
							startActivity(intent);
					}
				});
			}
			// Clears every footer whether or not the page brought data.
			handler.sendMessage(handler.obtainMessage(3));
		}
	}
	
	
	class RemoveAsyncTask extends BaseAsyncTask<String, List<Remove_Fans_Action_Bean>> {

		public RemoveAsyncTask(Activity a, int loadingMsgId,
				int errorMsgId) {
			super(a, loadingMsgId, errorMsgId);
		}

		@Override
		public List<Remove_Fans_Action_Bean> doInBackground(String... params) {
			ChildHoodDao dao = new ChildHoodImpl();
			// Sends the current user id and the fan id passed as params[0].
			return dao.GetRemove_Fans_Action(((UserFragmentActivity) getActivity()).userid,params[0]);
		}

		@Override
		public void doSomethingWithResult(List<Remove_Fans_Action_Bean> result) {
			// Only the status "success" from the first bean counts as a removal. Any other status
			// shows the failure toast.
			if(result.get(0).getStatus().equals("success")){
				Toast.makeText(getActivity().getApplicationContext(),"删除成功",Toast.LENGTH_LONG).show();
				((UserFragmentActivity) getActivity()).update(3);
				// After the activity's update(3), paging state is reset and page 1 is reloaded, so
				// the removed fan drops out of the list.
				isLoader = true;
				page = 1;
				fans.clear();
				fans_list.clear();
				RecommendAsyncTask rat = new RecommendAsyncTask(
								getActivity(), R.string.loadMsg,
								R.string.errorMsg);
						rat.execute();
			}else{
				Toast.makeText(getActivity().getApplicationContext(),"删除失败",Toast.LENGTH_LONG).show();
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
			 // Each pass tries to remove both views. The loop repeats until the list reports no
			 // footers.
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
	        if (mfa == null)	// 列表还未加载成功
	        	return;
	        // Counts adapter rows only, so footer views are not included.
	        int itemsLastIndex = mfa.getCount() - 1;    //数据集最后一项的索引 
	        // The total is the text between the first "(" and the next ")" of titles[3]. For a
	        // title ending in (25) with 25 fans loaded, 25 <= 25 adds the note and stops paging.
	        // If that text is not a number, the error is printed and paging carries on.
	        try {  
				// 标签标题括号中的粉丝总数
				if (  Integer.parseInt(UserFUtil.titles[3].split("\\(")[1].split("\\)")[0]) <= fans.size()&&isLoader) 
				   {
					handler.sendMessage(handler.obtainMessage(2));
					isLoader = false;
			   }
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
	        // Loads more only when scrolling has stopped at the last adapter row while paging is
	        // allowed. For example, with 10 rows, first visible 4 and 6 visible, 4 + 6 - 1 = 9,
	        // which equals 10 - 1.
	        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex&&isLoader){  
	        	RecommendAsyncTask rat = new RecommendAsyncTask(
						getActivity(), R.string.loadMsg,
						R.string.errorMsg);
					// page is raised before execute so the background fetch reads the new number.
					page++;
						rat.setProgressFlag(false);
						rat.execute();
					}  
	    }  
	  
	    @Override  
	    public void onScroll(AbsListView view, int firstVisibleItem,  
	            int visibleItemCount, int totalItemCount) {
	        // Updated on every scroll so onScrollStateChanged can compare it when the list comes
	        // to rest.
	        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;  
	    }
	}
}
