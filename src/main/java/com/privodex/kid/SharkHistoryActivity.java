/*
 * Shows the shake history of the user whose id is saved by SaveUser, one server page at a time, in
 * a list of titled images. Each onStart resets the page counter and the shared list his, builds a
 * new adapter and fetches page 1. Scrolling to the last row fetches the next page, and each
 * successful fetch appends to his. The right button asks the server to clear the history, and if
 * it reports success the list is reset and reloaded. Tapping a row's image broadcasts that entry's
 * article id.
 */
package com.privodex.kid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privodex.kid.adpter.ArrayListAdapter;
import com.privodex.kid.bean.History;
import com.privodex.kid.bean.Shake_History_Clear_Action_Bean;
import com.privodex.kid.bean.Shake_History_List_Bean;
import com.privodex.kid.receiver.ChildHoodBroadcastReceiver;
import com.privodex.kid.util.BaseAsyncTask;
import com.privodex.kid.util.SaveUser;
import com.privodex.kid.web.AsyncImageLoader;
import com.privodex.kid.web.ChildHoodDao;
import com.privodex.kid.web.ChildHoodImpl;

import java.util.ArrayList;
import java.util.List;

public class SharkHistoryActivity extends Activity {
ImageButton ibtn_l,ibtn_r;
ListView lv;
/**
 * One-based page number sent with each fetch; the scroll listener, init and the clear task all
 * change it.
 */
int page=1;
/**
 * Holds the entries of every page loaded so far; the adapter is handed this same list.
 */
List<History> his=new ArrayList<History>();
HistoryAdpter ha;
AbsListView.OnScrollListener l = new AbsListView.OnScrollListener() {
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling stops with the last row on screen, e.g. count 10 and last
		// visible position 9; page is raised first so the new task requests the next page.
		try {
			// 滚动到底部时加载下一页
			if (scrollState == SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1) {
				page += 1;				
				HistoryAsyncTask hat = new HistoryAsyncTask(
						SharkHistoryActivity.this, R.string.loadMsg, R.string.errorMsg);
				hat.execute();
			}

		} catch (Exception e) {

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
};
@Override
protected void onCreate(Bundle savedInstanceState) {
	// Android requires window features to be requested before content is set, so this call must
	// stay above setContentView.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.history_view);
	super.onCreate(savedInstanceState);
}
@Override
protected void onStart() {
	super.onStart();
	// Because init runs on every start, coming back to this screen rebuilds the adapter and
	// reloads from page 1.
	init();
}
private void init(){
	// Clearing here keeps a restart from appending fresh pages to entries already shown.
	his.clear();
	page=1;
	ibtn_l=(ImageButton)findViewById(R.id.history_view_l);
	ibtn_r=(ImageButton)findViewById(R.id.history_view_r);
	lv=(ListView)findViewById(R.id.history_lv);
	lv.setDivider(null);
	ha=new HistoryAdpter(this,lv);
	lv.setAdapter(ha);
	lv.setOnScrollListener(l);
	ibtn_l.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
			
		}
	});
	ibtn_r.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			HistoryCleanAsyncTask hat = new HistoryCleanAsyncTask(
					SharkHistoryActivity.this, R.string.loadMsg,R.string.errorMsg);
			hat.execute();
		}
	});
	HistoryAsyncTask hat = new HistoryAsyncTask(
			SharkHistoryActivity.this, R.string.loadMsg, R.string.errorMsg);
	hat.execute();
}

