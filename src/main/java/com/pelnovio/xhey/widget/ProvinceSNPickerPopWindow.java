/*
 * Bottom-sliding grid of province short names read from the dictionary cache under KEY_PROVINCE.
 * Selection runs through SelectButton callbacks rather than the grid's item clicks: each button
 * carries its name as a tag, reports it to the listener, closes the window, and unselects the
 * previously chosen button.
 */
package com.pelnovio.xhey.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.pelnovio.widget.SelectButton;
import com.pelnovio.xhey.DictionaryCache;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.DataDic;

import java.util.List;

/**
 * 使用方式：
 * ProvinceSNPickerPopWindow provinceSNPickerPopWindow = new ProvinceSNPickerPopWindow(this);
 * View vBtnCache = findViewById(R.id.btn);
 * if (vBtnCache != null) {
 * vBtnCache.setOnClickListener(new View.OnClickListener() {
 *
 * @Override public void onClick(View v) {
 * provinceSNPickerPopWindow.show();
 * }
 * });
 * }
 * provinceSNPickerPopWindow.setOnSelectChangeListener(new PickerPopWindow.OnSelectChangeListener()
 * {
 * @Override public void onSelect(View view, Object data) {
 * mTxtAddrCity.setText(data.toString());
 * }
 * });
 */
public class ProvinceSNPickerPopWindow extends PickerPopWindow<String> {
  /**
   * Button chosen last; it is unselected on the next change so that the earlier choice is cleared.
   */
  SelectButton mLastSelectButton;

  public ProvinceSNPickerPopWindow(Activity activity) {
    super(activity, PopWindow.STYLE_BOTTOM_SLIDE);
    // Keeps the dictionary order; for example, the first entry's name fills sds[0].
    List<DataDic> lstData = DictionaryCache.getDicList(activity, DictionaryCache.KEY_PROVINCE);
    String[] sds = new String[lstData.size()];
    int i = 0;
    for (DataDic dataDic : lstData) {
      sds[i ++] = dataDic.getName();
    }
    View vMenu = mLayoutInflater.inflate(R.layout.popup_window_picker, null);
    GridView gridView = (GridView) vMenu.findViewById(R.id.gridView1);
    bindDatasource(vMenu, gridView, sds);
  }

  /**
   * False stops bindDatasource from adding a grid item-click handler, which leaves the
   * SelectButton callback as the only path that reports a choice.
   */
  @Override
  protected boolean isSelectable() {
    return false;
  }

  @Override
  protected View getItemView(String provinceSN, View convertView, ViewGroup parent) {

    SelectButton selectBtnProvince;
    if (convertView == null) {
      convertView = mLayoutInflater.inflate(R.layout.adapter_province_short_name, null, false);

      selectBtnProvince = (SelectButton) convertView.findViewById(R.id.selectBtnProvince);
      final SelectButton finalSelectBtnProvince = selectBtnProvince;
      // The callback reads the value from the tag instead of capturing provinceSN, because a
      // recycled view is rebound to another name below. The listener call and dismiss happen only
      // when a listener is set, and the previous-button bookkeeping runs regardless, including
      // when selected is false.
      selectBtnProvince.setOnSelectedChangedListener(new SelectButton.OnSelectedChangedListener() {
        @Override
        public void onChange(View selectButton, boolean selected) {
          if (mListener != null) {
            String value = (String) selectButton.getTag();
            mListener.onSelect(selectButton, value);
            dismiss();
          }
          if (mLastSelectButton != null) {
            mLastSelectButton.setSelect(false);
          }
          mLastSelectButton = finalSelectBtnProvince;
        }
      });
    }
    // Text and tag are set on every bind, new or recycled, so the tag always matches the displayed
    // name.
    TextView txtViewProvince = (TextView) convertView.findViewById(R.id.selectBtnProvince);
    txtViewProvince.setText(provinceSN);
    txtViewProvince.setTag(provinceSN);
    return convertView;
  }
}
