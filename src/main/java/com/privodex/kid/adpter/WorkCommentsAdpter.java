/*
 * Binds each Comments item to a row with the commenter's nickname, the comment text and its time,
 * plus an avatar taken from draws at the same position. The caller supplies the drawables, and
 * draws must have at least as many entries as mList. Child views are cached per row in a
 * ViewHolder tag.
 */
package com.privodex.kid.adpter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privodex.kid.R;
import com.privodex.kid.bean.Comments;

import java.util.List;

public class WorkCommentsAdpter extends ArrayListAdapter<Comments> {
	List<Drawable> draws;
	

	public WorkCommentsAdpter(Activity context, List<Drawable> draws) {
		super(context);
		this.draws=draws;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Comments wci= mList.get(position);
		ViewHolder vh;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.inspiration_info_comment, null);
			vh= new ViewHolder();
			vh.tv=(TextView) v.findViewById(R.id.inspiration_info_comment_tv1);
			vh.tv2=(TextView) v.findViewById(R.id.inspiration_info_comment_tv2);
			vh.tv3=(TextView) v.findViewById(R.id.inspiration_info_comment_tv3);
			vh.img1=(ImageView)v.findViewById(R.id.inspiration_info_comment_iv);
			v.setTag(vh);
		}else{
			vh=(ViewHolder) v.getTag();
		}
		vh.img1.setTag(wci.getPhoto());
		vh.tv.setText(wci.getNickname());
		vh.tv2.setText(wci.getContent());
		vh.tv3.setText(wci.getTime());
		// Lookup is by position, so a shorter draws list throws here. A null entry clears the
		// avatar background.
		vh.img1.setBackgroundDrawable(draws.get(position));
		return v;
	}

	static class ViewHolder{
		ImageView img1;
		TextView tv,tv2,tv3;
	}

}