class HistoryAsyncTask extends
BaseAsyncTask<String, List<Shake_History_List_Bean>> {



/**
* @param activity
*            上下文
* @param loadingMsg
*            加载提示语
* @param failMsg
*            错误提示语
*/
public HistoryAsyncTask(Activity activity, int loadingMsg,
		int failMsg) {
	super(activity, loadingMsg, failMsg);
}

@Override
public List<Shake_History_List_Bean> doInBackground(
		String... params) {
	ChildHoodDao ch = new ChildHoodImpl();
	// The current page is read when the background work runs, so it uses whatever value the scroll
	// listener or clear task last set.
	return ch
			.GetShake_History_List(SaveUser.getData(SharkHistoryActivity.this)
					.getString("userid", null),String.valueOf(page));
}

@Override
public void doSomethingWithResult(
		List<Shake_History_List_Bean> result) {
	// On an empty or null result his stays as it was, but page keeps any increment already made by
	// the scroll listener.
	if (result == null || result.size() == 0) {
		
	} else {
		for(int j=0;j<result.size();j++){
			for(int i =0 ; i<result.get(j).getHistory().size();i++){
				System.out.println("dd:"+result.get(j).getHistory().get(i).getPhoto());
			}
		}
	// Only the first bean's entries are added to the list; the loop above just prints every bean's
	// photo URLs.
	his.addAll(result.get(0).getHistory());
	ha.setList(his);
	}
}

}

class HistoryCleanAsyncTask extends
BaseAsyncTask<String, List<Shake_History_Clear_Action_Bean>> {



/**
* @param activity
*            上下文
* @param loadingMsg
*            加载提示语
* @param failMsg
*            错误提示语
*/
public HistoryCleanAsyncTask(Activity activity, int loadingMsg,
		int failMsg) {
	super(activity, loadingMsg, failMsg);
}

@Override
public List<Shake_History_Clear_Action_Bean> doInBackground(
		String... params) {
	ChildHoodDao ch = new ChildHoodImpl();
	return ch
			.GetShake_History_Clear_Action(SaveUser.getData(SharkHistoryActivity.this)
					.getString("userid", null));
}

@Override
public void doSomethingWithResult(
		List<Shake_History_Clear_Action_Bean> result) {
	if (result == null || result.size() == 0) {
		return;
	} else {
		// Any status other than "success" leaves the list and page untouched.
		if(result.get(0).getStatus().equals("success")){
			his.clear();
			page=1;
			HistoryAsyncTask hat = new HistoryAsyncTask(
					SharkHistoryActivity.this, R.string.loadMsg, R.string.errorMsg);
			hat.execute();
		}
	}
}

}



/**
 * Holds a row's views in its tag, so recycled rows skip the findViewById lookups.
 */
static class ViewHolder {
	TextView tv;
	ImageView img1;

}

class HistoryAdpter extends ArrayListAdapter<History> {
	ViewHolder vh;
	ListView listView;
	public HistoryAdpter(Activity context, ListView listView) {
		super(context);
		this.listView = listView;
	}
	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();//图片缓存器
	@Override
	public View getView(int position, View conVertView, ViewGroup parent) {

		final View v;
		// info is the activity-level field, overwritten on every call, so click handlers must not
		// read it later.
		info = mList.get(position);
		if (conVertView == null) {

			v = LayoutInflater.from(mContext).inflate(
					R.layout.history_list_view, null);
			vh = new ViewHolder();
			vh.tv = (TextView) v.findViewById(R.id.history_list_view_tv);
			vh.img1 = (ImageView) v.findViewById(R.id.history_list_view_iv);
			v.setTag(vh);
		} else {

			v = conVertView;
			vh = (ViewHolder) v.getTag();
		}
		vh.tv.setText(info.getTitle());
		// 异步加载图片
		Drawable cachedImage = asyncImageLoader.loadDrawable(info.getPhoto(),
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						if (imageDrawable != null) notifyDataSetChanged();
					}
				});
		// The article id is kept on the image view itself, so the click handler reads the id of
		// the row that was actually tapped.
		vh.img1.setTag(info.getArticle_id());
		vh.img1.setBackgroundDrawable(cachedImage);
		vh.img1.setFocusable(false);
		vh.img1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The article id is sent under the key "aid" in a broadcast with the SKIO_TO_INFO
				// action.
				Intent it=new Intent(ChildHoodBroadcastReceiver.SKIO_TO_INFO);
				it.putExtra("aid", v.getTag().toString().trim());				
				sendBroadcast(it);
			}
		});
		return v;		
	}
	
}
interface OnClikListener{
	void onclick(String url);
}
History info=null;
}
