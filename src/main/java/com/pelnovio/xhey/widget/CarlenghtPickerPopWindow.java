/*
 * Shows a grid pop-up of car lengths taken from the dictionary cache under KEY_CAR_LENGTH. The
 * data goes from the cache list into an array and then through bindDatasource into the grid, where
 * getItemView labels each entry.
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

public class CarlenghtPickerPopWindow extends PickerPopWindow<DataDic> {

	public CarlenghtPickerPopWindow(Activity activity) {
		super(activity);

		View view = mLayoutInflater.inflate(R.layout.dialog_style_picker,
				null);
		GridView gridView = (GridView) view.findViewById(R.id.gridView1);

		bindDatasource(view, gridView, buildDataSource());

		this.setTile(R.string.select_car_lenght);
	}

	private DataDic[] buildDataSource() {
		List<DataDic> list = DictionaryCache.getDicList(mActivity,
				DictionaryCache.KEY_CAR_LENGTH);
		return list.toArray(new DataDic[list.size()]);
	}

	@Override
	protected View getItemView(DataDic item, View view, ViewGroup parent) {
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.adapter_simple_grid, null,
					false);
		}
		TextView txtViewName = (TextView) view.findViewById(R.id.txtViewName);

		// The entry name is followed by the localised meter unit, so an entry named 9.6 shows as
		// 9.6 followed by that unit.
		txtViewName.setText(item.getName() + mActivity.getString(R.string.unit_meter));

		return view;
	}

}
