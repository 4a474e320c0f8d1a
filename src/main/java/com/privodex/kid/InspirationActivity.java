/*
 * Builds a fragment that lays article cards into two column layouts inside a LazyScrollView and
 * fetches pages through RecommendAsyncTask, which downloads the page and every comment avatar off
 * the main thread and then inflates one card per article. Reaching the bottom, a side-list
 * category, the search button or Enter, the home button and a pull-down refresh all start that
 * task; all but the bottom scroll first reset loaded_count to 1. Each task reads classname,
 * article_ids and loaded_count when its background work runs, and scrolltf decides whether a
 * bottom scroll may start one. Card buttons open login, comment, detail or user screens, and
 * LikeAsyncTask toggles a like and then finds the matching button and count by view tag. Each page
 * with articles also starts LeftAsyncTask to refresh the side category list.
 */
package com.privodex.kid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privodex.kid.adpter.InspirationCommentsAdpter;
import com.privodex.kid.bean.Article_Like_Action_Bean;
import com.privodex.kid.bean.Article_List_Bean;
import com.privodex.kid.bean.Articles;
import com.privodex.kid.bean.Category;
import com.privodex.kid.bean.Category_List_Bean;
import com.privodex.kid.bean.Comments;
import com.privodex.kid.customwidget.PullDownElasticImp;
import com.privodex.kid.customwidget.PullDownScrollView;
import com.privodex.kid.mainactivity.FragmentActivity;
import com.privodex.kid.mainactivity.UserFragmentActivity;
import com.privodex.kid.util.BaseAsyncTask;
import com.privodex.kid.util.EllipsizingTextView;
import com.privodex.kid.util.LazyScrollView;
import com.privodex.kid.util.Member_Util;
import com.privodex.kid.util.SaveUser;
import com.privodex.kid.web.AsyncImageLoader;
import com.privodex.kid.web.ChildHoodDao;
import com.privodex.kid.web.ChildHoodImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Shows articles in a two-column waterfall, loads the next page when scrolled to the bottom, and
 * reloads for a side-menu category, a search or a pull-down refresh. Paging state lives in
 * loaded_count, classname and scrolltf.
 */
public class InspirationActivity extends Fragment implements PullDownScrollView.RefreshListener {
	
	private Display display;
	/**
	 * 滚动条
	 */
	private LazyScrollView waterfall_scroll;
	/**
	 * 素材容器
	 */
	private LinearLayout waterfall_container;
	/**
	 * 列表，定义成全局确保在其他地方可引用
	 */
	private ArrayList<LinearLayout> waterfall_items;
	/**
	 * 定义列数，即瀑布模式的列数
	 */
	private int column_count = 2;
	/**
	 * 已加载的数据集
	 */
	List<Article_List_Bean> article_list_beans;
	AsyncImageLoader asyncImageLoader;
	/**
	 * Page number sent with each article query. It starts at 1 and goes up by one only after a
	 * page that has articles, so the next bottom load asks for the following page; clearWaterfall
	 * and the home button put it back to 1.
	 */
	private int loaded_count = 1;
	/**
	 * 图片列宽
	 **/
	private int item_width;
	private int[] lineIndex;
	private int[] bottomIndex;
	/**
	 * Gate for bottom-triggered loads: onBottom clears it as it starts a task, and the task's
	 * outcome decides whether it becomes true again.
	 */
	boolean scrolltf;
	RelativeLayout cartoon;
	ImageView cartooniv;
	ImageView cartoon_nomore;
	private AnimationDrawable animationDrawable;

	int scroll_height;
	ImageButton ibtn1;
	ImageButton ibtn2;
	ImageButton ibtn3;
	
