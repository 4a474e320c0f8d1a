/*
 * Binds Comments items to rows showing nickname, content, time and an avatar, with row backgrounds
 * alternating by position. Avatars come from the map passed in at construction, keyed by member
 * id, so a member missing from the map gets a null background. The row is reused through a
 * ViewHolder kept in its tag.
 */
package com.privodex.kid.adpter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privodex.kid.R;
import com.privodex.kid.bean.Comments;
import com.privodex.kid.web.AsyncImageLoader;

import java.util.HashMap;

public class CommentsAdpter extends ArrayListAdapter<Comments>
{
	/**
	 * The caller's map is kept by reference, so avatars the caller adds later show on the next
	 * bind of a row.
	 */
	HashMap<String,Drawable> hm;
	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	public CommentsAdpter(Activity context,HashMap<String,Drawable> hm)
	{
		super(context);
		this.hm = hm;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		// 复用Holder
		try
		{
			Comments info = mList.get(position);
			ViewHolder vh;
			// Text, tag, avatar and background are set on every call, so a reused row shows this
			// comment.
			if (v == null)
			{
				v = LayoutInflater.from(mContext).inflate(R.layout.inspiration_info_comment, null);
				vh = new ViewHolder();
				vh.tv = (TextView) v.findViewById(R.id.inspiration_info_comment_tv1);
				vh.tv2 = (TextView) v.findViewById(R.id.inspiration_info_comment_tv2);
				vh.tv3 = (TextView)v.findViewById(R.id.inspiration_info_comment_tv3);
				vh.img1 = (ImageView)v.findViewById(R.id.inspiration_info_comment_iv);
				v.setTag(vh);
			}
			else
			{
				vh = (ViewHolder) v.getTag();
			}
			// Even positions get a white background, odd ones the layout's grey.
			if(position%2 == 0)
			{
				v.setBackgroundColor(Color.WHITE);
			}
			else
			{
				// An opaque ARGB value; a background is set on every call, so a reused row never
				// keeps the colour of its previous position.
				v.setBackgroundColor(0xFFF5F5F5);
			}
			vh.img1.setTag(info.getPhoto());
			vh.tv.setText(info.getNickname());
			vh.tv2.setText(info.getContent());
			vh.tv3.setText(info.getTime());
			
			
			vh.img1.setBackgroundDrawable(hm.get(info.getMember_id()));
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return v;
	}

	static class ViewHolder
	{
		ImageView img1;
		TextView tv,tv2,tv3;
	}
}
