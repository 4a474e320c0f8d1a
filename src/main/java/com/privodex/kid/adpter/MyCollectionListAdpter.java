/*
 * Binds Favorite items to rows with a title and a delete area. A tap on the delete area passes the
 * item's topic id to Call_Back.del_click. The tf flag fixed at construction decides whether the
 * delete area is visible.
 */
package com.privodex.kid.adpter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privodex.kid.R;
import com.privodex.kid.bean.Favorite;

public class MyCollectionListAdpter extends ArrayListAdapter<Favorite>
{

	Call_Back cb;
	Boolean tf;
	public interface Call_Back
	{
		void del_click(String tag);
	}

	public MyCollectionListAdpter(Activity context,Call_Back cb,Boolean tf)
	{
		super(context);
		this.cb = cb;
		this.tf = tf;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		ViewHolder holder;
		
		if (v == null)
		{
			v = mContext.getLayoutInflater().inflate(R.layout.my_collection_project_view, null);
			holder = new ViewHolder();
			holder.title = (TextView) v.findViewById(R.id.my_collection_project_view_tv);
			holder.del = (LinearLayout)v.findViewById(R.id.my_collection_project_view_iv2);
			// Visibility is set only when a row is first inflated; tf does not change within one
			// adapter, so reused rows already have the right state.
			if(tf)
			{
				holder.del.setVisibility(View.VISIBLE);
			}else{
				holder.del.setVisibility(View.GONE);
			}
			v.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) v.getTag();
		}

		Favorite favs = mList.get(position);
		// The tag is set again on every bind, so a reused row's delete reports the topic id of the
		// item now shown, not of the one it was first inflated for.
		holder.del.setTag(favs.getTopic_id());
		
		holder.del.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				cb.del_click(v.getTag().toString());
			}
		});
		
		holder.title.setText(favs.getTitle());
		
		return v;
	}
	

	static class ViewHolder
	{
		TextView title;
		LinearLayout del;
	}

}
