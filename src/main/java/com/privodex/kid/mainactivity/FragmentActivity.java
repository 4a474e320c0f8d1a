/*
 * Runs the app's main screen: a tab-bar fragment, a title fragment, a swappable main view and a
 * left slider panel that holds a category list, a sub-category list and a search field with tag
 * tips. onCreate sets up the window, the daily plan, the broadcast receiver and the update agent,
 * and calls init, which wires the views and lists and then opens the first tab through fm. Three
 * inner async tasks fetch top categories, search tags and sub-categories off the UI thread and
 * fill adapters and views in their result handlers. Static fields share the slider, the screen
 * size, the search field and a pending tab code with other classes. A back press first clears
 * search focus, then closes an inspiration popup, then closes the open slider, and only then gets
 * default handling.
 */
package com.privodex.kid.mainactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.privodex.kid.InspirationActivity;
import com.privodex.kid.R;
import com.privodex.kid.RecommendActivity;
import com.privodex.kid.ReloadDataActivity;
import com.privodex.kid.adpter.CategoryAdpter;
import com.privodex.kid.bean.Category;
import com.privodex.kid.bean.Category_List_Bean;
import com.privodex.kid.bean.Category_Sublist_Bean;
import com.privodex.kid.bean.Search_Tags_List_Bean;
import com.privodex.kid.bean.Tags;
import com.privodex.kid.receiver.ChildHoodBroadcastReceiver;
import com.privodex.kid.util.BaseAsyncTask;
import com.privodex.kid.util.DateUtil;
import com.privodex.kid.util.LeftSliderLayout;
import com.privodex.kid.util.SharedPreferenceUtil;
import com.privodex.kid.web.AsyncImageLoader;
import com.privodex.kid.web.ChildHoodDao;
import com.privodex.kid.web.ChildHoodImpl;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.List;

