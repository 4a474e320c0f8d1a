/*
 * Binds History items to rows of a title and an image, reusing rows through a ViewHolder. The
 * photo URL is stored as the image's tag and the article id as the text view's tag. When an
 * asynchronous load completes, the callback looks up the ImageView in the list that still carries
 * that URL and sets the image as its background. A row rebound to another item in the meantime is
 * therefore left alone.
 */
package com.privodex.kid.adpter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privodex.kid.R;
import com.privodex.kid.bean.History;
import com.privodex.kid.web.AsyncImageLoader;

public class HistoryAdpter extends ArrayListAdapter<History>
{
	ListView listView;
	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	public HistoryAdpter(Activity context,ListView listView)
	{
		super(context);
		this.listView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		History info = mList.get(position);
		ViewHolder vh;
		// 复用Holder
		if (v == null)
		{
			v = LayoutInflater.from(mContext).inflate(
					R.layout.history_list_view, null);
			vh = new ViewHolder();
			vh.tv = (TextView) v.findViewById(R.id.history_list_view_tv);
			vh.img1 = (ImageView)v.findViewById(R.id.history_list_view_iv);
			v.setTag(vh);
		} else
		{
			vh = (ViewHolder) v.getTag();
		}
		vh.img1.setTag(info.getPhoto());
		
		// The article id travels on the text view, so code holding the row can recover which
		// article it shows.
		vh.tv.setTag(info.getArticle_id());	
		
		vh.tv.setText(info.getTitle());
		// 利用缓存来加载图片
		Drawable cachedImage = asyncImageLoader.loadDrawable(info.getPhoto(),
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						ImageView imageView = (ImageView) listView
								.findViewWithTag(imageUrl);
						if (imageView != null && imageDrawable != null) {
							imageView.setBackgroundDrawable(imageDrawable);
						}
					}
				});
		// A reused row drops the old image; null until the load arrives.
		vh.img1.setBackgroundDrawable(cachedImage);

		return v;
	}

	static class ViewHolder
	{
		ImageView img1;
		TextView tv;
	}

}
