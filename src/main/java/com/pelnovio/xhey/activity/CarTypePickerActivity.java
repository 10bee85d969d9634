/*
 * Binds a car brand list and a car type list from the car_type_picker layout and registers a click
 * listener on the brand list; no data is put into either list in the code here.
 */
package com.pelnovio.xhey.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelnovio.xhey.R;

public class CarTypePickerActivity extends BaseActivity {
	
	private ListView mListViewCarBrand;
	private ListView mListViewCarType;
	/**
	 * 初始化界面View控件
	 */
	@Override
	public void onCreateUI() {
		this.setContentView(R.layout.car_type_picker);
		mListViewCarBrand = (ListView)findViewById(R.id.listViewBrand);
		mListViewCarType = (ListView)findViewById(R.id.listViewType);
		
		mListViewCarBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				
			}
		});
	}

	/**
	 * 初始化控件数据并缓存必要的数据
	 */
	@Override
	public void onInitData() {
		
		
	}

	void openCarTypeWindow() {
		
	}
	
	void closeCarTypeWindow() {
		
	}
}
