/*
 * Shows a grid pop-up of car types loaded from the dictionary cache under KEY_CAR_TYPE, with one
 * cell per entry labelled with its name. The constructor inflates the picker layout, binds the
 * array to its grid and sets the title.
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

public class CarTypePickerPopWindow extends PickerPopWindow<DataDic> {

	public CarTypePickerPopWindow(Activity activity) {
		super(activity);

		View view = mLayoutInflater.inflate(R.layout.dialog_style_picker,
				null);
		GridView gridView = (GridView) view.findViewById(R.id.gridView1);

		bindDatasource(view, gridView, buildDataSource());

		this.setTile(R.string.select_car_type);
	}

	private DataDic[] buildDataSource() {
		List<DataDic> list = DictionaryCache.getDicList(mActivity,
				DictionaryCache.KEY_CAR_TYPE);
		return list.toArray(new DataDic[list.size()]);
	}

	@Override
	protected View getItemView(DataDic item, View view, ViewGroup parent) {
		// A recycled cell is reused as it is, and only a null view causes a new cell to be
		// inflated. The name text is reset in both cases.
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.adapter_simple_grid, null,
					false);
		}
		TextView txtViewName = (TextView) view.findViewById(R.id.txtViewName);

		txtViewName.setText(item.getName());

		return view;
	}

}
