/*
 * Fragment that draws a four-icon bottom tab bar and swaps the content in R.id.mainView when a tab
 * is tapped, except the user tab, which starts an activity instead. CURRENT_INDEX holds the
 * selected tab. The static stack records a tab index each time the fragment back stack grows, so
 * that when it shrinks the listener can restore the index and its highlighted icon. The public
 * goto methods push the current index themselves before they replace the content.
 */
package com.privodex.kid.mainactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.privodex.kid.IndexActivity;
import com.privodex.kid.InspirationActivity;
import com.privodex.kid.InspirationInfoActivity;
import com.privodex.kid.Login;
import com.privodex.kid.OptionActivity;
import com.privodex.kid.R;
import com.privodex.kid.adpter.ImageAdapter2;
import com.privodex.kid.bean.TabInfo;
import com.privodex.kid.util.Member_Util;
import com.privodex.kid.util.SaveUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class MainActivity extends Fragment {

	private ImageAdapter2 adapter;

	/**
	 * Highlighted icons, parallel to images; index i is tab position i, and the array length sets
	 * the grid's column count.
	 */
	private int[] images_foucs = { R.drawable.nav_bt0_1, R.drawable.nav_bt1_1,
			R.drawable.nav_bt3_1, R.drawable.nav_bt4_1

	};

	private int[] images = { R.drawable.nav_bt0_0, R.drawable.nav_bt1_0,
			R.drawable.nav_bt3_0, R.drawable.nav_bt4_0

	};

	private GridView gvdownBar;

	/**
	 * Static, so it outlives this fragment and is shared by all its instances; its top is the
	 * index of the tab now shown.
	 */
	public static Stack<Integer> stack = new Stack<Integer>();

	private int RECOMMEND = 0;

	private Context context = getActivity();
	private int CATEGORY = 1;
	private int USER = 2;
	private int OPTION = 3;
	/**
	 * Compared in skip so that tapping the tab already shown does nothing.
	 */
	private int CURRENT_INDEX = RECOMMEND;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tabbar, container, false);
		gvdownBar = (GridView) view.findViewById(R.id.main_gvdownBar);

		gvdownBar.setNumColumns(images_foucs.length);
		gvdownBar.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gvdownBar.setGravity(Gravity.CENTER);
		gvdownBar.setVerticalSpacing(0);
		adapter = new ImageAdapter2(getActivity());
		gvdownBar.setAdapter(adapter);
		gvdownBar.setOnItemClickListener(itemClickListener);
		// Seeds the last-seen count before the listener is registered, so the first change is
		// compared with the count at view creation.
		backStackCount = getFragmentManager().getBackStackEntryCount();
		FragmentManager fm = getFragmentManager();
		fm.addOnBackStackChangedListener(onBackStackChangedListener);
		initView();
		return view;
	}

	/**
	 * Builds one TabInfo per tab, pairing its normal and highlighted drawable, and hands the list
	 * to the adapter.
	 */
	private void initView() {
		List<TabInfo> list = new ArrayList<TabInfo>();
		for (int i = 0; i < images_foucs.length; i++) {
			TabInfo e = new TabInfo();
			e.setNorImage(images[i]);

			e.setFoucsImage(images_foucs[i]);
			list.add(e);
		}
		adapter.setList(list);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// an open side menu is closed first instead of switching tabs
			if (FragmentActivity.leftSliderLayout.isOpen()) {
				FragmentActivity.leftSliderLayout.close();
			} else {
				// Tab 2 opens another activity rather than replacing the content, so the highlight
				// stays where it is.
				if (position != 2)
					setImageFoucs(position);
				skip(position);
			}
		}
	};

	private int backStackCount ;
	/**
	 * Fires once committed transactions have run, so CURRENT_INDEX already names the new tab when
	 * pushStack records it.
	 */
	FragmentManager.OnBackStackChangedListener onBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {

		@Override
		public void onBackStackChanged() {
			
			int backCount = getFragmentManager().getBackStackEntryCount();
			
			// a shrinking back stack means the user went back
			if(backStackCount > backCount)
				backstack();
			else
				pushStack();
			
			// Updated only after backstack has run, because backstack reads the previous count
			// from this field.
			backStackCount = backCount ;
		}
	};

	/**
	 * Positions 0, 1 and 3 replace the content with a back stack entry when that tab is not
	 * already current. Position 2 starts an activity without changing CURRENT_INDEX. Position 4
	 * has no such guard and always opens an InspirationActivity with empty article_ids and tags.
	 * Other values do nothing.
	 */
	public void skip(int index) {

		switch (index) {
		case 0:
			if (CURRENT_INDEX != RECOMMEND) {
				CURRENT_INDEX = RECOMMEND;
				replaceFragment(new IndexActivity());
			}
			break;
		case 1:
			if (CURRENT_INDEX != CATEGORY) {
				CURRENT_INDEX = CATEGORY;
				FragmentManager fm = getFragmentManager();
				InspirationActivity inspiration = new InspirationActivity();
				if (fm != null) {
					System.out.println("inspiration = new InspirationActivity();");
					Bundle bundle = new Bundle();
					bundle.putString("article_ids", "");
					bundle.putString("tags", "");
					inspiration.setArguments(bundle);
					fm.beginTransaction()
							.setTransition(
									FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
							.addToBackStack(null)
							.replace(R.id.mainView, inspiration).commit();
				}
			}
			break;
		case 2:
			if (CURRENT_INDEX != USER) {
				Member_Util.dh = 1;
				// With no stored userid the login screen opens; otherwise the user screen opens.
				if (null == SaveUser.getData(getActivity()).getString("userid",
						null)) {
					Intent it = new Intent(getActivity(), Login.class);
					startActivity(it);
				} else {
					Intent it = new Intent(getActivity(),
							UserFragmentActivity.class);
					startActivity(it);
				}
			}
			break;
		case 3:
			if (CURRENT_INDEX != OPTION) {
				CURRENT_INDEX = OPTION;
				replaceFragment(new OptionActivity());
			}
			break;
		case 4:
			{
				CURRENT_INDEX = CATEGORY;
				FragmentManager fm = getFragmentManager();
				InspirationActivity inspiration = new InspirationActivity();
				if (fm != null) {
					System.out.println("inspiration = new InspirationActivity();");
					Bundle bundle = new Bundle();
					bundle.putString("article_ids", "");
					bundle.putString("tags", "");
					inspiration.setArguments(bundle);
					fm.beginTransaction()
							.setTransition(
									FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
							.addToBackStack(null)
							.replace(R.id.mainView, inspiration).commit();
				}
			}
			break;
		}
	}

	/**
	 * Replaces the content without a back stack entry and without changing CURRENT_INDEX, so the
	 * listener stays silent and the index is pushed here instead.
	 */
	public void gotoFirst() {
		pushStack();
		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			fm.beginTransaction()
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.replace(R.id.mainView, new IndexActivity()).commit();
		}
	}

	/**
	 * commitAllowingStateLoss lets this run even after the activity has saved its state.
	 */
	public void gotoIndex() {
		pushStack();
		CURRENT_INDEX = RECOMMEND;
		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			fm.beginTransaction()
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.replace(R.id.mainView, new IndexActivity())
					.commitAllowingStateLoss();
		}
	}

	/**
	 * Opens InspirationActivity filtered by the given article ids and tags; the index pushed first
	 * is the tab shown before the switch.
	 */
	public void gotoInx(String aid, String tag) {
		pushStack();

		CURRENT_INDEX = CATEGORY;

		FragmentManager fm = getFragmentManager();
		InspirationActivity inspiration = new InspirationActivity();
		if (fm != null) {
			Bundle bundle = new Bundle();
			bundle.putString("article_ids", aid);
			bundle.putString("tags", tag);
			inspiration.setArguments(bundle);
			fm.beginTransaction()
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.addToBackStack(null).replace(R.id.mainView, inspiration)
					.commitAllowingStateLoss();
		}
	}

	public void gotoInfo(String id) {
		Intent it = new Intent(getActivity(), InspirationInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("param", id);
		it.putExtras(bundle);
		startActivity(it);
	}

	public void pushStack() {
		stack.push(CURRENT_INDEX);
		Log.i("BackStack", "PushStack->" + CURRENT_INDEX + "---length->"
				+ stack.size());
	}

	/**
	 * Runs while backStackCount still holds the previous, larger count. If the stack is longer
	 * than that count, one surplus entry is dropped; for example, size 3 against count 2 leaves
	 * size 2. The top is then peeked by popping it and pushing it back, and it becomes the current
	 * tab and highlight. An empty stack changes nothing.
	 */
	public void backstack() {
		if (stack.size() > backStackCount)
			stack.pop();
		if (stack.size() > 0) {
			int i = stack.pop();
			stack.push(i);
			CURRENT_INDEX = i;
			Log.i("BackStack", "PopStack->" + i + "---length->" + stack.size());
			setImageFoucs(i);
		}
	}

	/**
	 * The back stack entry lets Back undo the switch, and adding it makes the listener push the
	 * new index.
	 */
	private void replaceFragment(Fragment f) {

		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			fm.beginTransaction()
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.addToBackStack(null).replace(R.id.mainView, f).commit();
		}
	}

	/**
	 * Needs a focused view, since the window token is read from getCurrentFocus().
	 */
	public void closeInputMethodManage() {
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getActivity()
				.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Walks only grid cells that exist as child views and treats the child index as the tab
	 * position; a selected value outside 0 to 3 leaves every icon in its normal state.
	 */
	public void setImageFoucs(int selected) {
		int count = gvdownBar.getChildCount();
		for (int ix = 0; ix < count; ix++) {
			ViewGroup cell = (ViewGroup) gvdownBar.getChildAt(ix);
			ImageView img1 = (ImageView) cell.findViewById(R.id.imgview);

			if (ix == selected) {
				img1.setImageResource(images_foucs[ix]);
			} else {
				img1.setImageResource(images[ix]);
			}
		}
	}
}
