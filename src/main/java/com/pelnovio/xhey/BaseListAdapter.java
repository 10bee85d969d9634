/*
 * Adapts a list to Android's BaseAdapter: getView fetches the item at the position and hands it to
 * the subclass's createView. The list is held by reference, so changes made through the mutators
 * or through getDataSource show up in the adapter. None of them calls notifyDataSetChanged, so
 * callers must call it to refresh the view.
 */
package com.pelnovio.xhey;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	private List<T> mDataSource;

	public BaseListAdapter(List<T> dataSource) {
		this.mDataSource = dataSource;
	}

	@Override
	public int getCount() {
		return mDataSource == null ? 0 : mDataSource.size();
	}

	@Override
	public T getItem(int position) {
		return mDataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void clear() {
		mDataSource.clear();
	}

	public void addAll(List<T> list) {
		mDataSource.addAll(list);
	}

	public void addItem(int i, T obj) {
		mDataSource.add(i, obj);
	}

	public void addItem(T obj) {
		mDataSource.add(obj);
	}

	public List<T> getDataSource() {
		return this.mDataSource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T dataObject = getItem(position);
		return createView(dataObject, convertView, parent);
	}

	protected abstract View createView(T dataObject,
									   View convertView, ViewGroup parent);
}