	//查询字段
	private int type = 0;
	private List<String> image_urls;
	/**
	 * Sent as the filter of every article query: it starts from the "tags" argument, then becomes
	 * a category title, the search text, or the empty string from the home button.
	 */
	String classname = "";//记录标签/查询传值
	/**
	 * Holds "articleId,liked" from the last tapped like button, e.g. "12,1" for article 12 that is
	 * already liked.
	 */
	String liketag = "";//记录Like标志传值
	private Context context;
	private Handler handler;
	/**
	 * Set once from the arguments and passed unchanged with every article query.
	 */
	String article_ids = "";//记录文章id传值
	String tags = "";//记录备用传值
	
	private PullDownScrollView mPullDownScrollView;
	/**
	 * Shown while a new list loads; onPostExecute hides it whether or not the load succeeded.
	 */
	LinearLayout ll_keep = null;
	
	private SensorManager mSensorManager;
	
	public PopupWindow pw = null;
	
	/**
	 * The host activity must be a FragmentActivity, since every title, tab, slider, search and
	 * side-list widget is reached through that cast. This method wires those widgets to reload
	 * this list and ends by calling InitLayout, which starts the first load.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//标题栏配置
		((FragmentActivity) getActivity()).title_rl.setVisibility(View.VISIBLE);
		((FragmentActivity) getActivity()).ta.title_r.setVisibility(View.VISIBLE);
		((FragmentActivity) getActivity()).ta.title_l.setVisibility(View.VISIBLE);
		((FragmentActivity) getActivity()).ta.title_fx.setVisibility(View.GONE);
		((FragmentActivity) getActivity()).ta.title_back.setVisibility(View.GONE);
		((FragmentActivity) getActivity()).tabbar_rl.setVisibility(View.VISIBLE);
		((FragmentActivity) getActivity()).ta.changeTitle("找灵感");
		((FragmentActivity) getActivity()).ta.title_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    
			}
		});
		
		//页面基本配置
		View v = inflater.inflate(R.layout.inspiration_main,container, false);
		
		//缓冲页面，加载完成后变为可见/不可见
		ll_keep = (LinearLayout) v.findViewById(R.id.keepout_index);
		// Stays visible until the first RecommendAsyncTask reaches onPostExecute.
		ll_keep.setVisibility(View.VISIBLE);
		//获取下拉刷新View
		mPullDownScrollView = (PullDownScrollView) v.findViewById(R.id.refresh_root);
		//设置回调
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(getActivity()));
		
		// Both values come from the arguments and go with every article query, so getArguments()
		// must not be null. "tags" fills classname, which later category and search choices
		// overwrite.
		article_ids = getArguments().getString("article_ids");
		classname = getArguments().getString("tags");
		
		// Field values outlive the view when the fragment's view is rebuilt, so paging starts over
		// from page 1 on every onCreateView.
		loaded_count = 1;//初始化
		type = 0;
		Member_Util.ltf = 1;
		
		cartooniv = (ImageView) v.findViewById(R.id.cartooniv);
		cartoon = (RelativeLayout) v.findViewById(R.id.cartoon);
		cartoon_nomore = (ImageView) v.findViewById(R.id.nomore_cartoon);
		
		waterfall_scroll = (LazyScrollView) v.findViewById(R.id.waterfall_scroll);
		waterfall_container = (LinearLayout) v.findViewById(R.id.waterfall_container);
		display = getActivity().getWindowManager().getDefaultDisplay();
		// Each column gets an equal share of the display width, e.g. 720 px / 2 = 360 px; cards
		// built later use the same width.
		item_width = (display.getWidth() / column_count);// 初始化每列的宽度
		// 异步图片加载类
		asyncImageLoader = new AsyncImageLoader();
		article_list_beans = new ArrayList<Article_List_Bean>(); //初始化数据集

		waterfall_items = new ArrayList<LinearLayout>();

		context = getActivity();

		lineIndex = new int[column_count];
		bottomIndex = new int[column_count];
		// Starts true so the first bottom scroll may load the next page.
		scrolltf = true;
		for (int i = 0; i < column_count; i++) {
			lineIndex[i] = -1;
			bottomIndex[i] = -1;
		}
		
		((FragmentActivity) getActivity()).ta.title_l.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title's left button toggles the side slider: it closes when open and opens
				// when closed.
				if(((FragmentActivity) getActivity()).leftSliderLayout.isOpen()){
					((FragmentActivity) getActivity()).leftSliderLayout.close();
				}else{
					((FragmentActivity) getActivity()).leftSliderLayout.open();
				}
			}
		});
		((FragmentActivity) getActivity()).ta.title_r.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing stored userid is treated as not logged in, so the login screen opens
				// instead of the shake screen.
				if(SaveUser.getData(getActivity()).getString("userid", null)==null){
		        	Intent it = new Intent(getActivity(),Login.class);
		 			startActivity(it);
		        }else{
		        	mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
				    List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
				    // Without an accelerometer the user only sees the notice, and A_shakeActivity
				    // does not start.
				    if (sensors != null && sensors.size() == 0) 
				    	Toast.makeText(getActivity(), "对不起,您的机器无法使用该功能", Toast.LENGTH_SHORT).show();
				    else {
					Intent it = new Intent(getActivity(),A_shakeActivity.class);
					startActivity(it);
				    }
		        }
				
			}
		});	
		
		//左边列表的单击事件
		((FragmentActivity) getActivity()).lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				
				// The tapped row carries its Category as the tag of its text view; the category's
				// title becomes the new query filter.
				Category category = (Category) v.findViewById(R.id.category_list_view_tv).getTag();
				
				// Clearing first makes the chosen category load page 1 into empty columns.
				clearWaterfall();
				
				((FragmentActivity) getActivity()).leftSliderLayout.close();//闭合左方栏
				
				ll_keep.setVisibility(View.VISIBLE);//显示缓冲
				
				classname = category.getTitle();//获取列表传值
				
				RecommendAsyncTask rat = new RecommendAsyncTask(getActivity(),R.string.loadMsg, R.string.errorMsg);
				// The category, search-button, bottom-scroll, first-load and refresh paths turn
				// the progress flag off; the home button and Enter paths leave it at the task's
				// default.
				rat.setProgressFlag(false);
				rat.execute();
			}
		});
		
		//首页按钮监听
		((FragmentActivity) getActivity()).tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((FragmentActivity) getActivity()).leftSliderLayout.close();
				// Resets to page 1 and sends an empty classname; only the column views are emptied
				// here, and article_list_beans keeps its entries.
				loaded_count = 1;
				classname = "";
				
				for (int i = 0; i < column_count; i++) {
					waterfall_items.get(i).removeAllViews();//取消所有加载项
				}
				
				RecommendAsyncTask rat = new RecommendAsyncTask(getActivity(),R.string.loadMsg, R.string.errorMsg);
				rat.execute();
			}
		});
		
		//搜索按钮监听
		((FragmentActivity) getActivity()).find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((FragmentActivity) getActivity()).closer(v);//关闭键盘
				
				clearWaterfall();
					
					RecommendAsyncTask rat = new RecommendAsyncTask(getActivity(),R.string.loadMsg, R.string.errorMsg);
					
					// classname is set after the task is built but before execute, and
					// doInBackground reads it only when it runs, so the query uses the new search
					// text.
					classname = ((FragmentActivity) getActivity()).et.getText().toString();//获得查询传值
					ll_keep.setVisibility(View.VISIBLE);//显示缓冲
					
					((FragmentActivity) getActivity()).leftSliderLayout.close();//关闭左侧栏
					rat.setProgressFlag(false);
					rat.execute();
			}
		});
		
		//搜索框回车监听
		((FragmentActivity) getActivity()).et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				((FragmentActivity) getActivity()).closer(v);//关闭键盘
				
				clearWaterfall();
					RecommendAsyncTask rat = new RecommendAsyncTask(getActivity(),R.string.loadMsg, R.string.errorMsg);
					classname = ((FragmentActivity) getActivity()).et.getText().toString();//获得查询传值
					rat.execute();

				// Returning false leaves the editor action unconsumed, so the editor's default
				// handling still runs after the search starts.
				return false;
			}
		});
		
		// 为容纳所有的图片准备linearlayout
		InitLayout();

		return v;
	}

	// 初始化瀑布流各列布局并加载第一页数据
	private void InitLayout() {
			waterfall_scroll.getView();
			waterfall_scroll.setOnScrollListener(new LazyScrollView.OnScrollListener() {

				@Override
				public void onTop() {
					Log.d("LazyScroll", "Scroll to top");
				}

				@Override
				public void onScroll() {
				}

				@Override
				public void onBottom() {
					if (scrolltf) {// 判断是否允许加载下一页
						cartoon.setVisibility(View.VISIBLE);
						cartooniv.setVisibility(View.VISIBLE);
						cartoon_nomore.setVisibility(View.GONE);
						// 开启动画
						animationDrawable = (AnimationDrawable) cartooniv.getDrawable();
						animationDrawable.start();	
						// Built with the one-argument constructor, so no loading or failure
						// message ids are passed to BaseAsyncTask.
						RecommendAsyncTask rat = new RecommendAsyncTask(getActivity());
						rat.setProgressFlag(false);
						rat.execute();
						// Cleared right after starting the load so that repeated onBottom calls
						// start no further task. A page with articles or a failed load sets it
						// back to true; an empty page leaves it false, which stops paging until
						// another load succeeds.
						scrolltf = false;
					}
				}

				@Override
				public void onAutoScroll(int l, int t, int oldl, int oldt) {
					scroll_height = waterfall_scroll.getMeasuredHeight();
					Log.d("MainActivity", "scroll_height:"+scroll_height);
					if (t > oldt) { //向下滑动
						if(t > scroll_height * 2){
							for (int i = 0; i < column_count; i++) {
							}
							return;
						}
					} else { //向上滑动
						for (int n = 0; n < column_count; n++) {
						}
					}
				}
			});
			
			// 创建每一列的容器
			waterfall_items = new ArrayList<LinearLayout>();
			// One vertical LinearLayout per column, each item_width wide; cards are later appended
			// to these by index.
			for (int i = 0; i < column_count; i++) {
				LinearLayout itemLayout = new LinearLayout(getActivity());
				LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(item_width, LinearLayout.LayoutParams.WRAP_CONTENT);
				itemLayout.setPadding(2, 1, 4, 2);
				itemLayout.setOrientation(LinearLayout.VERTICAL);
				itemLayout.setLayoutParams(itemParam);
				waterfall_items.add(itemLayout);
				waterfall_container.addView(itemLayout);

			}

			// First load for this view, made with whatever classname the arguments supplied.
			RecommendAsyncTask rat = new RecommendAsyncTask(getActivity(),R.string.loadMsg, R.string.errorMsg);// 第一次进入
			rat.setProgressFlag(false);
			rat.execute();
	}

	//手动加载ListView的高度
	private void setPullLvHeight(ListView pull, InspirationCommentsAdpter adapter) {  
        // Measures every row the adapter builds and sets the list height to their sum plus the
        // dividers between rows, so the nested list shows all comments inside the scroll view.
        // E.g. three rows of 60 px with 2 px dividers give 180 + 2 × 2 = 184 px.
        int totalHeight = 0;  
        int len = adapter.getCount();  
        for (int i = 0; i < len; i++) {
            View listItem = adapter.getView(i, null, pull);  
            listItem.measure(0, 0);  
            totalHeight += listItem.getMeasuredHeight();  
        }  
        ViewGroup.LayoutParams params = pull.getLayoutParams();  
        params.height = totalHeight + pull.getDividerHeight() * (pull.getCount() - 1);  
        pull.setLayoutParams(params);  
    }  
	
	/**
	 * After this runs waterfall_scroll is null, so nothing may touch it until onCreateView assigns
	 * it again.
	 */
	@Override
	public void onDestroyView() {// 切换到另一个Fragment、销毁视图时调用
		super.onDestroyView();
		System.gc();
		waterfall_scroll.removeAllViews();
		waterfall_scroll = null;

	}

