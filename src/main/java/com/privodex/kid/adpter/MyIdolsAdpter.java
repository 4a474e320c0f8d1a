/*
 * Binds each Idols item to a row showing its nickname, its fan and follow counts, a photo taken
 * from photolist by position and a delete icon. Whether the icon shows depends on tf and on the
 * item's member id. A tap on the icon hands the icon view, tagged with the member id, to the
 * CallBack. Child views are found once per inflated row and kept in a ViewHolder tag.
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
import com.privodex.kid.bean.Idols;
import com.privodex.kid.web.AsyncImageLoader;

import java.util.List;

/**
 * Adapter for an idols list. photolist positions must line up with list positions, one entry per
 * row.
 */
public class MyIdolsAdpter extends ArrayListAdapter<Idols>{
	ListView listView = null;
	AsyncImageLoader asyncImageLoader=new AsyncImageLoader();
	List<Drawable> photolist=null;
	private MyIdolsAdpter.CallBack cb;
	/**
	 * Default for showing the delete icon; the constructor overwrites it.
	 */
	Boolean tf=false;
	

	public MyIdolsAdpter(Activity context,ListView lv,List<Drawable> photolist,CallBack cb,Boolean tf) {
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
			v =  mContext.getLayoutInflater().inflate(R.layout.my_idols_view_list, null);
			holder=new ViewHolder();
			holder.comment_user = (TextView) v.findViewById(R.id.my_idols_view_list_tv);
			holder.comment_comment = (TextView) v.findViewById(R.id.my_idols_view_list_tv2);
			holder.comment_img = (ImageView) v.findViewById(R.id.my_idols_view_list_iv);
			holder.comment_del = (ImageView) v.findViewById(R.id.my_idols_view_list_iv2);
			v.setTag(holder);
		}else{
			holder=(ViewHolder) v.getTag();
		}	
		// Visibility is reset on every bind, not only at inflation, because the member-id check
		// below can hide the icon. A reused row must not carry that hidden state to another item.
		if(tf){
			holder.comment_del.setVisibility(View.VISIBLE);
		}else{
			holder.comment_del.setVisibility(View.GONE);
		}
		Idols idols=mList.get(position);
		holder.comment_del.setTag(idols.getMember_id());
		holder.comment_img.setTag(idols.getPhoto());
		holder.comment_user.setText(idols.getNickname());
		holder.comment_comment.setText("粉丝："+idols.getFans_count()+"       关注："+idols.getIdol_count());
		// A row whose member id is "5" hides the delete icon even when tf is true. getMember_id()
		// must be non-null here, or equals throws.
		if(idols.getMember_id().equals("5")){
			System.out.println(idols.getMember_id()+"================"+idols.getNickname());
			holder.comment_del.setVisibility(View.GONE);
		}
		Drawable cachedImage2;
		cachedImage2=photolist.get(position);
		if(cachedImage2!=null){
			holder.comment_img.setBackgroundDrawable(cachedImage2);
		}
		// Rebinding replaces the listener. The callback receives the icon view, whose tag is the
		// current item's member id.
		holder.comment_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cb.onClickitems(v);
			}
		});
		return v;
	}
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
