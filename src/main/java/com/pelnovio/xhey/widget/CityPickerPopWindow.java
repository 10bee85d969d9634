/*
 * Presents a bottom-sliding pop-up with up to three linked wheels for province, city and county,
 * built from the region tree in DictionaryCache. When a wheel changes, its listener rebinds the
 * wheels below it and resets them to their first entry. It also updates mSelectProvince,
 * mSelectCity and mSelectCounty and refreshes the title. setTarget positions the wheels from an
 * AddressInfo. The right-hand button sends the current selection, cut to mTier levels, to the
 * listener as a new AddressInfo and then closes the pop-up.
 */
package com.pelnovio.xhey.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wheel.AbstractWheel;
import com.wheel.AbstractWheelAdapter;
import com.wheel.OnWheelChangedListener;
import com.wheel.WheelVerticalView;
import com.pelnovio.xhey.DictionaryCache;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.AddressInfo;
import com.pelnovio.xhey.entity.RegionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class CityPickerPopWindow {
	
	private PopWindow mPopWindow;

	private WheelVerticalView mWheelProvice;

	WheelVerticalView mWheelCity;
	WheelVerticalView mWheelCounty;

	PickerPopWindow.OnSelectChangeListener mListener;

	Activity mActivity;

	private TextView mTxtViewTitle;

	/**
	 * Sets the number of levels in use: 1 is province only, 2 adds city and 3 adds county. It
	 * decides which wheels are visible and which fields the result carries.
	 */
	int mTier = 1;
	/**
	 * Root of the region tree. Its children are the provinces, and each province holds its cities
	 * and their counties.
	 */
	RegionInfo mSourceData;
	RegionInfo mSelectProvince;
	RegionInfo mSelectCity;
	RegionInfo mSelectCounty;
	private boolean isShowAllCity = false;
	public CityPickerPopWindow(Activity activity) {
		this(activity, 3, false);
	}

	public CityPickerPopWindow(Activity activity, int tier, boolean isShowAllCity) {
		// Ties showWholeCountry to isShowAllCity, so asking for all cities also puts the
		// whole-country entry first.
		this(activity, tier, isShowAllCity, isShowAllCity);
	}

	public CityPickerPopWindow(Activity activity, int tier, boolean isShowAllCity, boolean showWholeCountry) {
		this.isShowAllCity = isShowAllCity;
		mActivity = activity;

		mTier = tier;

		mPopWindow = new PopWindow(mActivity, PopWindow.STYLE_BOTTOM_SLIDE);

		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.city_picker, null, true);
		mPopWindow.setContentView(view);

		mTxtViewTitle = (TextView) view.findViewById(R.id.txtViewTitle);

		view.findViewById(R.id.txtViewLeft).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.txtViewRight).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (mListener != null) {
							AddressInfo selectValue = new AddressInfo();
							// Copies only the code and name of each selected region, so the result
							// does not reference the tree's nodes. A tier of 0 or less gives an
							// AddressInfo with no region set.
							if (mTier > 0) {
								RegionInfo province = new RegionInfo();
								province.setCode(mSelectProvince.getCode());
								province.setName(mSelectProvince.getName());
								selectValue.setProvince(province);
							}
							if (mTier > 1) {
								RegionInfo city = new RegionInfo();
								city.setCode(mSelectCity.getCode());
								city.setName(mSelectCity.getName());
								selectValue.setCity(city);
							}
							if (mTier > 2) {
								RegionInfo county = new RegionInfo();
								county.setCode(mSelectCounty.getCode());
								county.setName(mSelectCounty.getName());
								selectValue.setCounty(county);
							}
							mListener.onSelect(v, selectValue);
						}
						dismiss();
					}
				});

		mWheelProvice = (WheelVerticalView) view.findViewById(R.id.wheelView1);

		mWheelProvice.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue,
								  int newValue) {
				// Changing the province resets city and county to index 0. The county wheel is
				// bound to the first city's children, because getCurrentItem returns 0 right after
				// setCurrentItem(0). This needs each province to have at least one city, and that
				// city at least one county.
				mSelectProvince = mSourceData.getChilds().get(newValue);

				mWheelCity.setViewAdapter(new MyRegionWheelAdapter(mActivity,
						mSelectProvince.getChilds()));
				mWheelCity.setCurrentItem(0);

				mWheelCounty.setViewAdapter(new MyRegionWheelAdapter(mActivity,
						mSelectProvince.getChilds().get(mWheelCity.getCurrentItem()).getChilds()
				));
				mWheelCounty.setCurrentItem(0);
				mSelectCity = mSelectProvince.getChilds().get(0);
				mSelectCounty = mSelectCity.getChilds().get(0);
				refreshSelectCityView();
			}
		});

		mWheelCity = (WheelVerticalView) view.findViewById(R.id.wheelView2);
		mWheelCity.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue,
								  int newValue) {
				mSelectCity = mSelectProvince.getChilds().get(newValue);

				mWheelCounty.setViewAdapter(new MyRegionWheelAdapter(mActivity,
						mSelectCity.getChilds()));
				mWheelCounty.setCurrentItem(0);
				mSelectCounty = mSelectCity.getChilds().get(0);

				refreshSelectCityView();
			}
		});

		mWheelCounty = (WheelVerticalView) view.findViewById(R.id.wheelView3);
		mWheelCounty.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue,
								  int newValue) {
				mSelectCounty = mSelectCity.getChilds().get(newValue);
				refreshSelectCityView();
			}
		});
		
		// The province list returned here is edited in place below, but only when isShowAllCity is
		// set. The list must not be empty, since get(0) reads its head.
		mSourceData = DictionaryCache.getRegionInfo(mActivity, isShowAllCity);
		
		// code "00" marks the whole-country entry at the head of the province list
		if (isShowAllCity) {
			if (showWholeCountry) {
				if (!"00".equals(mSourceData.getChilds().get(0).getCode())) {
					final RegionInfo region = DictionaryCache.createWholeCountryRegion(mActivity);
					mSourceData.getChilds().add(0, region);
				}
			}else{
				if ("00".equals(mSourceData.getChilds().get(0).getCode())) {
					mSourceData.getChilds().remove(0);
				}
			}
		}

		// Binding must come after the whole-country change so that the first province selected is
		// the head of the final list.
		bindWheelView();

		// Hidden wheels are still bound and tracked. Case 2 falls through into default, and any
		// tier other than 1 or 2 keeps all three wheels visible.
		switch (mTier) {
			case 1: {
				mWheelCounty.setVisibility(View.GONE);
				mWheelCity.setVisibility(View.GONE);
				break;
			}
			case 2: {
				mWheelCounty.setVisibility(View.GONE);
			}
			default:
				break;
		}
	}

	public void setTarget(AddressInfo target) {
		if (target == null)
			return;

		
		lockWheel(target);

		refreshSelectCityView();
	}	
	

	/**
	 * Searches each level by code, in the order province, city, county, and sets the matching
	 * wheel. It stops at the first level whose target is null or has no match, and also after a
	 * province or city with code 00. Lower wheels are then left where they are. For example, a
	 * target province found at index 2 and a city at index 0 set the province wheel to 2 and the
	 * city wheel to 0.
	 */
	void lockWheel(AddressInfo target) {
		List<RegionInfo> provinceList = mSourceData.getChilds();

		int wProInx = 0;
		int wCityInx = 0;
		int wCouInx = 0;
		RegionInfo province = null;
		RegionInfo city = null;
		boolean isForProvice = false;
		boolean isForCity = false;
		boolean isForCounty = false;

		if (target.getProvince() != null) {

			Iterator<RegionInfo> proIter = provinceList.iterator();

			while(proIter.hasNext()) {
				province = proIter.next();
				if (province.getCode().equals(target.getProvince()
						.getCode())) {
					isForProvice = true;
					break;
				}
				wProInx++;
			}

		} else {
			return;
		}

		if (isForProvice) {
			// The province is set before the city and county, so each lower wheel's index is
			// applied after its parent has been selected.
			mWheelProvice.setCurrentItem(wProInx);

			if ("00".equals(target.getProvince().getCode())) {
				return;
			}

		} else
			return;

		if (target.getCity() != null) {
			Iterator<RegionInfo> cityIter = province.getChilds().iterator();
			while(cityIter .hasNext()) {
				city = cityIter.next();
				if (city.getCode().equals(target.getCity().getCode())) {
					isForCity = true;
					break;
				}
				wCityInx++;
			}
		} else {
			return;
		}

		if (isForCity) {
			mWheelCity.setCurrentItem(wCityInx);

			if ("00".equals(target.getCity().getCode())) {
				return;
			}

		} else
			return;

		if (target.getCounty() != null) {
			// province.getChilds().get(wCityInx) is the matched city, so counties are searched
			// among that city's children.
			Iterator<RegionInfo> couIter = province.getChilds().get(wCityInx).getChilds().iterator();
			while(couIter.hasNext()) {
				if (couIter.next().getCode().equals(target.getCounty().getCode())) {
					isForCounty = true;
					break;
				}
				wCouInx++;
			}
		}
		if (isForCounty) {
			mWheelCounty.setCurrentItem(wCouInx);
		}

	}

	final void refreshSelectCityView() {
		// Nothing is drawn until all three selections exist, even at tier 1. Otherwise the title
		// joins the names with single spaces, and any tier other than 1 or 2 shows all three
		// names.
		if (mSelectCity != null && mSelectCounty != null && mSelectProvince != null) {
			switch (mTier) {
				case 1: {
					mTxtViewTitle.setText(mSelectProvince.getName());
					break;
				}
				case 2: {
					mTxtViewTitle.setText(mSelectProvince.getName() + " "
							+ mSelectCity.getName());
					break;
				}
				default: {
					mTxtViewTitle.setText(mSelectProvince.getName() + " "
							+ mSelectCity.getName() + " "
							+ mSelectCounty.getName());
					break;
				}
			}
		}
	}

	public void show() {
		mPopWindow.show();
	}

	public void dismiss() {
		mPopWindow.dismiss();
	}

	public boolean isShowing() {
		return mPopWindow.isShowing();
	}

	/**
	 * Selects the first entry at each level and binds each wheel to that level's list. A null or
	 * empty child list leaves that wheel unbound and its selection unchanged.
	 */
	private void bindWheelView() {

		if (mSourceData.getChilds() != null && mSourceData.getChilds().size()>0) {
			mSelectProvince = mSourceData.getChilds().get(0);
			mWheelProvice.setViewAdapter(new MyRegionWheelAdapter(mActivity, mSourceData.getChilds()));
		}

		if (mSelectProvince.getChilds() != null && mSelectProvince.getChilds().size()>0) {
			mSelectCity = mSelectProvince.getChilds().get(0);
			mWheelCity.setViewAdapter(new MyRegionWheelAdapter(mActivity, mSelectProvince.getChilds()));
		}

		if (mSelectCity.getChilds() != null && mSelectCity.getChilds().size()>0) {
			mSelectCounty = mSelectCity.getChilds().get(0);
			mWheelCounty.setViewAdapter(new MyRegionWheelAdapter(mActivity, mSelectCity.getChilds()));
		}
	}

	public void setOnSelectListener(PickerPopWindow.OnSelectChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Wheel adapter over a list of strings. A null list counts as zero items, and getItemText
	 * expects an index within the list.
	 */
	static class MyWheelAdapter extends AbstractWheelAdapter {

		private List<String> values;

		public MyWheelAdapter(Context context, List<String> values) {
			super(context);

			this.values = values;
			setItemResource(R.layout.adapter_wheel);
			setItemTextResource(R.id.txtViewName);
		}

		public MyWheelAdapter(Context context, List<String> values, int itemViewRes) {
			super(context);

			this.values = values;
			setItemResource(itemViewRes);
			setItemTextResource(R.id.txtViewName);
		}

		public MyWheelAdapter(Context context, String[] items) {
			this(context, Arrays.asList(items));
		}

		@Override
		public int getItemsCount() {
			return values == null ? 0 : values.size();
		}

		@Override
		public CharSequence getItemText(int index) {
			return values.get(index);
		}

		public String getItem(int index) {
			return getItemText(index).toString();
		}

		public List<String> getValues() {
			return values;
		}

		public void setValues(List<String> values) {
			this.values = values;
		}
	}

	static class MyRegionWheelAdapter extends MyWheelAdapter {

		public MyRegionWheelAdapter(Context context,
				List<RegionInfo> regionInfos) {
			// Shows region names in the region item layout. A null region list becomes an empty
			// list, so the wheel has zero items.
			super(context, translate(regionInfos), R.layout.adapter_wheel_region);
		}

		private static List<String> translate(List<RegionInfo> regionInfos) {
			List<String> list = new ArrayList<String>();
			if (regionInfos != null) {
				for (RegionInfo info : regionInfos) {
					list.add(info.getName());
				}
			}

			return list;
		}
	}

}
