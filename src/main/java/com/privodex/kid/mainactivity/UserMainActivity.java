/*
 * A four-cell tab bar in a GridView switches the profile content area between four list fragments.
 * Clicking a cell highlights it and replaces user_information_main_mainView with that tab's
 * fragment as a back-stack entry. A static stack of tab indexes tracks the fragment back stack: a
 * listener compares entry counts, pushing the current index when the count grows and
 * re-highlighting the restored tab when it shrinks. Captions come from UserFUtil.titles, so
 * initView must run after the activity has written them. gotoFirst shows the work tab without
 * adding a back-stack entry.
 */
package com.privodex.kid.mainactivity;

import android.content.Context;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privodex.kid.MyCollectionActivity;
import com.privodex.kid.MyFansActivity;
import com.privodex.kid.MyIdolActivity;
import com.privodex.kid.MyWorkAcitivity;
import com.privodex.kid.R;
import com.privodex.kid.adpter.ImageAdapter2;
import com.privodex.kid.bean.TabInfo;
import com.privodex.kid.util.UserFUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class UserMainActivity extends Fragment {
	private GridView gvdownBar;
	/**
	 * Its length sets both the column count and the loop bound, so images, images_foucs and
	 * UserFUtil.titles must each have at least this many entries.
	 */
	private int[] images_foucs = new int[] { R.drawable.my_tab_1,
			R.drawable.my_tab_1, R.drawable.my_tab_1, R.drawable.my_tab_1 };

	private int[] images = { R.drawable.my_tab_0, R.drawable.my_tab_0,
			R.drawable.my_tab_0, R.drawable.my_tab_0 };

	private ImageAdapter2 adapter;

	private int WORK = 0;
	private int COLLECTION = 1;
	private int IDOL = 2;
	private int FANS = 3;

	/**
	 * Index of the tab now shown; skip ignores clicks on it, so re-tapping a tab only refreshes
	 * the highlight.
	 */
	private int CURRENT_INDEX = WORK;

	/**
	 * Static, so it is shared by every instance and outlives any single fragment.
	 */
	public static Stack<Integer> stack = new Stack<Integer>();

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

		// 设置item点击事件监听器
		gvdownBar.setOnItemClickListener(itemClickListener);

		// The count is taken before the listener is added, so the first change is compared against
		// it.
		backStackCount = getFragmentManager().getBackStackEntryCount();
		getFragmentManager().addOnBackStackChangedListener(
				onBackStackChangedListener);

		// Builds the captions from whatever UserFUtil.titles holds right now; the activity calls
		// initView again once the load finishes.
		initView();

		return view;
	}
	public void initView() {
		String[] titles = UserFUtil.titles;
		List<TabInfo> infos = new ArrayList<TabInfo>();
		for (int i = 0; i < images_foucs.length; i++) {
			TabInfo info = new TabInfo();
			info.setTitle(titles[i]);
			info.setNorImage(images[i]);
			info.setFoucsImage(images_foucs[i]);
			infos.add(info);
		}
		adapter.setList(infos);
	}

	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			setImageFoucs(position);

			skip(position);
		}

	};

	/**
	 * Each tab replaces the content only when it differs from CURRENT_INDEX, and the replacement
	 * goes onto the back stack.
	 */
	private void skip(int position) {
		switch (position) {
		case 0:
			if (CURRENT_INDEX != WORK) {
				CURRENT_INDEX = WORK;
				replaceFragment(new MyWorkAcitivity());
			}

			break;
		case 1:
			if (CURRENT_INDEX != COLLECTION) {
				CURRENT_INDEX = COLLECTION;
				replaceFragment(new MyCollectionActivity());
			}

			break;
		case 2:

			if (CURRENT_INDEX != IDOL) {
				CURRENT_INDEX = IDOL;
				replaceFragment(new MyIdolActivity());
			}

			break;
		case 3:
			if (CURRENT_INDEX != FANS) {
				CURRENT_INDEX = FANS;
				replaceFragment(new MyFansActivity());
			}

			break;
		default:
			break;
		}

	}

	private int backStackCount;

	/**
	 * Pushes the base index itself, because a replace without addToBackStack does not trigger the
	 * back-stack listener.
	 */
	public void gotoFirst() {
		pushStack();
		FragmentManager fm = this.getFragmentManager();
		if (fm != null) {
			fm.beginTransaction()
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.replace(R.id.user_information_main_mainView,
							new MyWorkAcitivity()).commit();
		}
	}

	public void pushStack() {

		stack.push(CURRENT_INDEX);

		Log.i("BackStack", "PushStack->" + CURRENT_INDEX + "---length->"
				+ stack.size());
	}

	/**
	 * Example: gotoFirst pushes 0, giving [0]. Tapping tab 1 grows the count from 0 to 1, and the
	 * listener pushes 1, giving [0,1]. Pressing Back shrinks the count to 0. The stack size of 2
	 * exceeds the old count of 1, so 1 is popped; the new top, 0, becomes current and is
	 * highlighted.
	 */
	public void backstack() {
		if (stack.size() > backStackCount) {
			stack.pop();
		}

		if (stack.size() > 0) {

			// Popping and pushing back amounts to a peek: the restored index stays on the stack as
			// the new top.
			int index = stack.pop();

			stack.push(index);
			CURRENT_INDEX = index;
			Log.i("BackStack", "PopStack->" + CURRENT_INDEX + "---length->"
					+ stack.size());
			setImageFoucs(index);

		}

	}

	private void replaceFragment(Fragment f) {
		FragmentManager fm = this.getFragmentManager();

		if (fm != null) {
			fm.beginTransaction()
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.addToBackStack(null)
					.replace(R.id.user_information_main_mainView, f).commit();
		}
	}

	/**
	 * Expects the activity to have a focused view, because its window token is passed to the input
	 * method manager.
	 */
	public void closeInputMethodManage() {
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getActivity()
				.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void setImageFoucs(int idx) {
		// Covers only the cells currently laid out; an idx outside them leaves every cell
		// unhighlighted.
		int size = gvdownBar.getChildCount();

		for (int i = 0; i < size; i++) {
			ViewGroup g = (ViewGroup) gvdownBar.getChildAt(i);
			ImageView img1 = (ImageView) g.findViewById(R.id.imgview);

			if (i == idx) {
				img1.setImageResource(images_foucs[i]);

			} else {

				img1.setImageResource(images[i]);
			}
		}
	}

	// 设置图片下面的文字
	public void setTextFoucs(int idx, String text) {
		// Needs the cell at idx to be laid out, because getChildAt returns null otherwise.
		ViewGroup g = (ViewGroup) gvdownBar.getChildAt(idx);
		TextView tv = (TextView) g.findViewById(R.id.txt1);
		tv.setText(text);
	}

	FragmentManager.OnBackStackChangedListener onBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {

		@Override
		public void onBackStackChanged() {
			int backCount = getFragmentManager().getBackStackEntryCount();
			// backStackCount still holds the previous count here, which is what lets backstack
			// compare sizes before it is updated below.
			if (backStackCount > backCount) {
				// 已经回退了一个fragment

				backstack();

			} else {
				// 如果后退数目不小于当前备份的后退数目则说明不是回退操作
				pushStack();
			}

			// 把备份的后退数目重置为当前的后退数目
			backStackCount = backCount;
		}
	};

}
