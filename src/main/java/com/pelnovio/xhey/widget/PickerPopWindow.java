/*
 * Base for pop-up pickers that show an array of T in a list or grid inside a PopWindow. A subclass
 * constructor inflates its layout and calls bindDatasource, which stores the array, installs an
 * adapter that asks getItemView for each row, and gives the layout to the PopWindow. When
 * isSelectable returns true, tapping an item passes the view and the element to
 * OnSelectChangeListener and then closes the window.
 */
package com.pelnovio.xhey.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

public abstract class PickerPopWindow<T> {

  protected Activity mActivity;
  protected LayoutInflater mLayoutInflater;
  private PopWindow mPopWindow;
  protected OnSelectChangeListener mListener;

  private T[] mDataSource;


  public PickerPopWindow(Activity activity) {
    this(activity, PopWindow.STYLE_CENTER_FADE);
  }

  public PickerPopWindow(Activity activity, int style) {
    mActivity = activity;
    mLayoutInflater = LayoutInflater.from(mActivity);
    mPopWindow = new PopWindow(mActivity, style);
  }


  public void setOnSelectChangeListener(OnSelectChangeListener listener) {
    mListener = listener;
  }

  public void setTile(String title) {
    mPopWindow.setTitle(title);
  }

  public void setTile(int resId) {
    mPopWindow.setTitle(resId);
  }


  protected abstract View getItemView(T t, View convertView, ViewGroup parent);

  protected boolean isSelectable() {
    return true;
  }

  /**
   * Must be called before show, since the PopWindow attaches its content only on its first show.
   * isSelectable is checked here while the subclass constructor is still running, so an override
   * must not depend on subclass fields set later in that constructor.
   */
  protected void bindDatasource(View vMenu, AbsListView listView, T[] datas) {
    mDataSource = datas;
    final MyAdapter adapter = new MyAdapter();
    listView.setAdapter(adapter);
    mPopWindow.setContentView(vMenu);
    if (isSelectable()) {
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          if (mListener != null) {
            mListener.onSelect(view, adapter.getItem(position));
          }
          dismiss();
        }
      });
    }
  }

  public interface OnSelectChangeListener {
    void onSelect(View view, Object data);
  }

  public void show() {
    mPopWindow.show();
  }

  public boolean isShowing() {
    return mPopWindow.isShowing();
  }

  public void dismiss() {
    mPopWindow.dismiss();
  }


  class MyAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      // A null array yields zero rows, so getItem is never reached in that case.
      return mDataSource == null ? 0 : mDataSource.length;
    }

    @Override
    public T getItem(int position) {
      return mDataSource[position];
    }

    @Override
    public long getItemId(int position) {
      // Every row reports id 0, so callers should identify rows by position or item.
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      return getItemView(getItem(position), convertView, parent);
    }

  }
}
