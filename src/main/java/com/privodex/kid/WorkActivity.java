/*
 * Shows one DIY work: author avatar and name, title, caption, a photo gallery and comments, with
 * share and, on one's own works, delete. onCreate reads the work id, wires the buttons and starts
 * DetailAsyncTask. That task fetches the work and downloads the author avatar and one avatar per
 * comment before filling the screen. RemoveAsyncTask deletes the work, flags MyWorkAcitivity to
 * reload and closes this screen.
 */
package com.privodex.kid;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privodex.kid.adpter.RecommendImageAdapter;
import com.privodex.kid.adpter.WorkCommentsAdpter;
import com.privodex.kid.bean.Comments;
import com.privodex.kid.bean.Diy_Detail_Bean;
import com.privodex.kid.bean.Diy_Remove_Action_Bean;
import com.privodex.kid.util.BaseAsyncTask;
import com.privodex.kid.util.BitmapJointUtil;
import com.privodex.kid.util.FocusGallery;
import com.privodex.kid.util.SaveUser;
import com.privodex.kid.web.AsyncImageLoader;
import com.privodex.kid.web.ChildHoodDao;
import com.privodex.kid.web.ChildHoodImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * A DIY work (extra "diy_id"): photos, title, caption, author and comments. "diy_user_id" is null
 * on one's own list, and only then the delete button shows.
 */
public class WorkActivity extends Activity
{
	String			diy_id;
	Drawable		avatar;
	/**
	 * Commenter avatars, one per comment in comment order, so WorkCommentsAdpter can pair row i
	 * with picture i.
	 */
	List<Drawable>	draws	= new ArrayList<Drawable>();
	FocusGallery	gallery;
	/**
	 * Null until the detail load returns; the share drawing reads it.
	 */
	List<Diy_Detail_Bean>	detail;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_view);
		diy_id = getIntent().getExtras().getString("diy_id");
		gallery = (FocusGallery) findViewById(R.id.gallery);
		((ImageButton) findViewById(R.id.work_view_l)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		Button del = (Button) findViewById(R.id.ib_delete);
		del.setVisibility(getIntent().getExtras().getString("diy_user_id") == null ? View.VISIBLE : View.GONE);
		del.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// One tap starts the delete request for this work with the saved user id.
				new RemoveAsyncTask(WorkActivity.this, R.string.loadMsg, R.string.errorMsg).execute();
			}
		});
		((ImageButton) findViewById(R.id.work_view_ibtn)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new InspirationInfoActivity.ShareAsyncTask(WorkActivity.this, R.string.loadMsg, R.string.errorMsg)
				{
					@Override
					void draw(BitmapJointUtil util, String path)
					{
						util.drawWork(detail, path);
					}
				}.execute();
			}
		});
		new DetailAsyncTask(this, R.string.loadMsg, R.string.errorMsg).execute();
	}

	class DetailAsyncTask extends BaseAsyncTask<String, List<Diy_Detail_Bean>>
	{
		public DetailAsyncTask(Activity activity, int loadingMsg, int failMsg)
		{
			super(activity, loadingMsg, failMsg);
		}

		@Override
		public List<Diy_Detail_Bean> doInBackground(String... params)
		{
			ChildHoodDao ch = new ChildHoodImpl();
			// The saved user id goes with the request and is null when nobody is logged in.
			List<Diy_Detail_Bean> beans = ch.GetDiy_Detail(diy_id, SaveUser.getData(WorkActivity.this).getString("userid", null));
			if (beans == null)
				return beans;
			// Author avatar, and one commenter avatar per row as WorkCommentsAdpter wants them.
			AsyncImageLoader ail = new AsyncImageLoader();
			// Author and comment avatars are fetched before the result, so the UI step only sets
			// drawables that are already downloaded.
			avatar = ail.getHttpBitmap(beans.get(0).getMember_photo());
			for (Comments c : beans.get(0).getComments())
			{
				draws.add(ail.getHttpBitmap(c.getPhoto()));
			}
			return beans;
		}

		@Override
		public void doSomethingWithResult(List<Diy_Detail_Bean> result)
		{
			detail = result;
			Diy_Detail_Bean b = result.get(0);
			((ImageView) findViewById(R.id.work_view_iv)).setImageDrawable(avatar);
			((TextView) findViewById(R.id.work_view_tv4)).setText(b.getNickname());
			((TextView) findViewById(R.id.work_view_tv2)).setText(b.getTitle());
			((TextView) findViewById(R.id.work_view_tv3)).setText(b.getComment());
			// Gallery items get half the screen width, e.g. 540 px on a 1080 px wide screen.
			RecommendImageAdapter ria = new RecommendImageAdapter(WorkActivity.this,
					getResources().getDisplayMetrics().widthPixels / 2, gallery);
			gallery.setAdapter(ria);
			ria.setList(b.getPhotos());
			ListView lv = (ListView) findViewById(R.id.work_view_lv);
			// Built with the draws list filled in the background, so each row finds its avatar
			// already downloaded.
			WorkCommentsAdpter wca = new WorkCommentsAdpter(WorkActivity.this, draws);
			lv.setAdapter(wca);
			// Comments are set after the adapter has its avatars, keeping the index order between
			// the two lists.
			wca.setList(b.getComments());
		}
	}

	class RemoveAsyncTask extends BaseAsyncTask<String, List<Diy_Remove_Action_Bean>>
	{
		public RemoveAsyncTask(Activity activity, int loadingMsg, int failMsg)
		{
			super(activity, loadingMsg, failMsg);
		}

		@Override
		public List<Diy_Remove_Action_Bean> doInBackground(String... params)
		{
			ChildHoodDao ch = new ChildHoodImpl();
			// The server gets this work id and the saved user id; the delete button only shows on
			// one's own list.
			return ch.GetDiy_Remove_Action(diy_id, SaveUser.getData(WorkActivity.this).getString("userid", null));
		}

		@Override
		public void doSomethingWithResult(List<Diy_Remove_Action_Bean> result)
		{
			if (result.get(0).getStatus().equals("success"))
			{
				Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
				// MyWorkAcitivity reloads its list on its next onResume.
				MyWorkAcitivity.tag = 1;
				// Closes only on success; on failure the work stays on screen with a toast.
				finish();
			}
			else
			{
				Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
