/*
 * Shows a centred picker popup whose grid lists the product-type dictionary entries held by
 * DictionaryCache. The constructor inflates the layout and passes the entries to the inherited
 * bindDatasource. getItemView renders each entry as its name, reusing a recycled view when one is
 * given.
 */
package com.pelnovio.xhey.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.pelnovio.xhey.DictionaryCache;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.DataDic;

import java.util.List;

public class GoodsTypePickerPopWindow extends PickerPopWindow<DataDic> {

	public GoodsTypePickerPopWindow(Activity activity) {
		super(activity, PopWindow.STYLE_CENTER_FADE);

		View view = mLayoutInflater.inflate(R.layout.dialog_style_picker, null);
		bindDatasource(view, (GridView) view.findViewById(R.id.gridView1), buildDataSource());
		setTile(R.string.select_goods_type);
	}

	private DataDic[] buildDataSource() {
		List<DataDic> list = DictionaryCache.getDicList(mActivity, DictionaryCache.KEY_PRODUCT_TYPE);
		// Converts the dictionary list into an array to match bindDatasource's parameter.
		return list.toArray(new DataDic[list.size()]);
	}

	@Override
	protected View getItemView(DataDic data, View convertView, ViewGroup parent) {
		// Inflates a new cell only when no recycled view is passed in; otherwise the existing
		// cell's text is overwritten.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.adapter_simple_grid, null, false);
		}

		TextView txtViewName = (TextView) convertView.findViewById(R.id.txtViewName);
		txtViewName.setText(data.getName());
		return convertView;
	}
}
