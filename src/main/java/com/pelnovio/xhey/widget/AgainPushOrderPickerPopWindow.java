/*
 * A bottom-sliding picker that offers two fixed entries, coded "0" and "1", in a list. The
 * layout's grid is hidden and the list shown instead. The superclass receives the content view,
 * the list and the array, and getItemView builds each row from an entry's name.
 */
package com.pelnovio.xhey.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.DataDic;

import java.util.ArrayList;
import java.util.List;

public class AgainPushOrderPickerPopWindow extends PickerPopWindow<DataDic> {
	public AgainPushOrderPickerPopWindow(Activity activity) {
		super(activity, PopWindow.STYLE_BOTTOM_SLIDE);
		
		View contentView = mLayoutInflater.inflate(R.layout.popup_window_picker, null);
		GridView gridViewPicker = (GridView) contentView.findViewById(R.id.gridView1);
		gridViewPicker.setVisibility(View.GONE);
		ListView listViewPicker=(ListView)contentView.findViewById(R.id.listView1);
		listViewPicker.setVisibility(View.VISIBLE);
		bindDatasource(contentView, listViewPicker, buildDataSource());
		setTile(R.string.select_again_pushorder_way);
	}
	
	private DataDic[] buildDataSource() {
		List<DataDic> sourceList = new ArrayList<DataDic>();

		DataDic dic = new DataDic();
		dic.setCode("0");
		dic.setName("调价补发");
		sourceList.add(dic);

		dic = new DataDic();
		dic.setCode("1");
		dic.setName("再次发货");
		sourceList.add(dic);
		// Codes follow list order, "0" first, then "1".
		return sourceList.toArray(new DataDic[sourceList.size()]);
	}

	@Override
	protected View getItemView(DataDic data, View convertView,
			ViewGroup parentView) {
		// A recycled row view is reused when given; the simple list layout is inflated only when
		// there is none.
		if(convertView == null)
			convertView = mLayoutInflater.inflate(R.layout.adapter_simple_list, null, false);
		TextView txtViewName = (TextView) convertView.findViewById(R.id.txtViewName);
		txtViewName.setText(data.getName());
		return convertView;
	}

}