	// 开启异步加载
	class RecommendAsyncTask extends
			BaseAsyncTask<String, List<Article_List_Bean>> {
		HashMap<String, List<Drawable>> drawableMap;//本次加载的评论头像，同时进行的加载各用各的

		public RecommendAsyncTask(Activity activity) {
			super(activity);
			// Every new task hides the no-more image until its own result decides whether to show
			// it.
			cartoon_nomore.setVisibility(View.GONE);
		}

		public RecommendAsyncTask(Activity activity, int loadingMsg,
				int failMsg) {
			super(activity, loadingMsg, failMsg);
			cartoon_nomore.setVisibility(View.GONE);
		}

		@Override
		public List<Article_List_Bean> doInBackground(String... params) {
			ChildHoodDao ch = new ChildHoodImpl();
			
			// The query reads classname, loaded_count and article_ids when this line runs on the
			// background thread, not when the task was created; "0" is passed as the second
			// argument on every call.
			List<Article_List_Bean> tops = ch.GetArticle_List(SaveUser.getData(getActivity())
					.getString("userid", null), "0", classname,
					String.valueOf(loaded_count), article_ids);
			
			//预先下载每篇文章评论的头像
			drawableMap = new HashMap<String, List<Drawable>>();
			// With a null or empty result the avatar map stays empty and the result goes on
			// unchanged.
			if (tops == null || tops.size()==0) {
			
			}else{
				// Only the first bean's articles are used. Comment avatars are downloaded one by
				// one here on the background thread, so the page appears only after all of them
				// arrive. Each load fills its own map, keyed by article id, and hands it to the
				// adapters of its page.
				for (Articles articles : tops.get(0).getArticles()) {
					List<Drawable> draws = new ArrayList<Drawable>();
					for(Comments comments:articles.getComments()){
						draws.add(asyncImageLoader.getHttpBitmap(comments.getPhoto()));
					}
					drawableMap.put(articles.getArticle_id(), draws);
				}

			}
			
			return tops;
		}

		@Override
		public void onPostExecute(List<Article_List_Bean> result) { //完成
			
			ll_keep.setVisibility(View.INVISIBLE);//取消缓冲
			// A failed load hides the loading animation, and the next scroll asks for the page again.
			if (result == null) {
				scrolltf = true;
				cartoon.setVisibility(View.GONE);
			}
			
			super.onPostExecute(result);
		}

		// 完成后操作
		@Override
		public void doSomethingWithResult(List<Article_List_Bean> result) {
			try {
				// The first bean is read before anything else, so an empty outer list throws here
				// and only reaches the catch below.
				if (result == null || result.get(0).getArticles().size()==0) {
					// An empty page stops further bottom loads and swaps the loading animation for
					// the no-more image.
					scrolltf = false;
					cartoon.setVisibility(View.GONE);
					cartoon_nomore.setVisibility(View.VISIBLE);
				}else {
				
				scrolltf = true;//用户可下拉
				cartoon.setVisibility(View.GONE);
				
				// E.g. after page 1 has loaded, loaded_count becomes 2, so the next bottom scroll
				// asks for page 2.
				loaded_count = loaded_count + 1;//计数加1
				
				LeftAsyncTask lat = new LeftAsyncTask(getActivity());
				lat.execute();//取得所有列表，以备后面左侧列表使用
				
				article_list_beans.addAll(result);//加载项增加
				for (int i = 0; i < result.get(0).getArticles().size(); i++) {
					// Inflated without a parent, so the LayoutParams set below decide the card's
					// width in its column.
					LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.inspiration_ll_view, null);
					LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
							item_width, LinearLayout.LayoutParams.WRAP_CONTENT);
					itemLayout.setPadding(-5, 0, 0, 0);
					itemLayout.setOrientation(LinearLayout.VERTICAL);
					itemLayout.setTag(result.get(0).getArticles().get(i));
					itemLayout.setLayoutParams(itemParam);
					ImageView iv = (ImageView) itemLayout.findViewById(R.id.inspiration_ll_view_iv1);
					TextView like = (TextView) itemLayout.findViewById(R.id.inspiration_ll_view_like);
					TextView Comment = (TextView) itemLayout.findViewById(R.id.inspiration_ll_view_comment);
					ImageButton like_ibtn = (ImageButton) itemLayout.findViewById(R.id.inspiration_ll_view_like_ibtn);
					ImageButton Comment_ibtn = (ImageButton) itemLayout.findViewById(R.id.inspiration_ll_view_comment_ibtn);
					// The image height scales from a 140-unit reference: height = (screenWidth / 2
					// − 20) × photo_height / 140. E.g. screenWidth 720 and photo_height 280 give
					// proportion 0.5, width 340 and height 680.
					double proportion = 140/Double.valueOf(result.get(0).getArticles().get(i).getPhoto_height());
					ViewGroup.LayoutParams lp = iv.getLayoutParams();
					
					lp.height = (int) ((((FragmentActivity) getActivity()).screenWidth / 2 - 20)/proportion);
					lp.width = (((FragmentActivity) getActivity()).screenWidth / 2 - 20);
					iv.setLayoutParams(lp);
					
					// Tagging the image view with its photo URL lets the image callback find it
					// later with findViewWithTag.
					iv.setTag(result.get(0).getArticles().get(i).getPhoto());
					
					//like处理
					if (result.get(0).getArticles().get(i).getLiked().equals("1")) {
						like_ibtn.setBackgroundResource(R.drawable.heart_1);
					}
					//点赞和评论的tag
					Comment_ibtn.setTag(result.get(0).getArticles().get(i).getArticle_id());
					// The like button's tag "id,liked" and the count's tag "id" + "tv" are how
					// LikeAsyncTask later finds both views inside waterfall_container.
					like_ibtn.setTag(result.get(0).getArticles().get(i).getArticle_id()+","+result.get(0).getArticles().get(i).getLiked());
					like.setTag(result.get(0).getArticles().get(i).getArticle_id()+"tv");//点赞数值改变用
					
					//tv和lv设置
					EllipsizingTextView tv = (EllipsizingTextView) itemLayout.findViewById(R.id.inspiration_ll_view_tv1);
					tv.setText("【"+result.get(0).getArticles().get(i).getTitle() + "】" + result.get(0).getArticles().get(i).getContent());
					tv.setMaxLines(4);
					ListView lv = (ListView) itemLayout.findViewById(R.id.inspiration_ll_view_lv1);
					// A tap while the side slider is open only closes it; otherwise the user
					// screen opens with the id as "touser". The card, comment-list and detail
					// handlers below follow the same slider rule.
					InspirationCommentsAdpter.CallBack cb = new InspirationCommentsAdpter.CallBack() {
						@Override
						public void skiptouser(String id) {
							if(((FragmentActivity) getActivity()).leftSliderLayout.isOpen()){
								((FragmentActivity) getActivity()).leftSliderLayout.close();
							}else{
								Intent intent = new Intent(getActivity(),UserFragmentActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("touser", id);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					};
					// The adapter gets this task's avatar map and the article id, the key under
					// which doInBackground stored this article's avatars.
					InspirationCommentsAdpter ica = new InspirationCommentsAdpter(getActivity(), lv, drawableMap,result.get(0).getArticles().get(i).getArticle_id(),cb);
					lv.setAdapter(ica);
					ica.setList(result.get(0).getArticles().get(i).getComments());
					//手动加载ListView的高度
					setPullLvHeight(lv,ica);
					
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							if(((FragmentActivity) getActivity()).leftSliderLayout.isOpen()){
								((FragmentActivity) getActivity()).leftSliderLayout.close();
							}else{
							//内有两点，如果未登陆，就跳转到登录页，如果登录就到评论详情
							if(SaveUser.getData(getActivity()).getString("userid", null)==null){
	        		        	Intent it = new Intent(getActivity(),Login.class);
	        		 			startActivity(it);
	        		        }else{
								Intent it = new Intent(getActivity(),CommentInspirationActivity.class);
								Bundle bundle = new Bundle();
								// The tag of the tapped row's text view is sent as the "aid"
								// extra; a user without a stored userid goes to login instead.
								bundle.putString("aid", arg1.findViewById(R.id.inspiration_comments_view_tv1).getTag().toString());
								it.putExtras(bundle);
								startActivity(it);
	        		        }
							}
						}
						});
					
					// A non-null return is shown at once. Otherwise the callback looks the image
					// view up by its URL tag and skips it when no such view is left, e.g. after
					// the columns were cleared.
					Drawable cachedImage = asyncImageLoader.loadDrawable(
							result.get(0).getArticles().get(i).getPhoto(),
							new AsyncImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(
										Drawable imageDrawable,
										String imageUrl) {
									ImageView imageView = (ImageView) waterfall_container
											.findViewWithTag(imageUrl);
									if (imageView != null
											&& imageDrawable != null) {
										imageView
												.setImageDrawable(imageDrawable);
									}
								}
							});
					if (cachedImage != null) {
						iv.setImageDrawable(cachedImage);
					}
					
					//点击条目跳转到详情
					itemLayout
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(((FragmentActivity) getActivity()).leftSliderLayout.isOpen()){
										((FragmentActivity) getActivity()).leftSliderLayout.close();
									}else{
									// The card's tag is its Articles object, set above, and its id
									// is sent as "param" to the detail screen.
									String id = ((Articles) v.getTag()).getArticle_id();
									Intent it = new Intent(getActivity(),InspirationInfoActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("param", id);
									it.putExtras(bundle);
									startActivity(it);
									}
								}
							});
					
