/*
 * Binds each Fans item to a row showing its nickname, its fan and follow counts, a photo taken
 * from photolist at the same position and an optional delete icon. The tf flag, fixed at
 * construction, decides whether the delete icon appears. Tapping the icon passes the icon view,
 * tagged with the member id, to the CallBack. Rows are reused, and their child views are found
 * once and kept in a ViewHolder stored as the row's tag.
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
import com.privodex.kid.bean.Fans;
import com.privodex.kid.web.AsyncImageLoader;

import java.util.List;

/**
 * Adapter for a fans list. photolist is read by row position, so it must hold at least as many
 * entries as the list.
 */
public class MyFansAdpter extends ArrayListAdapter<Fans>{
	ListView listView = null;
	AsyncImageLoader asyncImageLoader=new AsyncImageLoader();
	List<Drawable> photolist=null;
	private MyFansAdpter.CallBack cb;
	/**
	 * Chooses whether rows show the delete icon; it is set once in the constructor and is not
	 * changed afterwards.
	 */
	Boolean tf=false;

	public MyFansAdpter(Activity context,ListView lv,List<Drawable> photolist,CallBack cb,Boolean tf) {
		super(context);
		listView = lv;
		this.photolist=photolist;
		this.cb=cb;
		this.tf=tf;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			v =  mContext.getLayoutInflater().inflate(R.layout.my_fans_view_list, null);
			holder=new ViewHolder();
			holder.comment_user = (TextView) v.findViewById(R.id.my_fans_view_list_tv);
			holder.comment_comment = (TextView) v.findViewById(R.id.my_fans_view_list_tv2);
			holder.comment_img = (ImageView) v.findViewById(R.id.my_fans_view_list_iv);
			holder.comment_del = (ImageView) v.findViewById(R.id.my_fans_view_list_iv2);
			// Visibility is set only when a row is first inflated. A recycled row keeps that
			// setting, which matches every row because tf is fixed for the adapter.
			if(tf){
				holder.comment_del.setVisibility(View.VISIBLE);
			}else{
				holder.comment_del.setVisibility(View.GONE);
			}
			
			v.setTag(holder);
				
		}else{
			holder=(ViewHolder) v.getTag();
		}
			Fans fans=mList.get(position);
			// The member id rides on the delete icon so the callback can read it from the clicked
			// view's tag.
			holder.comment_del.setTag(fans.getMember_id());
			holder.comment_img.setTag(fans.getPhoto());
			holder.comment_user.setText(fans.getNickname());
			holder.comment_comment.setText("粉丝："+fans.getFans_count()+"       关注："+fans.getIdol_count());
			Drawable cachedImage2;
			// Lookup is by position, so a shorter photolist throws here. A null entry just skips
			// setting a background.
			cachedImage2=photolist.get(position);
			if(cachedImage2!=null){
				holder.comment_img.setBackgroundDrawable(cachedImage2);
			}
			// A new listener is attached on every bind and replaces the old one. The clicked icon
			// view is forwarded unchanged, so cb must be non-null by the first tap.
			holder.comment_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cb.onClickitems(v);
				}
			});
		return v;
	}
	/**
	 * Implemented by the owner to react to a delete-icon tap; the view argument carries the member
	 * id as its tag.
	 */
	public interface CallBack{
		void onClickitems(View v);
	}
	static class ViewHolder{
		TextView comment_user,
		comment_comment;
		ImageView comment_img,
		comment_del;
	}

}
