/*
 * Bottom-sliding list of settlement modes taken from the dictionary cache under
 * KEY_SETTLEMENT_MODES and titled with select_settle_way. It keeps the base class's selectable
 * behavior, so tapping a row passes that DataDic to OnSelectChangeListener and closes the window.
 */
package com.pelnovio.xhey.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnovio.xhey.DictionaryCache;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.DataDic;

import java.util.List;

/**
 * 使用方式：
 * SettleWayPickerPopWindow settleWayPickerPopWindow = new SettleWayPickerPopWindow(this);
 * View vBtnCache = findViewById(R.id.btn);
 * if (vBtnCache != null) {
 * vBtnCache.setOnClickListener(new View.OnClickListener() {
 *
 * @Override public void onClick(View v) {
 * settleWayPickerPopWindow.show();
 * }
 * });
 * }
 * settleWayPickerPopWindow.setOnSelectChangeListener(new PickerPopWindow.OnSelectChangeListener
 * () {
 * @Override public void onSelect(View view, Object data) {
 * mTxtViewSettleWay.setText(( (DataDic) data ).getName());
 * }
 * });
 */
public class SettleWayPickerPopWindow extends PickerPopWindow<DataDic> {

  public SettleWayPickerPopWindow(Activity activity) {
    super(activity, PopWindow.STYLE_BOTTOM_SLIDE);

    View vMenu = mLayoutInflater.inflate(R.layout.popup_window_picker, null);
    GridView gridView = (GridView) vMenu.findViewById(R.id.gridView1);
    // The shared picker layout holds both a grid and a list; this picker hides the grid and shows
    // the list.
    gridView.setVisibility(View.GONE);

    ListView listView = (ListView) vMenu.findViewById(R.id.listView1);
    listView.setVisibility(View.VISIBLE);
    bindDatasource(vMenu, listView, buildDataSource());

    setTile(R.string.select_settle_way);
  }

  /**
   * Converts the cached list into an array of the same size and order for bindDatasource.
   */
  private DataDic[] buildDataSource() {
    List<DataDic> sds = DictionaryCache.getDicList(mActivity, DictionaryCache.KEY_SETTLEMENT_MODES);
    return sds.toArray(new DataDic[sds.size()]);
  }

  /**
   * Recycled rows keep their inflated layout, and only the name text is refreshed.
   */
  @Override
  protected View getItemView(DataDic dataDic, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = mLayoutInflater.inflate(R.layout.adapter_simple_list, null, false);
    }

    TextView view = ( (TextView) convertView.findViewById(R.id.txtViewName) );
    view.setText(dataDic.getName());
    return convertView;
  }
}
