/*
 * Shows a topic as swipeable pages of picture and text, with favourite and share buttons. onCreate
 * reads the topic id and starts DetailAsyncTask, which fetches the topic and downloads every page
 * picture in the background. The result then builds a PagerAdapter over the pages. The draws and
 * pages lists are read side by side by position, and detail is kept for the share picture.
 */
package com.privodex.kid;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.privodex.kid.bean.Category_Topic_Bean;
import com.privodex.kid.bean.Pages;
import com.privodex.kid.bean.Topic_Detail_Bean;
import com.privodex.kid.util.BaseAsyncTask;
import com.privodex.kid.util.BitmapJointUtil;
import com.privodex.kid.util.SaveUser;
import com.privodex.kid.web.AsyncImageLoader;
import com.privodex.kid.web.ChildHoodDao;
import com.privodex.kid.web.ChildHoodImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Topic for the extra "top_id": one swipeable page (picture and text) per Pages, and a favourite
 * button that asks for Login first.
 */
public class Topic_Detail extends Activity
{
	String			top_id;
	ViewPager		vp;
	/**
	 * Page pictures in page order, so index i belongs to page i; filled once, by the single load
	 * in onCreate.
	 */
	List<Drawable>	draws	= new ArrayList<Drawable>();
	List<Topic_Detail_Bean>	detail;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_detail);
		top_id = getIntent().getExtras().getString("top_id");
		vp = (ViewPager) findViewById(R.id.topic_detail_vp);
		((ImageButton) findViewById(R.id.topic_detail_ibtn1)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		((Button) findViewById(R.id.topic_detail_ibtn2)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Same favourite task as the article screen, with this topic's id as target.
				if (InspirationInfoActivity.logined(Topic_Detail.this))
					new InspirationInfoActivity.FavoriteAsyncTask(Topic_Detail.this, R.string.loadMsg, R.string.errorMsg).execute("0", top_id);
			}
		});
		((ImageButton) findViewById(R.id.topic_detail_ibtn3)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new InspirationInfoActivity.ShareAsyncTask(Topic_Detail.this, R.string.loadMsg, R.string.errorMsg)
				{
					@Override
					void draw(BitmapJointUtil util, String path)
					{
						// Renders the topic from the static content and bitmap on
						// Category_Topic_Bean together with detail, then saves it as PNG at the
						// share path; detail is null before the load returns.
						BitmapJointUtil.saveBitmap2PNG(util.topicDraw(Category_Topic_Bean.content,
								Category_Topic_Bean.bitmap, detail), path);
					}
				}.execute();
			}
		});
		new DetailAsyncTask(this, R.string.loadMsg, R.string.errorMsg).execute();
	}

	class DetailAsyncTask extends BaseAsyncTask<String, List<Topic_Detail_Bean>>
	{
		public DetailAsyncTask(Activity activity, int loadingMsg, int failMsg)
		{
			super(activity, loadingMsg, failMsg);
		}

		@Override
		public List<Topic_Detail_Bean> doInBackground(String... params)
		{
			ChildHoodDao ch = new ChildHoodImpl();
			List<Topic_Detail_Bean> beans = ch.GetTopic_Detail(top_id,
					SaveUser.getData(Topic_Detail.this).getString("userid", null));
			if (beans == null)
				return beans;
			// One picture per page, in page order.
			AsyncImageLoader ail = new AsyncImageLoader();
			for (Pages p : beans.get(0).getPages())
			{
				draws.add(ail.getHttpBitmap(p.getPhoto()));
			}
			return beans;
		}

		@Override
		public void doSomethingWithResult(List<Topic_Detail_Bean> result)
		{
			detail = result;
			// Held as final so the anonymous adapter below can read it.
			final List<Pages> pages = result.get(0).getPages();
			vp.setAdapter(new PagerAdapter()
			{
				@Override
				public int getCount()
				{
					return pages.size();
				}

				@Override
				public boolean isViewFromObject(View view, Object object)
				{
					// The page view itself is the key instantiateItem returns, so identity is the
					// match.
					return view == object;
				}

				@Override
				public Object instantiateItem(ViewGroup container, int position)
				{
					// A fresh view per page each time the pager asks; the layout is inflated
					// without a parent and added by hand below.
					View v = getLayoutInflater().inflate(R.layout.topic_detail_view, null);
					((ImageView) v.findViewById(R.id.topic_detail_view_iv)).setImageDrawable(draws.get(position));
					((TextView) v.findViewById(R.id.topic_detail_view_tv)).setText(pages.get(position).getContent());
					container.addView(v);
					return v;
				}

				@Override
				public void destroyItem(ViewGroup container, int position, Object object)
				{
					// Removes the view added in instantiateItem once the pager drops that page.
					container.removeView((View) object);
				}
			});
		}
	}
}
