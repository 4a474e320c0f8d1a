/*
 * Shows an article's comments a page at a time and posts new ones. onCreate reads the article id
 * and hooks the list to a CommentsViewAdpter, whose row callback opens UserFragmentActivity with
 * the row's tag as "touser", then starts ListAsyncTask for page 1. Paging and the send button
 * share three pieces of state: the page counter, the more flag and the comments list. Scrolling to
 * the last row loads page+1. A successful post sets page back to 1 and reloads, which clears the
 * list first. Every list change goes through the one comments list handed to the adapter.
 */
package com.privodex.kid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.privodex.kid.adpter.CommentsViewAdpter;
import com.privodex.kid.bean.Article_Comment_Action_Bean;
import com.privodex.kid.bean.Article_Comment_List_Bean;
import com.privodex.kid.bean.Comment;
import com.privodex.kid.mainactivity.UserFragmentActivity;
import com.privodex.kid.util.BaseAsyncTask;
import com.privodex.kid.util.SaveUser;
import com.privodex.kid.web.AsyncImageLoader;
import com.privodex.kid.web.ChildHoodDao;
import com.privodex.kid.web.ChildHoodImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments of the article in the extra "aid", page by page, with a box to post one. A row opens
 * the commenter's page. CommentActivity is the same screen.
 */
public class CommentInspirationActivity extends Activity
{
	String			aid;
	/**
	 * Page to fetch next; it starts at 1 and only grows through scrolling, until a successful post
	 * resets it.
	 */
	int				page	= 1;
	/** False while a page is loading and after an empty page, so scrolling asks for no more. */
	boolean			more	= false;
	/**
	 * Every loaded row in order; the adapter keeps this same list, so clearing or appending here
	 * is what the screen shows after setList.
	 */
	List<Comment>	comments	= new ArrayList<Comment>();
	CommentsViewAdpter	cva;
	EditText		edt;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_view);
		aid = getIntent().getExtras().getString("aid");
		edt = (EditText) findViewById(R.id.comment_view_edittext);
		ListView lv = (ListView) findViewById(R.id.comment_view_list);
		cva = new CommentsViewAdpter(this, lv, new CommentsViewAdpter.Comment_cb()
		{
			@Override
			public void skiptouser(String tag)
			{
				Intent it = new Intent(CommentInspirationActivity.this, UserFragmentActivity.class);
				it.putExtra("touser", tag);
				startActivity(it);
			}
		});
		lv.setAdapter(cva);
		lv.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Fires only once scrolling stops with the last row on screen, and only while more
				// is true, so a fling past the end asks once.
				if (scrollState == SCROLL_STATE_IDLE && more && view.getLastVisiblePosition() == view.getCount() - 1)
				{
					more = false;
					page++;
					ListAsyncTask lat = new ListAsyncTask(CommentInspirationActivity.this, R.string.loadMsg, R.string.errorMsg);
					// Paging loads turn the progress flag off; the first load and the reload after
					// posting keep the task's default.
					lat.setProgressFlag(false);
					lat.execute();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});
		((ImageButton) findViewById(R.id.work_view_l)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		((Button) findViewById(R.id.comment_view_ibutton)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Whitespace-only text counts as empty, and the login check comes second, so an
				// empty box never opens Login.
				if (edt.getText().toString().trim().equals(""))
				{
					Toast.makeText(getApplicationContext(), "评论内容不能为空！", Toast.LENGTH_SHORT).show();
				}
				else if (InspirationInfoActivity.logined(CommentInspirationActivity.this))
				{
					new SendAsyncTask(CommentInspirationActivity.this, R.string.loadMsg, R.string.errorMsg).execute();
				}
			}
		});
		// First load for page 1; more stays false until it returns, so no scroll can ask for page
		// 2 before it.
		new ListAsyncTask(this, R.string.loadMsg, R.string.errorMsg).execute();
	}

	class ListAsyncTask extends BaseAsyncTask<String, List<Article_Comment_List_Bean>>
	{
		public ListAsyncTask(Activity activity, int loadingMsg, int failMsg)
		{
			super(activity, loadingMsg, failMsg);
		}

		@Override
		public List<Article_Comment_List_Bean> doInBackground(String... params)
		{
			ChildHoodDao ch = new ChildHoodImpl();
			List<Article_Comment_List_Bean> beans = ch.GetArticle_Comment_List(aid, String.valueOf(page));
			if (beans == null)
				return beans;
			// Warms the shared image cache, so the adapter finds the avatars there at once.
			AsyncImageLoader ail = new AsyncImageLoader();
			for (Comment c : beans.get(0).getComment())
			{
				ail.getHttpBitmap(c.getPhoto());
			}
			return beans;
		}

		@Override
		public void doSomethingWithResult(List<Article_Comment_List_Bean> result)
		{
			// Page 1 replaces the rows (first load and after posting); later pages append.
			if (page == 1)
				comments.clear();
			comments.addAll(result.get(0).getComment());
			// An empty page ends paging: e.g. page 3 returns 0 rows, more becomes false, and page
			// stays 3 until a post resets it.
			more = result.get(0).getComment().size() > 0;
			cva.setList(comments);
		}
	}

	class SendAsyncTask extends BaseAsyncTask<String, List<Article_Comment_Action_Bean>>
	{
		public SendAsyncTask(Activity activity, int loadingMsg, int failMsg)
		{
			super(activity, loadingMsg, failMsg);
		}

		@Override
		public List<Article_Comment_Action_Bean> doInBackground(String... params)
		{
			ChildHoodDao ch = new ChildHoodImpl();
			// The user id comes from the saved login, which the click handler checked just before
			// starting this task; the text is trimmed as in that check.
			return ch.GetArticle_Comment_Action(aid,
					SaveUser.getData(CommentInspirationActivity.this).getString("userid", null), edt.getText().toString().trim());
		}

		@Override
		public void doSomethingWithResult(List<Article_Comment_Action_Bean> result)
		{
			if (result.get(0).getStatus().equals("success"))
			{
				Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
				edt.setText("");
				// Back to page 1 so the reload replaces the list and shows the new comment with
				// the rest of the first page.
				page = 1;
				new ListAsyncTask(CommentInspirationActivity.this, R.string.loadMsg, R.string.errorMsg).execute();
			}
			else
			{
				Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
