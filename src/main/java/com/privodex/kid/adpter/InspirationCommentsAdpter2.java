/*
 * Binds Comments items to rows of nickname, comment text and an avatar, with no tap handling on
 * the avatar. Rows are reused through a ViewHolder kept in the view's tag. Avatars come from the
 * list stored in the shared map under the id given at construction, matched to rows by position.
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

public class InspirationCommentsAdpter2 extends ArrayListAdapter<Comments> 
{
	ListView listView = null;
	HashMap<String,List<Drawable>> drawablemap;

	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();	
	String id;
	public interface CallBack
	{
		void skiptouser(String member_id);
	}
	public InspirationCommentsAdpter2(Activity context, ListView lv, 
			HashMap<String, List<Drawable>> drawablemap, String id)
	{
		super(context);
		this.listView = lv;
		this.drawablemap = drawablemap;
		this.id = id;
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

		// When the map has no entry for id, no avatar is set and each row keeps what the layout or
		// its earlier use left.
		List<Drawable> drawlist = drawablemap.get(id);
		
		// The avatar is tagged with the member id and the nickname view with the shared id.
		holder.comment_img.setTag(comments.getMember_id());
		
		holder.comment_user.setText(comments.getNickname());
		holder.comment_comment.setText(comments.getComment());
		holder.comment_user.setTag(id);
		
		if( drawlist != null )
		{
			// Position indexes the drawable list directly, so the list needs an entry for each
			// comment row; e.g. four comments need four entries.
			Drawable cachedImage = drawlist.get(position);
			if (cachedImage != null) {
				holder.comment_img.setBackgroundDrawable(cachedImage);
				}
		}

		
		return v;
	}

}