					//点赞监听，未登录则跳转到登录页
					like_ibtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(SaveUser.getData(getActivity()).getString("userid", null)==null){
	        		        	Intent it = new Intent(getActivity(),Login.class);
	        		 			startActivity(it);
	        		        }else{
	        		        // liketag keeps only the latest tap; each LikeAsyncTask copies it when
	        		        // it is started.
	        		        liketag = v.getTag().toString();
	        		        String[] ltag = liketag.split(",");
	        		        //like后台
	        		        LikeAsyncTask lat = new LikeAsyncTask(getActivity(),R.string.loadMsg, R.string.errorMsg);
	        		        // Only the article id goes to the task; the liked state goes with the
	        		        // liketag copy the task takes when it is created.
	        		        lat.execute(ltag[0]);
	        		        }
						}
					});
					
					Comment_ibtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(SaveUser.getData(getActivity()).getString("userid", null)==null){
			        		        	Intent it = new Intent(getActivity(),Login.class);
			        		 			startActivity(it);
			        		  }else{
			        		Intent intent = new Intent(getActivity(),CommentInspirationActivity.class);
			        		Bundle bundle = new Bundle();
			        		bundle.putString("aid", v.getTag().toString());
			        		intent.putExtras(bundle);
			        		startActivity(intent);
			        		  }
						}
					});
					//设置好tag之后，可以用tag来获得自己以实时展现，数字更新
					like.setText(result.get(0).getArticles().get(i).getLike());
					Comment.setText(result.get(0).getArticles().get(i).getComment());

					// Cards alternate between columns by their index on this page: with two
					// columns, articles 0, 2 and 4 go left and 1, 3 and 5 go right, and each page
					// starts again in the left column.
					waterfall_items.get(
							i % column_count).addView(itemLayout);
				}
			}
			} catch (Exception e) {
				// An exception while building cards stops the rest of this page; cards already
				// added stay in their columns.
				e.printStackTrace();
			}
		}
	}
	