public class FragmentActivity extends android.support.v4.app.FragmentActivity {
	/**
	 * Static so it can be reached without a reference to this activity; onKeyDown closes it when
	 * it is open.
	 */
	public static LeftSliderLayout leftSliderLayout;
	/**
	 * Filled in init from the display metrics and used to size the about popup full screen.
	 */
	public static int screenWidth;
	public static int screenHeight;
	AsyncImageLoader ail;
	public  MainActivity fm;
	public TitleActivity ta;
	ListView lv;
	LinearLayout ll;
	LinearLayout ll2;
	TextView title;
	String url;
	String category_title;
	public ListView lv2;
	public static EditText et;
	/**
	 * Pending tab code, -1 meaning none. onPostResume acts on 0, 1, 3 or 4 and then resets it to
	 * -1; code 4 focuses tab image 1 but is passed to skip as 4.
	 */
	public static int tag=-1;
	public TextView tv;
	LinearLayout tips_ll;
	public static int rjp=0;
	public ImageView sciv;
	boolean search_focused=false;
	public CategoryAdpter ca;
	public CategoryAdpter ca2;
	public RelativeLayout tabbar_rl;
	public RelativeLayout title_rl;
	private LinearLayout fl_keepout;
	/**
	 * Built lazily by getPopupWindow; once it is non-null, later calls only dismiss it.
	 */
	private PopupWindow popupWindow;
	ImageButton back;
	public ImageButton find;
	private ChildHoodBroadcastReceiver broadcastReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens, even though the layout contains
		// the search EditText.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Must come before setContentView; Android rejects a window feature requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		DateUtil.runDailyPlan(this.getApplicationContext());
		registerRecevier(); // 注册广播接收器
		// Runs after setContentView because it looks up views and fragments that exist only in
		// R.layout.main.
		init();
		//友盟升级
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateAutoPopup(false);//不自动弹出更新提示
		// Only status 0 shows the update dialog; with auto popup off, every other status ends
		// silently.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
		    @Override
		    public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
		        switch (updateStatus) {
		        case 0: // has update
		            UmengUpdateAgent.showUpdateDialog(FragmentActivity.this, updateInfo);
		            break;
		        }
		    }
		});
		// Toasts the download start, each progress percentage, and the saved file path when the
		// download ends.
		UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
					    @Override
					    public void OnDownloadStart() {
					        Toast.makeText(FragmentActivity.this, "download start", Toast.LENGTH_SHORT).show();
					    }
					    @Override
					    public void OnDownloadUpdate(int arg0) {
					        Toast.makeText(FragmentActivity.this, "download progress : " + arg0 + "%", Toast.LENGTH_SHORT).show();
					    }
					    @Override
					    public void OnDownloadEnd(int arg0, String result) {
					        Toast.makeText(FragmentActivity.this, "download file path : " + result, Toast.LENGTH_SHORT).show();
					    }
					});
		
	}
	@Override
	protected void onPostResume() {
		// Runs once per pending code: for example, tag 3 focuses tab image 3, calls skip(3), then
		// resets tag to -1 so the next resume does nothing.
		if(tag==0 || tag==1 || tag==3 || tag==4){
			System.out.println("onResumeFragments=============tag=="+tag);
			fm.setImageFoucs(tag==4?1:tag);
			fm.skip(tag);
			tag=-1;
		}
		super.onPostResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that happens before registerRecevier has run.
		unRegisterReceiver();
	}
	/**
	 * 显示关于界面
	 */
	public void initAbout(){
		// A new view is inflated on each call, but only the first call's view becomes the popup;
		// on later calls getPopupWindow dismisses the existing popup and the same popup is shown
		// again.
		View popupWindow_view = getLayoutInflater().inflate(R.layout.activity_more_about, null,false);
			getPopupWindow(popupWindow_view);
			popupWindow.showAtLocation((View) findViewById(R.id.option_about), Gravity.CENTER, 0, 0); 
	}
	/**
	 * 取消广播的注册
	 */
	private void unRegisterReceiver() {
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver); 
		}
	}
	/**
	 * 重新加载
	 */
	public void reload(){
		// Added to the back stack, so a back press restores the fragment that was in mainView
		// before the reload screen.
		getSupportFragmentManager().beginTransaction().addToBackStack("reload").replace(R.id.mainView, new ReloadDataActivity()).commit();
	}
	public void onClicker(View v){
 	}
 	private void init() {
 		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight= dm.heightPixels;
        System.out.println("手机分辨率："+screenWidth+","+screenHeight );
		// Debug logging follows the "net_check" preference, defaulting to on when it has never
		// been stored.
		JPushInterface.setDebugMode(SharedPreferenceUtil.getData(this).getBoolean("net_check", true)); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush
 		
 		tabbar_rl = (RelativeLayout) findViewById(R.id.tabbar_rl);
 		title_rl = (RelativeLayout) findViewById(R.id.title_rl);
 		leftSliderLayout = (LeftSliderLayout) findViewById(R.id.main_slider_layout);
 		lv = (ListView) findViewById(R.id.main_layout_below_lv);
 		lv2 = (ListView) findViewById(R.id.main_layout_below_lv2);
 		tv = (TextView) findViewById(R.id.main_layout_below_tv);
 		et = (EditText) findViewById(R.id.main_layout_below_edt);
 		ll = (LinearLayout) findViewById(R.id.main_layout_below_ll);
 		ll2 = (LinearLayout) findViewById(R.id.main_layout_below_ll2);
 		tips_ll =(LinearLayout)findViewById(R.id.main_layout_below_tips_ll);
 		title = (TextView) findViewById(R.id.main_layout_below_title);
 		back = (ImageButton) findViewById(R.id.main_layout_below_back);
 		find = (ImageButton) findViewById(R.id.main_find);
 		sciv = (ImageView)findViewById(R.id.main_layout_below_sc_img);
 		
 		// lv shows top-level categories through ca, filled by RecommendAsyncTask; lv2 shows
 		// sub-categories through ca2, filled by SecondAsyncTask.
 		ca = new CategoryAdpter(this,lv,1);
 		fl_keepout = (LinearLayout) findViewById(R.id.keep_out);
 		lv.setAdapter(ca);
        lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Covers the panel while sub-categories load; SecondAsyncTask.onPostExecute hides
				// it again, whether or not the load succeeded.
				fl_keepout.setVisibility(View.VISIBLE);
				// The image url and the Category come from tags that the adapter set on the row
				// views. SecondAsyncTask reads url, and its result handler reads category_title.
				url=arg1.findViewById(R.id.category_list_view_iv).getTag().toString();
				Category category=(Category) arg1.findViewById(R.id.category_list_view_tv).getTag();
				//读取次级类别
				SecondAsyncTask st=new SecondAsyncTask(FragmentActivity.this, R.string.loadMsg, R.string.errorMsg);
		    	st.setProgressFlag(false);
		    	st.execute(category.getCategory_id());
				// Set after execute, yet still in time: the task's result handler runs on the UI
				// thread, which is busy with this click handler until it returns.
				category_title=category.getTitle();
			}
		});
        ca2=new CategoryAdpter(this,lv2,2);
 		lv2.setAdapter(ca2);
 		
 		// These fragments are declared in R.layout.main, so the lookup only works after
 		// setContentView. fm is used by the skip methods and by onPostResume.
 		fm = (MainActivity) getSupportFragmentManager().findFragmentById(R.id.tabbar);
		ta = (TitleActivity) getSupportFragmentManager().findFragmentById(R.id.title);
		// Returns from the sub-category panel to the top-level list by reversing the visibility
		// changes made in SecondAsyncTask.doSomethingWithResult.
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ll.setVisibility(View.VISIBLE);
        		ll2.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
				lv2.setVisibility(View.GONE);
				tv.setVisibility(View.VISIBLE);
			}
		});
		et.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// Clears rows from an earlier focus so a new TipsAsyncTask result does not
					// stack a second set of tag rows below the old one.
					tips_ll.removeAllViews();
					// search_focused records that the search field owns focus, so the next back press only
					// clears that focus.
					search_focused=true;
					lv.setVisibility(View.GONE);
					tv.setVisibility(View.GONE);
					tips_ll.setVisibility(View.VISIBLE);
					//拉取搜索热词
					TipsAsyncTask tat=new TipsAsyncTask(FragmentActivity.this, R.string.loadMsg, R.string.errorMsg);
	    			tat.execute();
				}else{
					lv.setVisibility(View.VISIBLE);
					tv.setVisibility(View.VISIBLE);
					tips_ll.setVisibility(View.GONE);
				}
			}
		});
		// Depends on fm, so the fragment lookup above must come first.
		fm.gotoFirst();
	}
 	
 	public void skip_aboutActivity(){
 		Intent intent = new Intent(this, RecommendActivity.class);
 		startActivity(intent);
 	}
 	public void loadcategory(){
 		//读取类别
		RecommendAsyncTask rat=new RecommendAsyncTask(this, R.string.loadMsg, R.string.errorMsg);
    	rat.execute();
 	}
 	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
 		// Each handled case returns without calling super, so the press goes no further and the
 		// activity is not closed.
 		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (search_focused) {
				et.clearFocus();
				search_focused = false;
				return false;
			}
			// Only an InspirationActivity in the main view is checked for an open popup; other
			// fragments go straight to the slider check.
			Fragment f = getSupportFragmentManager().findFragmentById(R.id.mainView);
			if(f instanceof InspirationActivity){
				InspirationActivity ia=(InspirationActivity)f;
				if(ia.pw!=null && ia.pw.isShowing()){
					ia.pw.dismiss();
					return false;
				}
			}
			if (leftSliderLayout.isOpen()) {
				leftSliderLayout.close();
				return false;
			}
		}
		// Other keys, and back presses with nothing left to close, get the default behaviour,
		// which can pop the back stack or finish the activity.
		return super.onKeyDown(keyCode, event);
	}
 	private void getPopupWindow(View view) {
 		// Acts as a toggle: the first call builds the popup, and any later call dismisses the
 		// existing one and returns.
 		if(null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {
			initPopuptWindow(view);
			}
		}
 		
 	@SuppressWarnings("deprecation")
	protected void initPopuptWindow(View view) {
		// Focusable and screen-sized; the background drawable lets a back press or an outside
		// touch dismiss it on older Android releases.
		popupWindow = new PopupWindow(view, screenWidth, screenHeight, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		ImageButton ib = (ImageButton) view.findViewById(R.id.about_register_l);
		ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
	}
 	/**
 	 * 注册广播接收器
 	 */
 	private void registerRecevier() {
 		// Listens for three navigation actions; the same receiver instance is unregistered in
 		// onDestroy.
 		broadcastReceiver = new ChildHoodBroadcastReceiver(); 
         IntentFilter intentFilter = new IntentFilter();  
         intentFilter.addAction(ChildHoodBroadcastReceiver.SKIO_TO_INFO);
         intentFilter.addAction(ChildHoodBroadcastReceiver.SKIO_TO_INDEX);
         intentFilter.addAction(ChildHoodBroadcastReceiver.SKIO_TO_INX);
         registerReceiver(broadcastReceiver, intentFilter);
	}
 	public void skip(String id){
		// Each skip method highlights a tab image before navigating: info and inx use image 1,
		// index uses image 0.
		fm.setImageFoucs(1);
		fm.gotoInfo(id);
	}
	public void skipindex(){
		fm.setImageFoucs(0);
		fm.gotoIndex();
	}
	public void skipinx(String aid,String tag){
		fm.setImageFoucs(1);
		fm.gotoInx(aid,tag);
	}
	//输入法相关**********************************************************
		public void closer(View v){
			// Hides the keyboard that belongs to the window holding the given view.
			InputMethodManager imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(),0);
		}
	//异步处理
		class RecommendAsyncTask extends BaseAsyncTask<String, List<Category_List_Bean>>{

			public RecommendAsyncTask(Activity activity, int loadingMsg,
					int failMsg) {
				super(activity, loadingMsg, failMsg);
			}

			@Override
			public List<Category_List_Bean> doInBackground(String... params) {
				ChildHoodDao ch=new ChildHoodImpl();
				return ch.GetCategory_List();
			}

			@Override
			public void doSomethingWithResult(List<Category_List_Bean> result) {
				if(result==null || result.size()==0)return;
				ca.setList(result.get(0).getCategory());
				lv.setVisibility(View.VISIBLE);
				ll.setVisibility(View.VISIBLE);
			}
			
		}
		class TipsAsyncTask extends BaseAsyncTask<String, List<Search_Tags_List_Bean>>{

			public TipsAsyncTask(Activity activity, int loadingMsg, int failMsg) {
				super(activity, loadingMsg, failMsg);
			}

			@Override
			public List<Search_Tags_List_Bean> doInBackground(String... params) {
				ChildHoodDao ch=new ChildHoodImpl();
				return ch.GetSearch_Tags_List();
			}

			@SuppressLint("NewApi")
			@Override
			public void doSomethingWithResult(List<Search_Tags_List_Bean> result) {
				if(result==null || result.size()==0)return;
				WindowManager windowManager = getWindowManager();
				// This local shadows the static screenWidth and reads the width again from the
				// display.
				int screenWidth = windowManager.getDefaultDisplay().getWidth();
				boolean isEmpty=false;
				List<Tags> list=result.get(0).getTags();
				int nextTag=0;
 				// Each pass builds one row starting at nextTag. For example, with titles of 3, 4
 				// and 2 characters: the 3 is taken because the row is empty, 7 passes since 240 >
 				// 206, 9 fails since 240 < 242, so the 2 starts the next row. An empty tag list
 				// still adds one empty row before ending.
 				while(isEmpty==false){
 					LinearLayout itemLayout=new LinearLayout(getApplicationContext());
 					int len=0;
 					// Row width is 75% of the screen and height is 45/240 of that; on a 480-pixel
 					// screen, 360 by 67 after the cast truncates 67.5.
 					LinearLayout.LayoutParams itemParam=new LinearLayout.LayoutParams((int)(0.75*screenWidth),(int)(0.75*screenWidth*45/240));
 					itemLayout.setPadding(10, 0, 10, 0);
 					itemLayout.setOrientation(LinearLayout.HORIZONTAL);
 					itemLayout.setLayoutParams(itemParam);
 					for(int i=nextTag;i<list.size();i++){
 						Tags ts=list.get(i);
 						// len counts title characters, not pixels, so the fit test ignores the
 						// actual rendered text width.
 						len+=ts.getTitle().length();
 						TextView tv=new TextView(FragmentActivity.this);
 						tv.setPadding(2, 0, 2, 0);
 						tv.setTextSize(20);
 						tv.setText(ts.getTitle());
 						tv.setTag(ts.getTitle());
 						tv.setTextColor(0xffB7B7B7);
 						tv.setBackgroundColor(Color.parseColor("#494949"));
 						tv.setGravity(Gravity.CENTER);
 						tv.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								et.setText(v.getTag().toString());
							}
						});
 	 					TextView interval=new TextView(getApplicationContext());
 	 					// Separator placed after each tag, 10/240 by 30/240 of the row width; 15
 	 					// by 45 on a 480-pixel screen.
 	 					LinearLayout.LayoutParams itemPara=new LinearLayout.LayoutParams((int)(0.75*screenWidth*10/240),(int)(0.75*screenWidth*30/240));
 	 					interval.setBackgroundColor(Color.parseColor("#525252"));
 	 					interval.setGravity(Gravity.CENTER);
 	 					interval.setLayoutParams(itemPara);
 						// nextTag is set before the fit test. The tag that fails the test becomes the
 						// first tag of the next row instead of being dropped.
 						nextTag=i;
 						final double SC=screenWidth*0.75;
 						// Dividing both sides by SC gives 240 > 18*len + 80, so len < 8.9. A row
 						// accepts tags only while their combined title length is 8 characters or
 						// fewer, whatever the screen width; its first tag it always takes, so a
 						// longer tag gets a row of its own.
 						if(itemLayout.getChildCount()==0 || SC>(len*(SC*18/240)+(SC*80/240))){
 							itemLayout.addView(tv);
 	 						itemLayout.addView(interval);
 	 						nextTag=i+1;
 	 						}
 						else break;
 					}
 					System.out.println(nextTag+"=============================="+(list.size()-1));
 					tips_ll.addView(itemLayout);
 					// Rows keep being built until every tag has been added; each pass adds one row
 					// to tips_ll.
 					if(nextTag==list.size())isEmpty=true;
 				}
			}
			
		}
		class SecondAsyncTask extends BaseAsyncTask<String, List<Category_Sublist_Bean>>{

			public SecondAsyncTask(Activity activity, int loadingMsg,int failMsg) {
				super(activity, loadingMsg, failMsg);
			}

			@Override
			public List<Category_Sublist_Bean> doInBackground(String... params) {
				List<Category_Sublist_Bean> tops = null;
				try{
				// The image download and the sub-list fetch share one try, so an exception in
				// either one leaves tops null.
				ail=new AsyncImageLoader();
				// 图片在后台下载，在UI线程设置
				final Drawable d=ail.getHttpBitmap(url);
				// doInBackground runs on a worker thread, so the view is updated through the UI
				// thread.
				runOnUiThread(new Runnable() {
					public void run() {
						sciv.setBackgroundDrawable(d);
					}
				});
				ChildHoodDao ch=new ChildHoodImpl();
				tops=ch.GetCategory_Sublist(params[0]);}catch(Exception e){e.printStackTrace();}
				
				return tops;
			}

			@Override
			public void onPostExecute(List<Category_Sublist_Bean> result) {
				// The overlay is hidden before the result is checked, so it also goes away when
				// the load fails.
				fl_keepout.setVisibility(View.INVISIBLE);
				if(result!=null && result.size()!=0)
					doSomethingWithResult(result);
				super.onPostExecute(result);
			}

			@Override
			public void doSomethingWithResult(List<Category_Sublist_Bean> result) {
				if(result!=null && result.size()!=0 ){
					ca2.setList(result.get(0).getCategory());
					ll.setVisibility(View.GONE);
					lv2.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
					ll2.setVisibility(View.VISIBLE);
					title.setText(category_title);
					tv.setVisibility(View.GONE);
				}
				else Toast.makeText(mActivity, "获取数据失败！", 6).show();
			}
			
		}

		public void onClick(View v) {
		}
		@Override
		public void onResume() {
			super.onResume();
			// Analytics session tracking needs onResume and onPause paired in every activity that
			// is tracked.
			MobclickAgent.onResume(this);
		}
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
		
		protected void AlertFinish() {
		     // The OK button closes the dialog and finishes the activity; the cancel button only
		     // lets the dialog close.
		     AlertDialog.Builder ab = new AlertDialog.Builder(this);
		     ab.setNeutralButton("确定",new   DialogInterface.OnClickListener() {
		      @Override
		      public void onClick(DialogInterface dialog, int which) { 
		       dialog.cancel(); 
		       FragmentActivity.this.finish();
		      } 
		     });
		     ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		      @Override
		      public void onClick(DialogInterface dialog, int which) { 
		       return;
		      } 
		     });
		     ab.setTitle("提示"); 
		     ab.setMessage("确定要退出吗？");
		     ab.show();
		    }
		@Override
		     public boolean onCreateOptionsMenu(Menu menu) {     
		      // A single exit item whose id is Menu.FIRST, which onOptionsItemSelected matches.
		      menu.add(Menu.NONE, Menu.FIRST, 1, "退出");
		      return super.onCreateOptionsMenu(menu); 
		     }
		@Override 
	       public boolean onOptionsItemSelected(MenuItem item) {       
	        switch (item.getItemId()) {      
	        case Menu.FIRST:
	         // Only shows the confirmation dialog; the activity finishes later, if the user
	         // confirms.
	         AlertFinish(); 
	         break;    
	        default:        
	         break;  
	        }    
	        return super.onOptionsItemSelected(item); 
	       }
}
