/*
 * Shows one article and lets a logged-in member like it, favourite it, comment on it or share a
 * picture of it. onCreate only reads the article id and wires the buttons. onResume starts
 * DetailAsyncTask, which downloads the article, its photo and the commenter avatars off the UI
 * thread, then fills the views and both the step and comment lists. The liked flag and the like
 * count on screen are the state LikeAsyncTask toggles. logined, setLvHeight, FavoriteAsyncTask and
 * ShareAsyncTask are static, so Topic_Detail, WorkActivity and the comment screen reuse them.
 */
package com.privodex.kid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privodex.kid.adpter.CommentsAdpter;
import com.privodex.kid.adpter.ProgressAdpter;
import com.privodex.kid.bean.Article_Detail_Bean;
import com.privodex.kid.bean.Article_Like_Action_Bean;
import com.privodex.kid.bean.Comments;
import com.privodex.kid.bean.Favorite_Action_Bean;
import com.privodex.kid.bean.Stuff;
import com.privodex.kid.util.BaseAsyncTask;
import com.privodex.kid.util.BitmapJointUtil;
import com.privodex.kid.util.SaveUser;
import com.privodex.kid.web.AsyncImageLoader;
import com.privodex.kid.web.ChildHoodDao;
import com.privodex.kid.web.ChildHoodImpl;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Article ("idea") detail for the extra "param" (article id): photo, title, content, materials,
 * steps and comments, with like, favourite and comment buttons that ask for Login first.
 */
