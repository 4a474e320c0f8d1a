/*
 * Fragment that shows a reload image; a tap pops the fragment back stack, returning to the
 * previous screen, unless CommonUtils.isFastDoubleClick reports the tap as a rapid repeat.
 */
package com.privodex.kid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privodex.kid.util.CommonUtils;

public class ReloadDataActivity extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.reload_view, container, false);
		ImageView imageView=(ImageView)v.findViewById(R.id.imgReload);
		imageView.setOnClickListener(clickListener);
		return v;
	}
	
	/** 控件点击事件 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Filters out repeat taps, so a burst of taps pops only a single entry.
			if(!CommonUtils.isFastDoubleClick()){
				getFragmentManager().popBackStack();
			}
		}
	};
}
