/*
 * Binds each Diys work item to a row with its title, an image looked up in drawablemap by photo
 * URL and a month/day header built from a "month-day" string. The months list is shared across
 * getView calls and is cleared whenever row 0 is drawn. A blank or null date hides the header
 * block. Child views are cached per row in a ViewHolder tag.
 */
package com.privodex.kid.adpter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privodex.kid.R;
import com.privodex.kid.bean.Diys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyWorkAdpter extends ArrayListAdapter<Diys>{
	/**
	 * Months recorded during the current pass over the list; getView both reads and writes it.
	 */
	List<String> months = new ArrayList<String>();
	/**
	 * Map from photo URL to drawable, passed in by the caller and read on every bind without being
	 * copied.
	 */
	HashMap<String, Drawable>  drawablemap;
	

	public MyWorkAdpter(Activity context, HashMap<String, Drawable>  work_map) {
		super(context);
		drawablemap=work_map;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Drawing row 0 starts a new pass. Rows can be drawn in any order, so months only reflects rows
		// drawn since the last row 0.
		if (position == 0) {
			months.clear();
		}
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			v =  mContext.getLayoutInflater().inflate(R.layout.my_work_day_list_view, null);
			holder=new ViewHolder();
			holder.month = (TextView) v.findViewById(R.id.my_work_day_list_view_tv);
			holder.title = (TextView) v.findViewById(R.id.my_work_day_list_view_tv3);
			holder.day = (TextView) v.findViewById(R.id.my_work_day_list_view_tv2);
			holder.img = (ImageView) v.findViewById(R.id.my_work_day_list_view_iv);
			holder.ll = (LinearLayout) v.findViewById(R.id.my_work_day_list_view_ll);
			v.setTag(holder);
		}else{
			holder=(ViewHolder) v.getTag();
		}	
		
		Diys diys=mList.get(position); 
		
		// No date means the header layout is hidden and the texts are blanked. Blanking them keeps
		// a reused row from showing another item's date.
		if(diys.getMonth_day()==null || diys.getMonth_day().trim().equals("")){
			holder.ll.setVisibility(View.GONE);
			holder.month.setText("  ");
			holder.day.setText(" ");
		}else{
			// The date is expected as "month-day", so "03-15" gives month "03" and day "15". A
			// value with no dash makes md[1] throw. A reused row may have its header hidden.
			holder.ll.setVisibility(View.VISIBLE);
			String[] md=diys.getMonth_day().split("-");
			// Only the first dated row after the list is cleared adds its month. Later rows leave
			// the list unchanged, so it holds at most one entry.
			if(months==null || months.size()==0){
				months.add(md[0]);
				holder.month.setText(md[0]);
				holder.day.setText(md[1]);
			}else{
				for(String s:months){
					if(s.equals(md[0])){
						holder.ll.setVisibility(View.VISIBLE);
						holder.month.setText(md[0]);
						holder.day.setText(md[1]);
					}else{
						holder.month.setText(md[0]);
						holder.day.setText(md[1]);
					}
				}
			}
		}
		holder.title.setText(diys.getTitle());
		Drawable cachedImage2;
		// A URL missing from the map returns null and leaves the background untouched, so a reused
		// row keeps the previous work's image.
		cachedImage2=drawablemap.get(diys.getPhoto());
		// The work id is stored on the month view's tag for code that reads it back from the row.
		holder.month.setTag(diys.getDiy_id());
		if(cachedImage2!=null){
			holder.img.setBackgroundDrawable(cachedImage2);
		}
		return v;
	}

	static class ViewHolder{
		TextView month,
		day,title;
		ImageView img;
		LinearLayout ll;
		
	}

}
