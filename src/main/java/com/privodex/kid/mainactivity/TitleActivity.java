/*
 * Fragment that inflates a title bar and exposes its buttons and title text as public fields for
 * the host to wire up, plus helpers that set the title, swap backgrounds and toggle visibility.
 * Every helper reads fields assigned in onCreateView, so none may be called before the view is
 * created.
 */
package com.privodex.kid.mainactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privodex.kid.R;

public class TitleActivity extends Fragment {

	public ImageButton title_l;
	public ImageButton title_d;
	public ImageButton title_r;
	public ImageButton title_fx;
	public ImageButton title_back;
	public TextView title_tv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.head_li, container, false);

		title_l = (ImageButton) view.findViewById(R.id.head_bb_x);
		title_r = (ImageButton) view.findViewById(R.id.head_bh_x);
		title_fx = (ImageButton) view.findViewById(R.id.head_bh_fx);
		title_d = (ImageButton) view.findViewById(R.id.head_delete);

		title_back = (ImageButton) view.findViewById(R.id.head_bb_back);
		title_tv = (TextView) view.findViewById(R.id.txtTitle);

		return view;
	}

	public void changeTitle(String str) {
		title_tv.setText(str);
	}

	/**
	 * Resource is a drawable id, applied as the button's background rather than its image.
	 */
	public void change_r_drawable(int Resource) {
		title_r.setBackgroundResource(Resource);
	}

	public void change_l_drawable(int Resource) {
		title_l.setBackgroundResource(Resource);
	}

	public void visable_l_gone() {
		title_l.setVisibility(View.GONE);
	}

	public void visable_l_visable() {
		title_l.setVisibility(View.VISIBLE);
	}

	/**
	 * The right button and the delete button are shown alternately: hiding one shows the other,
	 * and visable_r_visable reverses it.
	 */
	public void visable_r_gone() {
		title_r.setVisibility(View.GONE);
		title_d.setVisibility(View.VISIBLE);
	}

	public void visable_r_visable() {
		title_r.setVisibility(View.VISIBLE);
		title_d.setVisibility(View.GONE);
	}
}
