/*
 * Binds each Apps item to a row with its name, its intro and an icon taken from photolist at the
 * same position. No loading happens here; the caller supplies the drawables and owns the list.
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
import com.privodex.kid.bean.Apps;

import java.util.List;

/**
 * Adapter for recommended apps. photolist is read by row position and must be at least as
 * long as the list.
 */
public class RecommendAdpter extends ArrayListAdapter<Apps> {
	List<Drawable> photolist;

	public RecommendAdpter(Activity context,List<Drawable> photolist) {
		super(context);
		this.photolist=photolist;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Apps apps= mList.get(position);
		ViewHolder vh;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.recommend_list_view, null);
			vh= new ViewHolder();
			vh.tv=(TextView) v.findViewById(R.id.recommend_list_view_appname);
			vh.tv2=(TextView) v.findViewById(R.id.recommend_list_view_intro);
			vh.img1=(ImageView)v.findViewById(R.id.recommend_list_view_iv);
			v.setTag(vh);
		}else{
			vh=(ViewHolder) v.getTag();
		}
		// The URL tag is set but not used inside this adapter; the image itself comes from
		// photolist.
		vh.img1.setTag(apps.getPhoto());
		vh.tv.setText(apps.getAppname());
		vh.tv2.setText(apps.getIntro());
		// A null entry clears the background, so a reused row never keeps another app's icon.
		vh.img1.setBackgroundDrawable(photolist.get(position));
		
		return v;
	}

	static class ViewHolder{
		ImageView img1;
		TextView tv,tv2;
	}

}
