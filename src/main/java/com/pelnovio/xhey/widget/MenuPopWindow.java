/*
 * Shows a centered list of MenuInfo entries, with each row displaying the entry's title, and
 * reports the tapped entry through OnMenuItemClickListener before closing. It reuses the picker
 * layout with the grid hidden and the list shown, and turns off the base class's selection
 * handling so that only its own item-click listener fires.
 */
package com.pelnovio.xhey.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnovio.xhey.R;

import java.util.List;

public class MenuPopWindow extends PickerPopWindow<MenuPopWindow.MenuInfo> {

  public MenuPopWindow(Activity activity, final MenuInfo[] datas) {
    super(activity);

    View vMenu = mLayoutInflater.inflate(R.layout.popup_window_picker, null);
    GridView gridView = (GridView) vMenu.findViewById(R.id.gridView1);
    gridView.setVisibility(View.GONE);

    ListView listView = (ListView) vMenu.findViewById(R.id.listView1);
    listView.setVisibility(View.VISIBLE);

    // Registered before bindDatasource. Because isSelectable returns false, bindDatasource keeps
    // this listener instead of installing the OnSelectChangeListener one. position indexes datas
    // directly because the adapter shows datas in the same order.
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mMenuListener != null) {
          mMenuListener.onMenuItemClick(datas[position]);
        }
        dismiss();
      }
    });
    bindDatasource(vMenu, listView, datas);
  }

  @Override
  protected boolean isSelectable() {
    return false;
  }

  public MenuPopWindow(Activity activity, List<MenuInfo> datas) {
    this(activity, translateForm(datas));
  }

  /**
   * Copies the list into an array of equal length, keeping its order.
   */
  private static MenuInfo[] translateForm(List<MenuInfo> datas) {
    MenuInfo[] sds = new MenuInfo[datas.size()];
    datas.toArray(sds);
    return sds;
  }

  public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
    mMenuListener = listener;
  }

  /**
   * Rows are recycled: a fresh menu layout is inflated only when convertView is null, and the
   * title is set on every call.
   */
  @Override
  protected View getItemView(MenuInfo menuInfo, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = mLayoutInflater.inflate(R.layout.menu, null, false);
    }

    TextView view = ((TextView) convertView.findViewById(R.id.txtViewName));
    view.setText(menuInfo.getTitle());
    return convertView;
  }

  OnMenuItemClickListener mMenuListener;

  public interface OnMenuItemClickListener {
    void onMenuItemClick(MenuInfo data);
  }

  public static class MenuInfo {
    public int id;
    public String title;

    public int getId() {
      return id;
    }

    public void setId(int id) {
      this.id = id;
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public String getIcon() {
      return icon;
    }

    public void setIcon(String icon) {
      this.icon = icon;
    }

    public String icon;
  }
}
