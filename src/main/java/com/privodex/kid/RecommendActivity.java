/*
 * Screen listing recommended apps with their photos. Each onStart calls init, which binds the back
 * button, makes a new image loader and photo list, and starts a task. The task fetches the app
 * list and downloads one photo per app of its first entry before returning. On a non-empty reply
 * it builds an adapter over those photos and hands it the apps.
 */
package com.privodex.kid;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;

import com.privodex.kid.adpter.RecommendAdpter;
import com.privodex.kid.bean.Apps;
import com.privodex.kid.bean.Recommend_App_List_Bean;
import com.privodex.kid.util.BaseAsyncTask;
import com.privodex.kid.web.AsyncImageLoader;
import com.privodex.kid.web.ChildHoodDao;
import com.privodex.kid.web.ChildHoodImpl;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends Activity {

	ListView lv;
	ImageButton ibtn;
	RecommendAdpter ra;
	AsyncImageLoader asyncImageLoader;
	List<Drawable> photolist;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.recommend_view);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// init runs on every start, not once in onCreate, so coming back to this screen issues a
		// fresh request and rebuilds the list.
		init();
	}

	private void init() {
		ibtn=(ImageButton) findViewById(R.id.recommend_view_l);
		
		lv=(ListView) findViewById(R.id.recommend_view_lv);
		
		asyncImageLoader = new AsyncImageLoader();
		photolist =new ArrayList<Drawable>();
		
		ibtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				RecommendActivity.this.finish();
			}
		});
		
		RecommendAsyncTask rat= new RecommendAsyncTask(RecommendActivity.this, R.string.loadMsg, R.string.errorMsg);
		rat.execute();
	}
	
	class RecommendAsyncTask extends BaseAsyncTask<String, List<Recommend_App_List_Bean>> {
		// The list init made for this task: a task still running from an earlier start keeps to
		// its own.
		List<Drawable> photos = photolist;
		
		public RecommendAsyncTask( Activity activity, int loadingMsg, int failMsg) {
			super(activity, loadingMsg, failMsg);
		}

		@Override
		public List<Recommend_App_List_Bean> doInBackground(String... params) {
			ChildHoodDao ch= new ChildHoodImpl();
			List<Recommend_App_List_Bean> tops= ch.GetRecommend_App_List();
			// Photos are fetched before the reply is handed back, one per app in list order. So
			// position i in photos belongs to app i of the first bean.
			if(tops!=null&&tops.size()!=0){
				for (Apps apps : tops.get(0).getApps()) {
					// Photos download one at a time inside doInBackground, so the list appears
					// only after the last one has arrived.
					photos.add(asyncImageLoader.getHttpBitmap(apps.getPhoto()));
				}
			}
			return tops;
		}

		@Override
		public void doSomethingWithResult(List<Recommend_App_List_Bean> result) {
			// A null or empty reply leaves the list without an adapter, and any photos already
			// fetched are not shown.
			if(result!=null&&result.size()!=0){
				ra = new RecommendAdpter(RecommendActivity.this, photos);
				lv.setAdapter(ra);
				ra.setList(result.get(0).getApps());
			}
		}
	}
}
