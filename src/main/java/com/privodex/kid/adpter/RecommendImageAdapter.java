/*
 * Shows Photos items as square images in a FocusGallery. Each cell is sized to the width given at
 * construction. Images come from an AsyncImageLoader, and a later result is placed on the gallery
 * view tagged with its URL. Child views are cached per cell in a ViewHolder tag.
 */
package com.privodex.kid.adpter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privodex.kid.R;
import com.privodex.kid.bean.Photos;
import com.privodex.kid.util.FocusGallery;
import com.privodex.kid.web.AsyncImageLoader;

public class RecommendImageAdapter extends ArrayListAdapter<Photos>{
	/**
	 * Side length in pixels for every cell, used for both width and height.
	 */
	int width;
	FocusGallery gallery;
	AsyncImageLoader	asyncImageLoader=new AsyncImageLoader();
	
	public RecommendImageAdapter(Activity context,int Width,FocusGallery gallery) {
		super(context);
		width=Width;
		this.gallery=gallery;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder vh;
		// Sizing happens only on inflation. Reused cells keep their size, which is the same for
		// all cells because width is fixed.
		if (v == null) {	
			v=mContext.getLayoutInflater().inflate(R.layout.recommendtop, null);
			vh= new ViewHolder();
			vh.img=(ImageView) v.findViewById(R.id.recommendtop_img);
			ViewGroup.LayoutParams params= vh.img.getLayoutParams();
			params.width=width;
			params.height=width;
			vh.img.setLayoutParams(params);
			v.setTag(vh);
		}else{
			vh=(ViewHolder) v.getTag();
		}
		Photos photos=mList.get(position);
		vh.img.setTag(photos.getPhoto());
		Drawable cachedImage2 = asyncImageLoader.loadDrawable(photos.getPhoto(),
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						// The search runs over the whole gallery by URL, so the result reaches the
						// cell showing that photo now, if one exists.
						ImageView imageViewByTag = (ImageView) gallery.findViewWithTag(imageUrl);
						if (imageViewByTag != null && imageDrawable!=null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
		// When the loader returns null, a reused cell keeps showing its previous image until the
		// callback arrives.
		if (cachedImage2 != null) {
			vh.img.setImageDrawable(cachedImage2);
		}
	
		return v;
	}

	static class ViewHolder{
		ImageView img;
		
	}

}