public class InspirationInfoActivity extends Activity
{
	String			aid;
	/**
	 * Server's liked flag, "1" for liked; each detail load sets it and each successful like flips
	 * it.
	 */
	String			liked;
	Drawable		photo;
	/**
	 * Commenter avatars keyed by member id, filled in the background and read by CommentsAdpter;
	 * the same map lives across reloads, so a later load overwrites entries for the same member.
	 */
	HashMap<String, Drawable>	hm	= new HashMap<String, Drawable>();
	ImageView		iv;
	TextView		tv_title, tv_content, tv_stuff, liketv;
	ImageButton		like_ibtn;
	ListView		lv, lv2;
	/**
	 * Null until the first detail load returns; the share button draws from it.
	 */
	List<Article_Detail_Bean>	detail;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inspiration_info);
		aid = getIntent().getExtras().getString("param");
		iv = (ImageView) findViewById(R.id.inspiration_info_iv1);
		tv_title = (TextView) findViewById(R.id.inspiration_info_tv2);
		tv_content = (TextView) findViewById(R.id.inspiration_info_tv3);
		tv_stuff = (TextView) findViewById(R.id.inspiration_info_tv4);
		liketv = (TextView) findViewById(R.id.inspiration_info_liketv);
		like_ibtn = (ImageButton) findViewById(R.id.inspiration_info_like_ibtn);
		lv = (ListView) findViewById(R.id.inspiration_info_lv1);
		lv2 = (ListView) findViewById(R.id.inspiration_info_lv2);
		((ImageButton) findViewById(R.id.inspiration_info_ibtn1)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		like_ibtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (logined(InspirationInfoActivity.this))
					new LikeAsyncTask(InspirationInfoActivity.this, R.string.loadMsg, R.string.errorMsg).execute();
			}
		});
		((Button) findViewById(R.id.inspiration_info_ibtn2)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (logined(InspirationInfoActivity.this))
					new FavoriteAsyncTask(InspirationInfoActivity.this, R.string.loadMsg, R.string.errorMsg).execute("1", aid);
			}
		});
		((ImageButton) findViewById(R.id.inspiration_info_ibtn3)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new ShareAsyncTask(InspirationInfoActivity.this, R.string.loadMsg, R.string.errorMsg)
				{
					@Override
					void draw(BitmapJointUtil util, String path)
					{
						// Draws from detail as loaded; the drawing itself runs in the task's
						// background step.
						util.drawInspiration(detail, path);
					}
				}.execute();
			}
		});
		((Button) findViewById(R.id.inspiration_info_comment_ibtn)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (logined(InspirationInfoActivity.this))
				{
					Intent it = new Intent(InspirationInfoActivity.this, CommentInspirationActivity.class);
					it.putExtra("aid", aid);
					startActivity(it);
				}
			}
		});
	}

	/** Loads the article each time the screen comes to the front, so a login or a new comment shows. */
	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs after onCreate too, so this is also the first load.
		new DetailAsyncTask(this, R.string.loadMsg, R.string.errorMsg).execute();
	}

	/** Opens Login and returns false when nobody is logged in. */
	static boolean logined(Activity a)
	{
		// The user id stored by SaveUser is the only login test. Login is started but not waited
		// for, so callers skip their action and the user taps again after logging in.
		if (SaveUser.getData(a).getString("userid", null) == null)
		{
			a.startActivity(new Intent(a, Login.class));
			return false;
		}
		return true;
	}

	/** Gives a ListView inside a ScrollView the height of all its rows. */
	static void setLvHeight(ListView lv)
	{
		ListAdapter a = lv.getAdapter();
		// Rows get the screen width as an upper bound and an unspecified height (a spec of 0), so
		// each reports its full wrapped height.
		int w = View.MeasureSpec.makeMeasureSpec(lv.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
		int h = 0;
		for (int i = 0; i < a.getCount(); i++)
		{
			// A fresh row per position with no recycled view, built only to be measured.
			View item = a.getView(i, null, lv);
			item.measure(w, 0);
			h += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams lp = lv.getLayoutParams();
		// Rows plus the dividers between them: three rows of 100 px with 2 px dividers give 300 +
		// 2 × 2 = 304, and an empty adapter gives 0. The adapter must be set before this call.
		lp.height = h + lv.getDividerHeight() * Math.max(0, a.getCount() - 1);
		lv.setLayoutParams(lp);
	}

	class DetailAsyncTask extends BaseAsyncTask<String, List<Article_Detail_Bean>>
	{
		public DetailAsyncTask(Activity activity, int loadingMsg, int failMsg)
		{
			super(activity, loadingMsg, failMsg);
		}

		@Override
		public List<Article_Detail_Bean> doInBackground(String... params)
		{
			ChildHoodDao ch = new ChildHoodImpl();
			List<Article_Detail_Bean> beans = ch.GetArticle_Detail(aid,
					SaveUser.getData(InspirationInfoActivity.this).getString("userid", null));
			if (beans == null)
				return beans;
			// Photo and commenter avatars are fetched here, off the UI thread.
			AsyncImageLoader ail = new AsyncImageLoader();
			// photo and hm are written here on the worker thread and read in doSomethingWithResult
			// after it.
			photo = ail.getHttpBitmap(beans.get(0).getPhoto());
			for (Comments c : beans.get(0).getComments())
			{
				hm.put(c.getMember_id(), ail.getHttpBitmap(c.getPhoto()));
			}
			return beans;
		}

		@Override
		public void doSomethingWithResult(List<Article_Detail_Bean> result)
		{
			detail = result;
			Article_Detail_Bean b = result.get(0);
			iv.setImageDrawable(photo);
			tv_title.setText(b.getTitle());
			tv_content.setText(b.getContent());
			StringBuilder sb = new StringBuilder();
			// Material titles go one per line; the final trim drops the last newline.
			for (Stuff s : b.getStuff())
			{
				sb.append(s.getTitle()).append("\n");
			}
			tv_stuff.setText(sb.toString().trim());
			liked = b.getLiked();
			liketv.setText(b.getLike());
			// Only "1" draws the filled heart; any other value, null included, draws the empty
			// one.
			like_ibtn.setBackgroundResource("1".equals(liked) ? R.drawable.heart_1 : R.drawable.heart_0);
			// New adapters on each load, so a reload after onResume replaces the old rows rather
			// than adding to them.
			ProgressAdpter pa = new ProgressAdpter(InspirationInfoActivity.this, lv);
			lv.setAdapter(pa);
			pa.setList(b.getProgress());
			// Heights are set after setList so the rows measured are the new ones.
			setLvHeight(lv);
			CommentsAdpter ca = new CommentsAdpter(InspirationInfoActivity.this, hm);
			lv2.setAdapter(ca);
			ca.setList(b.getComments());
			setLvHeight(lv2);
		}
	}

	class LikeAsyncTask extends BaseAsyncTask<String, List<Article_Like_Action_Bean>>
	{
		public LikeAsyncTask(Activity activity, int loadingMsg, int failMsg)
		{
			super(activity, loadingMsg, failMsg);
		}

		@Override
		public List<Article_Like_Action_Bean> doInBackground(String... params)
		{
			ChildHoodDao ch = new ChildHoodImpl();
			return ch.GetArticle_Like_Action(aid, SaveUser.getData(InspirationInfoActivity.this).getString("userid", null));
		}

		@Override
		public void doSomethingWithResult(List<Article_Like_Action_Bean> result)
		{
			// As on the waterfall: the old liked flag decides the direction, and the count moves by
			// one locally.
			if (result.get(0).getStatus().equals("success"))
			{
				// The count comes from the text on screen, so it must be decimal digits; e.g. 5
				// with liked "0" becomes 6 and liked "1".
				int n = Integer.valueOf(liketv.getText().toString());
				if ("1".equals(liked))
				{
					liked = "0";
					like_ibtn.setBackgroundResource(R.drawable.heart_0);
					liketv.setText(String.valueOf(n - 1));
					Toast.makeText(InspirationInfoActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
				}
				else
				{
					liked = "1";
					like_ibtn.setBackgroundResource(R.drawable.heart_1);
					liketv.setText(String.valueOf(n + 1));
					Toast.makeText(InspirationInfoActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(InspirationInfoActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** Favourite toggle, params (type, target id): "1" = article, "0" = topic (Topic_Detail). */
	static class FavoriteAsyncTask extends BaseAsyncTask<String, List<Favorite_Action_Bean>>
	{
		public FavoriteAsyncTask(Activity activity, int loadingMsg, int failMsg)
		{
			super(activity, loadingMsg, failMsg);
		}

		@Override
		public List<Favorite_Action_Bean> doInBackground(String... params)
		{
			// Static class: it uses the task's inherited mActivity instead of an outer instance,
			// which lets Topic_Detail run it with its own activity.
			ChildHoodDao ch = new ChildHoodImpl();
			// the server toggles the favourite
			return ch.GetFavorite_Action(SaveUser.getData(mActivity).getString("userid", null), params[0], params[1]);
		}

		@Override
		public void doSomethingWithResult(List<Favorite_Action_Bean> result)
		{
			// Only a toast follows; no button or count on the screen changes, whichever the
			// status.
			Toast.makeText(mActivity,
					result.get(0).getStatus().equals("success") ? "提交成功" : "提交失败", Toast.LENGTH_SHORT).show();
		}
	}

	/** Draws the screen's share picture off the UI thread into /sdcard/share.png for Android's share. */
	static abstract class ShareAsyncTask extends BaseAsyncTask<String, File>
	{
		public ShareAsyncTask(Activity activity, int loadingMsg, int failMsg)
		{
			super(activity, loadingMsg, failMsg);
		}

		/**
		 * Subclasses write the picture to path, each screen supplying its own drawing from its
		 * loaded detail.
		 */
		abstract void draw(BitmapJointUtil util, String path);

		@Override
		public File doInBackground(String... params)
		{
			File file = new File("/sdcard/share.png");
			draw(new BitmapJointUtil(mActivity), file.getPath());
			return file;
		}

		@Override
		public void doSomethingWithResult(File result)
		{
			Intent it = new Intent(Intent.ACTION_SEND);
			it.setType("image/png");
			// The share target receives a file Uri for the same fixed path, so each share
			// overwrites the previous picture.
			it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(result));
			mActivity.startActivity(Intent.createChooser(it, "分享"));
		}
	}
}
