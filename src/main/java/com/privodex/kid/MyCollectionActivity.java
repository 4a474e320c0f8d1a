/*
 * Shows a user's collected items in a fragment with two modes, switched by the two buttons: type 0
 * fills a ListView through MyCollectionListAdpter, and type 1 appends cards into two vertical
 * columns inside a lazy scroll view. Every load goes through RecommendAsyncTask. It reads the
 * shared type and loaded_count fields, fetches that page for the host UserFragmentActivity's
 * userid, and downloads comment photos into drawableMap before its UI step builds rows or cards.
 * Button clicks, pull-to-refresh, the scroll-bottom callback, onResume and the two delete tasks
 * all set these fields first and then start a new RecommendAsyncTask. The public static tag is
 * checked once in onResume to choose a rebuild or an idea reload, and is then cleared.
 */
package com.privodex.kid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privodex.kid.adpter.InspirationCommentsAdpter2;
import com.privodex.kid.adpter.MyCollectionListAdpter;
import com.privodex.kid.bean.Article_Like_Action_Bean;
import com.privodex.kid.bean.Comments;
import com.privodex.kid.bean.Favorite;
import com.privodex.kid.bean.Favorite_Action_Bean;
import com.privodex.kid.bean.Favorite_List_Bean;
import com.privodex.kid.customwidget.PullDownElasticImp;
import com.privodex.kid.customwidget.PullDownScrollView;
import com.privodex.kid.mainactivity.UserFragmentActivity;
import com.privodex.kid.util.BaseAsyncTask;
import com.privodex.kid.util.LazyScrollView;
import com.privodex.kid.util.SaveUser;
import com.privodex.kid.web.AsyncImageLoader;
import com.privodex.kid.web.ChildHoodDao;
import com.privodex.kid.web.ChildHoodImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyCollectionActivity extends Fragment implements PullDownScrollView.RefreshListener {
	/**
	 * Guards the idea button: bt2 starts a task only while this is false and then sets it, and
	 * only bt1 clears it again.
	 */
	private boolean isDoubleClick=false;
	private List<String> image_urls;
	private Handle handler = null;
	private Context context;
	private Display display;
	/**
	 * Column width in pixels, the display width divided by column_count; a 720-pixel display with
	 * 2 columns gives 360.
	 */
	private int item_width;
	private LazyScrollView waterfall_scroll;
	private LinearLayout waterfall_container;
	private ArrayList<LinearLayout> waterfall_items;
	private int column_count = 2;
	/**
	 * Page number sent to the server, starting at 1; onBottom increments it and every reset path
	 * puts it back to 1.
	 */
	private int loaded_count = 1;
	private Button bt1, bt2;
	private int[] lineIndex;
	private int[] bottomIndex;
	private MyCollectionListAdpter mla;
	private PullDownScrollView mPullDownScrollView;
	/**
	 * Chooses both the server query and the layout: 0 shows the topic ListView, 1 shows the idea
	 * waterfall. RecommendAsyncTask reads it when it runs, not when it is created.
	 */
	private int type = 0;
	ListView top_lv;
	/**
	 * Id of the topic whose delete icon was pressed last; the dialog's confirm button passes it to
	 * CollectionAsyncTask.
	 */
	String tid;

	private View footer;
	private View note;
	ImageView iv_nomore=null;
	ImageView iv_nomore_2=null;
	/**
	 * Allows one end-of-list load: the list scroll listener clears it and only onRefresh sets it
	 * again.
	 */
	boolean isLoader=true;
	AsyncImageLoader asyncImageLoader;
	 /**
	  * Request checked by onResume: 1 rebuilds the columns and reloads, 2 clears the columns and
	  * reloads ideas; onResume sets it back to 0 afterwards.
	  */
	 public static int tag=0;
	 /**
	  * Article id of the last long-pressed idea card, read when the delete dialog's confirm button
	  * fires.
	  */
	 String aid;
	 int  scroll_height;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Cleared so the onResume that follows creation does not repeat the load InitLayout starts
		// below.
		tag=0;
		View v = inflater.inflate(R.layout.my_collection_view, container,
				false);
		// Built during onCreateView on the main thread, so the footer changes it makes run on that
		// thread.
		handler = new Handle();

		mPullDownScrollView = (PullDownScrollView) v
				.findViewById(R.id.refresh_root);
		mPullDownScrollView.setRefreshListener(MyCollectionActivity.this);
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(
				this.getActivity()));
		// Inflated without a parent; they only appear once Handle adds them as footers of top_lv.
		footer = inflater.inflate(R.layout.footer, null);
		note = inflater.inflate(R.layout.nomany_informations, null);
		iv_nomore=(ImageView)v.findViewById(R.id.nomore_cartoon);
		 iv_nomore_2=(ImageView)v.findViewById(R.id.nomore_cartoon_2);
		type = 0;
		top_lv = (ListView) v.findViewById(R.id.my_collection_view_lv);
		top_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int visibleLastIndex = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A load starts only when scrolling has stopped with the last adapter row visible
				// and isLoader still true. Example: 9 rows, with onScroll reporting first 5 and 4
				// visible, give visibleLastIndex 8, equal to 8. isLoader is cleared first so later
				// idle events there start nothing, and message 2 adds the no-more note.
				int itemsLastIndex = mla.getCount() - 1;
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLastIndex == itemsLastIndex && isLoader  ) {
					RecommendAsyncTask rat = new RecommendAsyncTask(
							MyCollectionActivity.this.getActivity(),
							R.string.loadMsg, R.string.errorMsg);
					isLoader=false;
					handler.sendMessage(handler.obtainMessage(2));
					rat.execute();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Kept because onScrollStateChanged receives no positions itself.
				this.visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		top_lv.setDivider(null);
		waterfall_scroll = (LazyScrollView) v
				.findViewById(R.id.my_collection_view_scroll);
		waterfall_container = (LinearLayout) v
				.findViewById(R.id.my_collection_view_container);
		display = this.getActivity().getWindowManager().getDefaultDisplay();
		item_width = display.getWidth() / column_count;
		asyncImageLoader = new AsyncImageLoader();
		article_list_beans = new ArrayList<Favorite_List_Bean>();
		waterfall_items = new ArrayList<LinearLayout>();
		context = this.getActivity();
		lineIndex = new int[column_count];
		bottomIndex = new int[column_count];
		bt1 = (Button) v.findViewById(R.id.my_collection_view_btn);
		bt2 = (Button) v.findViewById(R.id.my_collection_view_btn2);
		// Switches to topic mode: drops idea data, empties the columns, resets the page and
		// re-enables bt2 before loading page 1.
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isDoubleClick=false;
				article_list_beans.clear();
				bt1.setBackgroundResource(R.drawable.favorite_topic1);
				bt2.setBackgroundResource(R.drawable.favorite_idea0);
				loaded_count = 1;
				type = 0;
				// waterfall_items already holds column_count columns, because InitLayout below
				// builds them before any click can arrive.
				for (int i = 0; i < column_count; i++) {
					waterfall_items.get(i).removeAllViews();
				}
				
				RecommendAsyncTask rat = new RecommendAsyncTask(
						MyCollectionActivity.this.getActivity(), R.string.loadMsg,
						R.string.errorMsg);
				
				rat.execute();
			}
		});
		isDoubleClick=false;
		// Switches to idea mode; the field resets happen on every press, but the task runs only on
		// the first press since creation or the last bt1 press.
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				bt1.setBackgroundResource(R.drawable.favorite_topic0);
				bt2.setBackgroundResource(R.drawable.favorite_idea1);
				article_list_beans.clear();
				loaded_count = 1;
				type = 1;
				top_lv.setVisibility(View.GONE);
				RecommendAsyncTask rat = new RecommendAsyncTask(
						MyCollectionActivity.this.getActivity(), R.string.loadMsg,
						R.string.errorMsg);
				if(isDoubleClick==false){
					isDoubleClick=true;
					rat.execute();
					
				}
				
			}
		});
		// Both per-column arrays start at -1 for each column.
		for (int i = 0; i < column_count; i++) {
			lineIndex[i] = -1;
			bottomIndex[i] = -1;
		}
		// Builds the columns and starts the first load with type 0, so the topic list is shown
		// first.
		InitLayout();
		return v;
	}

	@Override
	public void onResume() {
		// InitLayout replaces the columns and reloads with the current type and loaded_count.
		if (tag == 1 ) {
			InitLayout();
		}
		// Forces idea mode on an emptied waterfall; loaded_count is left unchanged.
		if (tag == 2) {
			for (int i = 0; i < column_count; i++) {
				waterfall_items.get(i).removeAllViews();
			}
			type = 1;
			RecommendAsyncTask rat = new RecommendAsyncTask(
					MyCollectionActivity.this.getActivity(), R.string.loadMsg,
					R.string.errorMsg);
			rat.execute();
		}
		  tag = 0;
		super.onResume();
	}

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
				// Reaching the end of the waterfall requests the next page, which is appended
				// below the existing cards.
				loaded_count++;
				
				RecommendAsyncTask rat = new RecommendAsyncTask(
						MyCollectionActivity.this.getActivity(), R.string.loadMsg,
						R.string.errorMsg);
				rat.execute();
				
			}

			@Override
			public void onAutoScroll(int l, int t, int oldl, int oldt) {
				scroll_height = waterfall_scroll.getMeasuredHeight();
				Log.d("MainActivity", "scroll_height:" + scroll_height);
				if (t > oldt) {
					if (t > scroll_height * 2) {
						for (int i = 0; i < column_count; i++) {
						}
					}
				} else {
					for (int i = 0; i < column_count; i++) {
					}

				}
			}
		});
		// The column list is replaced, and its new columns take the place of any old ones in
		// waterfall_container, before the first load. Results are placed into whatever this list
		// holds.
		waterfall_container.removeAllViews();
		waterfall_items = new ArrayList<LinearLayout>();
		for (int i = 0; i < column_count; i++) {
			LinearLayout itemLayout = new LinearLayout(this.getActivity());
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(item_width,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			itemLayout.setPadding(2, 2, 2, 2);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			waterfall_items.add(itemLayout);
			waterfall_container.addView(itemLayout);
		}
		// Uses whatever type and loaded_count hold at this moment.
		RecommendAsyncTask rat = new RecommendAsyncTask(
				MyCollectionActivity.this.getActivity(), R.string.loadMsg,
				R.string.errorMsg);
		rat.execute();

	}

	@Override
	public void onRefresh(PullDownScrollView view) {
		// The reload waits 2000 ms. finishRefresh is called right after execute(), so the header
		// closes before the data arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Page 1 and a true isLoader re-enable end-of-list loading in the topic list.
				loaded_count = 1;
				isLoader=true;
				// Only idea mode clears the columns, because the waterfall appends; in topic mode
				// each result replaces the adapter.
				if (type == 1) {
					for (int i = 0; i < column_count; i++) {
						waterfall_items.get(i).removeAllViews();
						System.out.println("delete     delete     delete     delete     delete     delete     ");
					}
				}
				RecommendAsyncTask rat = new RecommendAsyncTask(
						MyCollectionActivity.this.getActivity(), R.string.loadMsg,
						R.string.errorMsg);
				// This path alone turns the task's progress flag off; every other load keeps the
				// BaseAsyncTask default.
				rat.setProgressFlag(false);
				rat.execute();
				// Removes both footers so the reloaded list starts without the loading or no-more
				// views.
				handler.sendMessage(handler.obtainMessage(3));
				mPullDownScrollView.finishRefresh("上次刷新时间:"
						+ new Date().toLocaleString());

			}
		}, 2000);
	}

	// 1: add the loading footer, 2: add the "no more" note, 3: remove both footers
	class Handle extends Handler {
		@Override
		public synchronized void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The last argument false keeps the footer from being selectable or clickable.
				top_lv.addFooterView(footer, null, false);
				break;
			case 2:
				top_lv.addFooterView(note, null, false);
				break;
			case 3:
				// Removes both views until the list reports no footers; exceptions from either
				// removal are ignored and the loop continues.
				while(top_lv.getFooterViewsCount()>0){
					try {
						top_lv.removeFooterView(footer);
						top_lv.removeFooterView(note);
					} catch (Exception e) { 

					} 
				}
				
				break;
			}
		}
	}

	/**
	 * Each idea page result is appended here and bt1 or bt2 clears it; the cards are built from
	 * the result itself, not from this list.
	 */
	List<Favorite_List_Bean> article_list_beans;
    /**
     * Decided on each topic load and passed to the new MyCollectionListAdpter.
     */
    Boolean isSelf;
    
	class RecommendAsyncTask extends
			BaseAsyncTask<String, List<Favorite_List_Bean>> {

		public RecommendAsyncTask(Activity activity, int loadingMsg, int failMsg) {
			super(activity, loadingMsg, failMsg);
		}

		@Override
		public List<Favorite_List_Bean> doInBackground(String... params) {
			// type and loaded_count are read here when the task runs, so a change made after
			// execute() but before this point changes the query.
			ChildHoodDao ch = new ChildHoodImpl();
			List<Favorite_List_Bean> tops = ch.GetFavorite_List(
					((UserFragmentActivity) MyCollectionActivity.this.getActivity()).userid, String
							.valueOf(type), String.valueOf(loaded_count));
			// Replaced on every run. Keys are article ids, and each list holds that article's
			// comment photos in comment order for InspirationCommentsAdpter2.
			drawableMap = new HashMap<String, List<Drawable>>();
			// With no page the map stays empty; otherwise only the first bean is read, here and in
			// the UI step, and its getFavorite() list is the page.
			if (tops == null||tops.size()==0) {
				return tops;
			}
			for (Favorite f : tops.get(0).getFavorite()) {
				List<Drawable> draws = new ArrayList<Drawable>();
				for (Comments c : f.getComments()) {
					// getHttpBitmap runs per comment photo inside this method, so the UI step
					// waits until every photo of the page has been fetched.
					draws.add(asyncImageLoader.getHttpBitmap(c.getPhoto()));
				}
				drawableMap.put(f.getArticle_id(), draws);
			}
			return tops;
		}

		@Override
		public void doSomethingWithResult(List<Favorite_List_Bean> result) {

			if (type == 0) {
				// Hidden first, then shown only when this page has no favorites.
				iv_nomore_2.setVisibility(View.INVISIBLE);
				if(result.get(0).getFavorite().size()==0){
					System.out.println(result.get(0).getFavorite().size() + "===============");
					iv_nomore_2.setVisibility(View.VISIBLE);
				}
				type = 0;
				top_lv.setVisibility(View.VISIBLE);
				waterfall_scroll.setVisibility(View.GONE);
				// The delete icon asks for confirmation, then runs CollectionAsyncTask with the
				// topic id kept in tid.
				MyCollectionListAdpter.Call_Back cb = new MyCollectionListAdpter.Call_Back() {

					@Override
					public void del_click(String id) {
						tid = id;
						new AlertDialog.Builder(
								MyCollectionActivity.this.getActivity())
								.setTitle("提示！！！")
								.setMessage("你确定要删除吗？")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												
												CollectionAsyncTask as = new CollectionAsyncTask(
														MyCollectionActivity.this
																.getActivity(),
														R.string.loadMsg,
														R.string.errorMsg);
												as.execute(tid);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										}).show();
					}

				};
				// isSelf is true only when the viewed user id equals the stored logged-in userid. With
				// no stored id it is false.
				if (SaveUser.getData(MyCollectionActivity.this.getActivity())
						.getString("userid", null) != null) {
					if (((UserFragmentActivity) MyCollectionActivity.this.getActivity()).userid
							.equals(SaveUser.getData(
									MyCollectionActivity.this.getActivity()).getString("userid",
									null))) {
						isSelf = true;
					} else {
						isSelf = false;

					}
				} else {
					isSelf = false;

				}
				// A fresh adapter per result, so the list shows only the page just loaded, not an
				// accumulation.
				mla = new MyCollectionListAdpter(getActivity(), cb, isSelf);
				top_lv.setAdapter(mla);
				mla.setList(result.get(0).getFavorite());
				top_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// The topic id comes from the tag on the row's
						// my_collection_project_view_iv2 view and is sent to Topic_Detail as
						// "top_id".
						String top_id = v.findViewById(
								R.id.my_collection_project_view_iv2).getTag()
								.toString();
						Intent it = new Intent(MyCollectionActivity.this
								.getActivity(), Topic_Detail.class);
						Bundle bundle = new Bundle();
						bundle.putString("top_id", top_id);
						it.putExtras(bundle);
						startActivity(it);
					}
				});

			}
			// Checked again after the topic block; that block leaves type at 0, so at most one of
			// the two blocks runs.
			if (type == 1) {
				type = 1;
				top_lv.setVisibility(View.GONE);
				article_list_beans.addAll(result);
				
				
				iv_nomore.setVisibility(View.INVISIBLE);
				// The no-more image reflects only the latest page, so an empty later page shows it
				// under earlier cards.
				if(result.get(0).getFavorite().size()==0){
					iv_nomore.setVisibility(View.VISIBLE);
				}
				
				for (int i = 0; i < result.get(0).getFavorite().size(); i++) {
					waterfall_scroll.setVisibility(View.VISIBLE);
					LinearLayout itemLayout = (LinearLayout) LayoutInflater
							.from(context).inflate(R.layout.inspiration_ll_view,
									null);
					LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(item_width,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					itemLayout.setPadding(0, 0, 0, 0);
					itemLayout.setOrientation(LinearLayout.VERTICAL);
					// Each card carries its Favorite as its tag.
					itemLayout.setTag(result.get(0).getFavorite().get(i));
					itemLayout.setLayoutParams(itemParam);
					ImageView iv = (ImageView) itemLayout
							.findViewById(R.id.inspiration_ll_view_iv1);
					TextView like = (TextView) itemLayout
							.findViewById(R.id.inspiration_ll_view_like);
					TextView Comment = (TextView) itemLayout
							.findViewById(R.id.inspiration_ll_view_comment);
					ImageButton like_ibtn = (ImageButton) itemLayout
							.findViewById(R.id.inspiration_ll_view_like_ibtn);
					ImageButton Comment_ibtn = (ImageButton) itemLayout
							.findViewById(R.id.inspiration_ll_view_comment_ibtn);
					// Height scales the photo's height by the card width over 140. Example:
					// screenWidth 720 gives width 340; photo_height 280 gives proportion 0.5, so
					// height is 680. A photo_height of 0 makes proportion infinite and the height
					// 0.
					double proportion = 140
							/ Double.valueOf(result.get(0).getFavorite()
									.get(i).getPhoto_height());
					ViewGroup.LayoutParams lp = iv.getLayoutParams();
					lp.height = (int) ((((UserFragmentActivity) MyCollectionActivity.this
							.getActivity()).screenWidth / 2 - 20)
							/ proportion);
					lp.width = ((UserFragmentActivity) MyCollectionActivity.this
							.getActivity()).screenWidth / 2 - 20;
					iv.setLayoutParams(lp);

					// The photo URL tag lets the image callback find this ImageView later with
					// findViewWithTag.
					iv.setTag(result.get(0).getFavorite().get(i).getPhoto());
					// Both buttons carry the article id, which the card's click and long-click
					// handlers read back from the comment button.
					Comment_ibtn.setTag(result.get(0).getFavorite().get(i)
							.getArticle_id());
					like_ibtn.setTag(result.get(0).getFavorite().get(i)
							.getArticle_id());
					TextView tv = (TextView) itemLayout
							.findViewById(R.id.inspiration_ll_view_tv1);
					tv.setText(result.get(0).getFavorite().get(i).getContent());
					ListView lv = (ListView) itemLayout
							.findViewById(R.id.inspiration_ll_view_lv1);
					lv.setEnabled(false);
					// 创建一个Adapter
					InspirationCommentsAdpter2 ica = new InspirationCommentsAdpter2(
							MyCollectionActivity.this.getActivity(), lv, drawableMap,
							result.get(0).getFavorite().get(i).getArticle_id());
					// 为ListView设置Adapter
					lv.setAdapter(ica);
					ica.setList(result.get(0).getFavorite().get(i)
							.getComments());
					// Sizes the comment ListView to its full content height so it does not scroll
					// inside the waterfall.
					setPullLvHeight(lv, ica);

					// loadDrawable returns a cached image or null and reports later through the
					// callback. The callback looks up the view by URL across the whole container,
					// so a card removed meanwhile yields null and is skipped.
					Drawable cachedImage = asyncImageLoader.loadDrawable(
							result.get(0).getFavorite().get(i).getPhoto(),
							new AsyncImageLoader.ImageCallback() {
								public void imageLoaded(Drawable imageDrawable,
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
						iv.setImageDrawable(cachedImage); // 从imageview的链接中取出来作为图像内容。
					}
					// Opens InspirationInfoActivity with the article id under "param".
					itemLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String aid = v.findViewById(R.id.inspiration_ll_view_comment_ibtn).getTag().toString();
							Intent it = new Intent(
									MyCollectionActivity.this
											.getActivity(),
									InspirationInfoActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("param", aid);
							it.putExtras(bundle);
							startActivity(it);
						}
					});
					itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							// Stored in the field, because the dialog's confirm button runs later
							// and reads it from there.
							aid = v.findViewById(R.id.inspiration_ll_view_comment_ibtn).getTag().toString();
							// Deleting is offered only when the host activity's touserid is null;
							// otherwise the long press is consumed with no dialog.
							if(((UserFragmentActivity) MyCollectionActivity.this.getActivity()).touserid==null){
								new AlertDialog.Builder(
										MyCollectionActivity.this.getActivity())
										.setTitle("提示！！！")
										.setMessage("你确定要删除吗？")
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														
														RemoveCollectionAsyncTask as = new RemoveCollectionAsyncTask(
																MyCollectionActivity.this
																		.getActivity(),
																R.string.loadMsg,
																R.string.errorMsg);
														as.execute(aid);
													}
												})
										.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

													}
												}).show();
							}
							
							// The long press is consumed, so releasing it does not also open the
							// idea.
							return true;
						}
					});
					// Sends a like for the article id in this button's tag, using the logged-in
					// userid from SaveUser.
					like_ibtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// 这个作为加的点赞记录。
							String aid = v.getTag().toString();

							LikeAsyncTask lat = new LikeAsyncTask(
									MyCollectionActivity.this.getActivity(),
									R.string.loadMsg, R.string.errorMsg);
							lat.execute(aid);

						}
					});
					// Opens CommentActivity with the article id under "aid".
					Comment_ibtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// 启动评论Acitivity
							Intent intent = new Intent(
									MyCollectionActivity.this.getActivity(),
									CommentActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("aid", v.getTag().toString());
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					like.setText(result.get(0).getFavorite().get(i).getLike());
					Comment.setText(result.get(0).getFavorite().get(i)
							.getComment());

					// Cards alternate columns by index: with 2 columns, items 0, 2 and 4 go left
					// and 1, 3 and 5 go right. i restarts at 0 on each page, so every page begins
					// in the left column.
					waterfall_items.get(i % column_count).addView(itemLayout);
					
				}

			}

		}

		/**
		 * Builds each row with getView and measure(0, 0), which uses unspecified specs so each row
		 * reports its natural height. The sum plus the dividers becomes the list height. Example:
		 * three 40-pixel rows with 2-pixel dividers give 120 + 2×2 = 124.
		 */
		private void setPullLvHeight(ListView lv, InspirationCommentsAdpter2 ica) {
			int totalHeight = 0;
			int len = ica.getCount();
			for (int i = 0; i < len; i++) {
				View listItem = ica.getView(i,
						null, lv);
				listItem.measure(0, 0); // 计算子项View 的宽高

				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = lv.getLayoutParams();
			params.height = totalHeight
					+ (lv.getDividerHeight() * (lv.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符的高度
			// params.height设置ListView完全显示需要的高度
			lv.setLayoutParams(params);
		}
	}

	/**
	 * Filled by RecommendAsyncTask.doInBackground and read by the comment adapters built in its UI
	 * step.
	 */
	HashMap<String, List<Drawable>> drawableMap;

	class CollectionAsyncTask extends
			BaseAsyncTask<String, List<Favorite_Action_Bean>> {

		public CollectionAsyncTask(Activity activity, int loadingMsg, int failMsg) {
			super(activity, loadingMsg, failMsg);
		}

		@Override
		public List<Favorite_Action_Bean> doInBackground(String... params) {
			ChildHoodDao ch = new ChildHoodImpl();
			// Action "0" matches the topic type, with the topic id as the last argument.
			return ch.GetFavorite_Action(
					((UserFragmentActivity) MyCollectionActivity.this.getActivity()).userid, "0",
					params[0]);
		}

		@Override
		public void doSomethingWithResult(List<Favorite_Action_Bean> result) {

			// On "success" the host is told with update(1), and the list reloads with the current
			// type and page.
			if (result.get(0).getStatus().equals("success")) {
				Toast.makeText(MyCollectionActivity.this.getActivity(), "删除成功", Toast.LENGTH_LONG)
						.show();
				((UserFragmentActivity) MyCollectionActivity.this.getActivity())
						.update(1);
				RecommendAsyncTask rat = new RecommendAsyncTask(
						MyCollectionActivity.this.getActivity(), R.string.loadMsg,
						R.string.errorMsg);
				rat.execute();

			} else {

				Toast.makeText(MyCollectionActivity.this.getActivity(), "删除失败", Toast.LENGTH_LONG)
						.show();

			}
		}

	}

	class RemoveCollectionAsyncTask extends
			BaseAsyncTask<String, List<Favorite_Action_Bean>> {

		public RemoveCollectionAsyncTask(Activity activity, int loadingMsg, int failMsg) {
			super(activity, loadingMsg, failMsg);
		}

		@Override
		public List<Favorite_Action_Bean> doInBackground(String... params) {
			ChildHoodDao ch = new ChildHoodImpl();
			// Action "1" matches the idea type, with the article id from the long-pressed card.
			return ch.GetFavorite_Action(
					((UserFragmentActivity) MyCollectionActivity.this.getActivity()).userid, "1",
					params[0]);
		}

		@Override
		public void doSomethingWithResult(List<Favorite_Action_Bean> result) {

			if (result.get(0).getStatus().equals("success")) {
				// Columns are emptied and the reload starts again at page 1, because the waterfall
				// appends rather than replaces.
				for (int i = 0; i < column_count; i++) {
					waterfall_items.get(i).removeAllViews();
				}
				loaded_count = 1;
				((UserFragmentActivity) MyCollectionActivity.this.getActivity())
						.update(1);
				Toast.makeText(MyCollectionActivity.this.getActivity(), "删除成功", Toast.LENGTH_LONG)
						.show();
				// Forces idea mode so the reload refills the emptied waterfall.
				type = 1;
				RecommendAsyncTask rat = new RecommendAsyncTask(
						MyCollectionActivity.this.getActivity(), R.string.loadMsg,
						R.string.errorMsg);
				rat.execute();

			} else {

				Toast.makeText(MyCollectionActivity.this.getActivity(), "删除失败", Toast.LENGTH_LONG)
						.show();

			}
		}

	}

	class LikeAsyncTask extends
			BaseAsyncTask<String, List<Article_Like_Action_Bean>> {

		public LikeAsyncTask(Activity activity, int loadingMsg, int failMsg) {
			super(activity, loadingMsg, failMsg);
		}

		@Override
		public List<Article_Like_Action_Bean> doInBackground(String... params) {
			ChildHoodDao ch = new ChildHoodImpl();
			return ch
					.GetArticle_Like_Action(
							params[0],
							SaveUser.getData(MyCollectionActivity.this.getActivity()).getString("userid", null));
		}

		@Override
		public void doSomethingWithResult(List<Article_Like_Action_Bean> result) {

			result.get(0).getStatus();
		}

	}

	public void loadFooter(View footer) {

	}

}
