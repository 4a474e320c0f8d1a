/*
 * Shows the steps of a progress sequence as rows, each with text, a "current of total" counter and
 * a photo whose height comes from the item's photo_height. Images are requested from an
 * AsyncImageLoader. A late result is placed on whichever view in the ListView is tagged with its
 * URL. Child views are cached per row in a ViewHolder tag.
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
import android.widget.TextView;

import com.privodex.kid.R;
import com.privodex.kid.bean.Progress;
import com.privodex.kid.web.AsyncImageLoader;

public class ProgressAdpter extends ArrayListAdapter<Progress> {
	ListView listView;
	AsyncImageLoader asyncImageLoader=new AsyncImageLoader();
	Context context;
	
	public ProgressAdpter(Activity context, ListView listView) {
		super(context);
		this.listView=listView;
		this.context=context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Progress progress= mList.get(position);
		ViewHolder vh;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.inspiration_progress_view, null);
			vh= new ViewHolder();
			vh.tv=(TextView) v.findViewById(R.id.inspiration_progress_view_tv1);
			vh.tv2=(TextView) v.findViewById(R.id.inspiration_progress_view_tv);
			vh.tv3=(TextView) v.findViewById(R.id.inspiration_progress_view_tv2);
			vh.img1=(ImageView)v.findViewById(R.id.inspiration_progress_view_iv);
			v.setTag(vh);
		}else{
			vh=(ViewHolder) v.getTag();
		}
		// Converts photo_height from dp to pixels. With a height of "100" and a density of 2.0,
		// the result is (int)(200 + 0.5) = 200. A non-numeric height makes Integer.valueOf throw.
		float	scale = context.getResources().getDisplayMetrics().density;
		ViewGroup.LayoutParams params=vh.img1.getLayoutParams();
		params.height=(int) ((Integer.valueOf(progress.getPhoto_height())*scale ) + 0.5f );
		vh.img1.setLayoutParams(params);
		vh.img1.setTag(progress.getPhoto());
		
		vh.tv.setText(progress.getContent());
		// The position is shown 1-based next to the total. The third row of five shows "3" and
		// "5".
		vh.tv2.setText(String.valueOf(position+1));
		vh.tv3.setText(String.valueOf(getCount()));
		Drawable cachedImage2;
		cachedImage2 = asyncImageLoader.loadDrawable(progress.getPhoto(),
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						// The lookup goes by URL tag, so the image lands on the row now showing
						// that photo, if any.
						ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
						if (imageViewByTag != null && imageDrawable!=null) {
							imageViewByTag.setBackgroundDrawable(imageDrawable);
						}
					}
				});
		// A reused row drops the old step's image; null until the load arrives.
		vh.img1.setBackgroundDrawable(cachedImage2);
		return v;
	}

	static class ViewHolder{
		ImageView img1;
		TextView tv,tv2,tv3;
	}

}
