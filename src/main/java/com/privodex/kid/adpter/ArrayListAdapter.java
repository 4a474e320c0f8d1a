/*
 * Base for the list adapters: it keeps whatever list setList is given and answers count, item and
 * id from it, leaving getView to subclasses.
 */
package com.privodex.kid.adpter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，getView由子类实现
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter
{
	protected Activity mContext;
	protected List<T> mList;

	public ArrayListAdapter(Activity context)
	{
		this.mContext = context;
	}

	/**
	 * 设置数据并刷新（保留传入的列表引用）
	 */
	public void setList(List<T> list)
	{
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// Zero until setList, so a ListView can hold the adapter before data arrives.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
}
