/*
 * Binds Comment items to rows that show "nickname:content" and a time. A tap on the row reports
 * the member id through the Comment_cb given at construction. Every call inflates a fresh row and
 * ignores convertView, so no view state carries over between rows. Avatars come from an
 * AsyncImageLoader, and a finished load with an image triggers notifyDataSetChanged so the list
 * binds its rows again.
 */
package com.privodex.kid.adpter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privodex.kid.R;
import com.privodex.kid.bean.Comment;
import com.privodex.kid.web.AsyncImageLoader;

public class CommentsViewAdpter extends ArrayListAdapter<Comment> {
	ListView listView;
	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	Context context;
	/**
	 * cb is stored and called on every row tap; a null cb would throw only when a row is tapped.
	 */
	public CommentsViewAdpter(Activity context, ListView listView,Comment_cb cb) {
		super(context);
		this.listView = listView;
		this.context = context;
		this.cb = cb;
	}
	
	Comment_cb cb;
	public interface Comment_cb
	{
		void skiptouser(String tag);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Comment info = mList.get(position);

		v = LayoutInflater.from(mContext).inflate(
				R.layout.comment_list_view, null);
		ViewHolder vh = new ViewHolder();
		vh.tv = (TextView) v.findViewById(R.id.comment_list_view_tv);
		vh.tv2 = (TextView) v.findViewById(R.id.comment_list_view_tv2);
		vh.img1 = (ImageView) v.findViewById(R.id.comment_list_view_iv);
		vh.ll = (RelativeLayout)v.findViewById(R.id.comment_list_view_ll);
		vh.ll.setTag(info.getMember_id());
		vh.img1.setTag(info.getPhoto());
		// The text view's tag is the article comment id, or the diy comment id when the article
		// comment id is the empty string; a null article comment id would throw here.
		if(info.getArticle_comment_id().equals("")){
			vh.tv.setTag(info.getDiy_comment_id());	
		}else{
			vh.tv.setTag(info.getArticle_comment_id());
		}
		
		// Packs member id and nickname into one tag, e.g. member 42 named kid gives "42,kid".
		vh.tv2.setTag(info.getMember_id() + "," + info.getNickname());
		vh.tv.setText(info.getNickname() + ":" + info.getContent());
		vh.tv2.setText(info.getTime());
		
		
		
		
		vh.ll.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// The tapped view is the RelativeLayout tagged with the member id above, so that
				// id is what the callback receives.
				cb.skiptouser(v.getTag().toString());
				
			}
		});
		
		// A photo not yet cached loads off the UI thread; the rows are drawn again once it is in.
		// A null result leaves the avatar without a background.
		Drawable cachedImage = asyncImageLoader
				.loadDrawable(info.getPhoto(), new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						if (imageDrawable != null) notifyDataSetChanged();
					}
				});
				 if (cachedImage != null) {
						vh.img1.setBackgroundDrawable(cachedImage);
				  }

			

		return v;
	}

	static class ViewHolder {
		ImageView img1;
		TextView tv, tv2;
		RelativeLayout ll;
	}

}
