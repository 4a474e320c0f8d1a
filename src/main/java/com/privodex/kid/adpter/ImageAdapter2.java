/*
 * Binds TabInfo items to rows of an icon plus a title, reusing rows through a ViewHolder kept in
 * the view's tag.
 */
package com.privodex.kid.adpter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privodex.kid.R;
import com.privodex.kid.bean.TabInfo;

public class ImageAdapter2 extends ArrayListAdapter<TabInfo>
{
	public ImageAdapter2(Activity context)
	{
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		TabInfo info = mList.get(position);
		ViewHolder vh;
		// 复用Holder
		if (v == null)
		{
			v = LayoutInflater.from(mContext).inflate(
					R.layout.group_view2, null);
			vh = new ViewHolder();
			vh.tv = (TextView) v.findViewById(R.id.txt1);
			vh.img1 = (ImageView)v.findViewById(R.id.imgview);
			v.setTag(vh);
		} else
		{
			vh = (ViewHolder) v.getTag();
		}

		// Only position 0 shows the focused image and every other position shows the normal one;
		// the adapter keeps no selection, so the highlight is fixed at the first row. Both
		// branches set an image, so a reused row never keeps the previous icon.
		if(position == 0)
		{
			vh.img1.setImageResource(info.getFoucsImage());
		}else{
			vh.img1.setImageResource(info.getNorImage());
		}


		vh.tv.setText(info.getTitle());
		

		return v;
	}

	static class ViewHolder
	{
		ImageView img1;
		TextView tv;
	}

}
