/*
 * Binds Comments items to rows with nickname, comment text and an avatar that reports the member
 * id through CallBack when tapped. Avatars are not loaded here. They come from a list in the
 * shared map, looked up by the single id given at construction and indexed by row position, so
 * that list's order must match mList's. When that id has no list, this adapter sets no avatar.
 */
package com.privodex.kid.adpter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privodex.kid.R;
import com.privodex.kid.bean.Comments;
import com.privodex.kid.web.AsyncImageLoader;

import java.util.HashMap;
import java.util.List;

public class InspirationCommentsAdpter extends ArrayListAdapter<Comments> 
{
	ListView listView = null;
	HashMap<String,List<Drawable>> drawablemap;
	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();	
	/**
	 * One key for all rows, so every row reads from the same drawable list.
	 */
	String id;

	public interface CallBack
	{
		void skiptouser(String member_id);
	}

	CallBack cb;
	public InspirationCommentsAdpter(Activity context, ListView lv, 
			HashMap<String, List<Drawable>> drawablemap, String id, CallBack cb)
	{
		super(context);
		this.listView = lv;
		this.drawablemap = drawablemap;
		this.id = id;
		this.cb = cb;
	}
	static class ViewHolder
	{
		TextView comment_user;
		TextView comment_time;
		TextView comment_comment;
		ImageView comment_img;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		ViewHolder holder;
		
		if (v == null)
		{
			v = mContext.getLayoutInflater().inflate(R.layout.inspiration_comments_view, null);
			holder = new ViewHolder();
			holder.comment_user = (TextView) v.findViewById(R.id.inspiration_comments_view_tv1);
			holder.comment_comment = (TextView) v.findViewById(R.id.inspiration_comments_view_tv2);
			holder.comment_img = (ImageView)v.findViewById(R.id.inspiration_comments_view_iv);
			
			
			v.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) v.getTag();
		}

		Comments comments = mList.get(position);

		// Looked up again on each call, so a list the caller puts in the map later is used from
		// the next bind.
		List<Drawable> drawlist = drawablemap.get(id);
		holder.comment_img.setTag(comments.getMember_id());
		holder.comment_user.setText(comments.getNickname());
		holder.comment_comment.setText(comments.getComment());
		holder.comment_user.setTag(id);
		
		holder.comment_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tapped view is the avatar, tagged with the member id above, so cb receives
				// that id.
				cb.skiptouser(v.getTag().toString());
				
			}
		});
		
		if( drawlist != null )
		{
			// The list needs an entry for every comment row; e.g. the fourth of five comments
			// reads index 3. A null entry leaves whatever background the reused row already had.
			Drawable cachedImage = drawlist.get(position);
			if (cachedImage != null) {
				holder.comment_img.setBackgroundDrawable(cachedImage);
				}
		}
		
		
		return v;
	}
	
	
	

}
