/*
 * Fills grid cells with a product's title and photo. The photo comes from an AsyncImageLoader
 * owned by this adapter. The value returned by loadDrawable is shown at once. When the loader's
 * callback fires later, it finds the cell's ImageView in the GridView by its photo-URL tag and
 * sets the image there. Child views are cached per cell in a ViewHolder tag.
 */
package com.privodex.kid.adpter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privodex.kid.R;
import com.privodex.kid.bean.Products;
import com.privodex.kid.web.AsyncImageLoader;

public class ProductGredviewAdapter extends ArrayListAdapter<Products> {
	GridView	gv;
	/**
	 * One loader per adapter, shared by all cells.
	 */
	AsyncImageLoader asyncImageLoader=new AsyncImageLoader();

	public ProductGredviewAdapter(Activity context, GridView gv) {
		super(context);
		this.gv=gv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// The product is fetched before the view is prepared, so position must be within mList.
		Products products = mList.get(position);
		ViewHolder vh;
		if (v == null) {
			v =  mContext.getLayoutInflater().inflate(R.layout.product_gridview_view, null);
			vh=new ViewHolder();
			vh.imgView = (ImageView) v.findViewById(R.id.product_gridview_view_iv);
			vh.clickTv=(TextView)v.findViewById(R.id.product_gridview_view_tv);
			v.setTag(vh);
		}
		else{
			vh=(ViewHolder) v.getTag();
		}
		// These tags are written for every product a cell shows. The load callback searches gv
		// for the photo URL tag.
		vh.clickTv.setTag(products.getProduct_id());
		vh.imgView.setTag(products.getPhoto());
		
		vh.clickTv.setText(products.getTitle());
		// The callback may run after the cell has been reused for another product. It therefore
		// looks the view up by URL instead of capturing vh.
		Drawable cachedImage = asyncImageLoader.loadDrawable(products.getPhoto(),new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) { 
				ImageView imageViewByTag = (ImageView) gv.findViewWithTag(imageUrl);
				// No view carries that URL any more once its cell has been rebound or scrolled
				// away. A null drawable is ignored so the image is not cleared.
				if (imageViewByTag != null && imageDrawable!=null) {
					imageViewByTag.setImageDrawable(imageDrawable);
				}
			}
		});
		// Shown as the callback shows it; null clears the old product's picture until the load
		// arrives.
		vh.imgView.setImageDrawable(cachedImage);
		return v;
	}
	static class ViewHolder{
		ImageView imgView;
		TextView clickTv;
	}
}
