/*
 * Binds Category items to rows of an inflated list layout, reusing each row's views through a
 * ViewHolder kept in the view's tag. Icons come from an AsyncImageLoader. The icon URL is stored
 * as the first image's tag so the load callback can find, with findViewWithTag on the list, the
 * row still showing that URL. The level given at construction decides whether the second image is
 * hidden.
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
import com.privodex.kid.bean.Category;
import com.privodex.kid.web.AsyncImageLoader;

public class CategoryAdpter extends ArrayListAdapter<Category>
{
	ListView listView;
	int level;
	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	public CategoryAdpter(Activity context, ListView lv,int level)
	{
		super(context);
		this.listView = lv;
		this.level = level;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		ViewHolder holder;
		
		if (v == null)
		{
			v = mContext.getLayoutInflater().inflate(R.layout.category_list_view, null);
			holder = new ViewHolder();
			holder.category_txt = (TextView) v.findViewById(R.id.category_list_view_tv);
			holder.category_img = (ImageView)v.findViewById(R.id.category_list_view_iv);
			holder.category_img2 = (ImageView)v.findViewById(R.id.category_list_view_iv2);
			
			v.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) v.getTag();
		}

		Category category = mList.get(position);
		
		// Tagging with the URL before the load starts lets a late callback skip rows since rebound
		// to another category, because findViewWithTag then finds no match and imageView is null.
		holder.category_img.setTag(category.getIcon());
		// level is fixed per adapter, so either every row hides the second image or none does.
		if(level == 2)
		{
			holder.category_img2.setVisibility(View.GONE);
		}
		
		holder.category_txt.setText(category.getTitle());
		// The text view carries the whole Category object, so code holding the row can read back
		// which item it shows.
		holder.category_txt.setTag(category);
		
		Drawable cachedImage = asyncImageLoader.loadDrawable(category.getIcon(),
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						ImageView imageView = (ImageView) listView
								.findViewWithTag(imageUrl);
						if (imageView != null && imageDrawable!=null) {
							imageView.setImageDrawable(imageDrawable);
						}
					}
				});
		// Shown as the callback shows it; null clears the old category's icon until the load
		// arrives.
		holder.category_img.setImageDrawable(cachedImage);
		
		return v;
	}
	
	
	static class ViewHolder
	{
		TextView category_txt;
		ImageView category_img,category_img2;
	}

}