//为了获取左侧所有分类的随时变动的信息给到后面的左侧分类用
	class LeftAsyncTask extends BaseAsyncTask<String, List<Category_List_Bean>> {

		/**
		 * Fetches the category list and passes the first bean's categories to the host's
		 * ca.setList. Errors, including an empty result list, are only printed.
		 */
		public LeftAsyncTask(Activity activity) {
			super(activity);
		}

		@Override
		public List<Category_List_Bean> doInBackground(String... params) {
			ChildHoodDao ch = new ChildHoodImpl();
			return ch
					.GetCategory_List();
		}

		@Override
		public void doSomethingWithResult(List<Category_List_Bean> result) {
			try {
				((FragmentActivity) getActivity()).ca.setList(result.get(0).getCategory());
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	class LikeAsyncTask extends BaseAsyncTask<String, List<Article_Like_Action_Bean>> {
		String liketag = InspirationActivity.this.liketag;//本次点赞的tag，之后的点赞不改变它

		public LikeAsyncTask(Activity activity,int loadingMsg, int failMsg) {
			super(activity,loadingMsg,failMsg);
		}

		@Override
		public List<Article_Like_Action_Bean> doInBackground(String... params) {
			ChildHoodDao ch = new ChildHoodImpl();
			// params[0] is the article id taken from the tapped like button's tag.
			return ch
					.GetArticle_Like_Action(params[0],SaveUser.getData(getActivity()).getString("userid", null));
		}

		@Override
		public void doSomethingWithResult(List<Article_Like_Action_Bean> result) {
				//判定返回
				if(result.get(0).getStatus().equals("success")){
					// The button is found by the exact tag string it had when tapped, so that tag
					// must still be on the button when the result arrives.
					ImageView img = (ImageView) waterfall_container.findViewWithTag(liketag);
					String[] liketype = liketag.split(",");
					//根据传入的点赞id找到图片和点赞数：如果是取消，则点赞数-1；如果是点赞，则点赞数+1
					TextView tv = (TextView) waterfall_container.findViewWithTag(liketype[0]+"tv");
					// A liked state of "1" means this tap was an unlike: heart_0 is shown, the tag
					// flips to "id,0" and the count drops by one, e.g. "12,1" with count 5 becomes
					// "12,0" with 4. Otherwise the heart fills, the tag becomes "id,1" and the
					// count rises by one, so the next tap sends the opposite state.
					if(liketype[1].equals("1")){
						img.setBackgroundResource(R.drawable.heart_0);
						img.setTag(liketype[0]+","+"0");
						tv.setText(String.valueOf(Integer.valueOf(tv.getText().toString())-1));
						Toast.makeText(getActivity(), "取消成功", Toast.LENGTH_SHORT).show();
					}else{
						img.setBackgroundResource(R.drawable.heart_1);
						img.setTag(liketype[0]+","+"1");
						tv.setText(String.valueOf(Integer.valueOf(tv.getText().toString())+1));
						Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
				}
		}
	}
	
	/** Empties the columns and the loaded pages, so that the next load is page 1. */
	private void clearWaterfall() {
		for (int i = 0; i < column_count; i++) {
			waterfall_items.get(i).removeAllViews();//取消所有加载项
		}
		article_list_beans.clear();//之前的记录取消
		// classname is left as it is; callers set it before the next task reads it.
		loaded_count = 1;//计数初始化
	}

	/**
	 * Posts a two-second delayed run that reloads page 1 through a RecommendAsyncTask subclass
	 * whose onPostExecute also ends the pull-down header.
	 */
	@Override
	public void onRefresh(PullDownScrollView view) {
        // 延迟两秒后重新加载
       new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
				// The refresh loads page 1 again with the current classname.
				clearWaterfall();
            	RecommendAsyncTask rat = new RecommendAsyncTask(getActivity(),R.string.loadMsg, R.string.errorMsg) {
					@Override
					public void onPostExecute(List<Article_List_Bean> result) {
						// The base handling runs first, so the page state is updated before the
						// refresh header closes.
						super.onPostExecute(result);
						// finishRefresh runs when the task ends, so the header shows until page 1 is back.
						mPullDownScrollView.finishRefresh("上次刷新时间:" + new Date().toLocaleString());
					}
				};
				rat.setProgressFlag(false);
				rat.execute();
	          }
       }, 2000);
	}  
}
