/*
 * Shows a centred, fading grid pop-up of purchase years, newest first. The constructor builds the
 * year strings before it inflates the layout and binds them to the grid. getItemView adds the
 * localised year unit to each entry.
 */
package com.pelnovio.xhey.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.pelnovio.xhey.R;

import java.util.Calendar;

public class CarBuyDatePickerPopWindow extends PickerPopWindow<String> {

	public CarBuyDatePickerPopWindow(Activity activity) {
		super(activity, PopWindow.STYLE_CENTER_FADE);

		final int maxCont = 15;

		String[] source = buildDataSource(maxCont);

		View view = mLayoutInflater.inflate(R.layout.dialog_style_picker, null);
		GridView gridView = (GridView) view.findViewById(R.id.gridView1);

		bindDatasource(view, gridView, source);

		this.setTile(R.string.select_car_buy_date);
	}

	/**
	 * Counts down from the current calendar year. With maxCont 15 and a current year Y, index 0
	 * holds Y and index 14 holds Y-14.
	 */
	private String[] buildDataSource(final int maxCont) {
		Calendar now = Calendar.getInstance();

		final int thisYear = now.get(Calendar.YEAR);

		String[] rtnarry = new String[maxCont];

		for (int i = 0; i < maxCont; i++) {
			rtnarry[i] = Integer.toString(thisYear - i);
		}

		return rtnarry;
	}

	@Override
	protected View getItemView(String item, View view, ViewGroup parent) {
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.adapter_simple_grid, null,
					false);
		}
		TextView txtViewName = (TextView) view.findViewById(R.id.txtViewName);

		// Items stay plain year numbers, and the unit suffix is added only when the cell is shown.
		txtViewName.setText(item + mActivity.getString(R.string.unit_year));

		return view;
	}

}
