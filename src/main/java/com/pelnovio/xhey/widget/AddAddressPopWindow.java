/*
 * Builds a bottom-sliding popup for editing a delivery address. Three linked wheels pick province,
 * city and county from the region tree in DictionaryCache, and an edit text holds the street.
 * Turning a wheel updates the mSelect fields and rebuilds the wheels below it. The title's OK
 * button copies these into the mConfirm fields, which feed the preview and the AddressInfo handed
 * to the listener. Tapping the title animates the frame's scroll between input mode and a select
 * mode that shows the wheels.
 */
package com.pelnovio.xhey.widget;

import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wheel.AbstractWheel;
import com.wheel.AbstractWheelAdapter;
import com.wheel.OnWheelChangedListener;
import com.wheel.WheelVerticalView;
import com.pelnovio.util.ToastUtils;
import com.pelnovio.xhey.DictionaryCache;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.AddressInfo;
import com.pelnovio.xhey.entity.RegionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description :编辑物流地址界面
 */
public class AddAddressPopWindow {
	/**
	 * Null clears the street text and refreshes the labels. Otherwise each level is matched by
	 * region code against the list under the previous match. A code that is not found returns at
	 * once, leaving the lower levels untouched. The street text and the confirmed fields are only
	 * replaced when a county is given and found.
	 */
	public void setTarget(AddressInfo addressInfo){
		if(addressInfo == null){
            mEdtTextAddress.getText().clear();
			refreshSelectCityView();
			mTxtViewPreview.setText(mTxtViewArea.getText());
			return;
		}
        //loop current address info
        if (addressInfo.getProvince()!=null)
        {
            RegionInfo province_log=null;
            int provinceIndex=-1;
            for (RegionInfo province_region:mProviceList)
            {
                // The index is counted before the match test, so after break it is the matched
                // position; with no match province_log stays null.
                provinceIndex++;
                if(province_region.getCode().equals(addressInfo.getProvince().getCode())){
                    province_log=province_region;
                    break;
                }
            }
            if (province_log==null)
                return;
            else
                mWheelProvice.setCurrentItem(provinceIndex);

            if(addressInfo.getCity()!=null){
                // The city search uses the matched province's children directly rather than
                // mSelectProvince.
                RegionInfo rigoionInfo_temp_first=mProviceList.get(provinceIndex);
                RegionInfo City_Log=null;
                int CityIndex=-1;
                for (RegionInfo City_Region:rigoionInfo_temp_first.getChilds())
                {
                    CityIndex++;
                    if(City_Region.getCode().equals(addressInfo.getCity().getCode())){
                        City_Log=City_Region;
                        break;
                    }
                }
                if (City_Log==null)
                    return;
                else
                {
                    RegionInfo rigoionInfo_temp_second= rigoionInfo_temp_first.getChilds().get(CityIndex);
                    mWheelCity.setCurrentItem(CityIndex);
                    if(addressInfo.getCounty()!=null){
                        int CountyIndex=-1;
                        RegionInfo County_Log=null;
                        for (RegionInfo County_Region:rigoionInfo_temp_second.getChilds()){
                            CountyIndex++;
                            if (County_Region.getCode().equals(addressInfo.getCounty().getCode())){
                                County_Log=County_Region;
                                break;
                            }
                        }
                        if (County_Log==null)
                            return;
                        else
                            mWheelCounty.setCurrentItem(CountyIndex);
                        // The street text is cleared even when the new address has none.
                        mEdtTextAddress.getEditableText().clear();
                        if(addressInfo.getAddress()!=null){
                            mEdtTextAddress.append(addressInfo.getAddress());
                        }
                        mConfirmSelectCity=mSelectCity;
                        mConfirmSelectCounty=mSelectCounty;
                        mConfirmSelectProvince=mSelectProvince;
                        refreshSelectCityView();
                    }
                }
            }
        }
	}
	/**
	 * Wheel adapter over a string list; each item uses the set layout with the string placed in
	 * its txtViewName view. A null list reports zero items.
	 */
	static class MyWheelAdapter extends AbstractWheelAdapter{
		private List<String> values;

		public MyWheelAdapter(Context context, List<String> values) {
			super(context);
			this.values = values;
			
			setItemResource(R.layout.adapter_wheel);
        	setItemTextResource(R.id.txtViewName);
		}
		
		/**
		 * The third argument is used as the item layout resource.
		 */
		public MyWheelAdapter(Context context, List<String> values, int transparentTextId) {
			super(context);
			this.values = values;
			
			setItemResource(transparentTextId);
        	setItemTextResource(R.id.txtViewName);
		}

		public MyWheelAdapter(Context context, String[] values) {
			// Arrays.asList wraps the array without copying, so later writes to the array show
			// through, while the length stays fixed.
			this(context, Arrays.asList(values));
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
	
	/**
	 * Shows each region's name using the region item layout; names are copied once, so positions
	 * match the source list only while it is unchanged.
	 */
	static class MyRegionWheelAdapter extends MyWheelAdapter{
		
		public MyRegionWheelAdapter(Context context, List<RegionInfo> values) {
			super(context, translate(values), R.layout.adapter_wheel_region);
		}

		private static List<String> translate(List<RegionInfo> regions){
			List<String> values = new ArrayList<String>();
			// A null region list gives an empty name list, so the wheel shows nothing instead of
			// failing.
			if(regions != null)
			for(RegionInfo region : regions)
				values.add(region.getName());
			return values;
		}
		
	}
	public void setOnSelectListener(PickerPopWindow.OnSelectChangeListener listener){
		mListener = listener;
	}
	private PopWindow mPopWindow;
	
	private TextView mTxtViewArea;
	
	TextView mTxtViewPreview;
	
	
	/**
	 * Kept so a running scroll animation can be cancelled before a new one starts.
	 */
	ObjectAnimator mLastObjectAnim;
	
	ViewGroup mViewFrame;
	View mViewTitleCancel;
	View mViewTitleOk;
	
	EditText mEdtTextAddress;
	
	Activity mActivity;
	

	private WheelVerticalView mWheelProvice;

	WheelVerticalView mWheelCity;

	WheelVerticalView mWheelCounty;
	
	/**
	 * mSelect fields follow the wheels as they turn; mConfirm fields hold the last accepted choice
	 * and feed the preview and the listener's result.
	 */
	RegionInfo 
		mSelectProvince,
		mSelectCity,
		mSelectCounty,
		mConfirmSelectProvince,
		mConfirmSelectCity,
		mConfirmSelectCounty;
	
	List<RegionInfo> mProviceList;

	PickerPopWindow.OnSelectChangeListener mListener;

	/**
	 * Starts in input mode; each title click toggles between the two modes.
	 */
	EditModel mCurrModel = EditModel.input;

	/**
	 * Scroll position of input mode, read from the frame on a title click while it is still 0 and
	 * then reused as the scroll target.
	 */
	int offsetY = 0;
	
	/**
	 * 编辑模式
	 * */
	enum EditModel{
		select,input
	}
	
	public AddAddressPopWindow(Activity activity) {
		mActivity = activity;
		mPopWindow = new PopWindow(activity , PopWindow.STYLE_BOTTOM_SLIDE);
		
		View contentView = LayoutInflater.from(activity).inflate(R.layout.add_address, null , true);
		// Gives the content view a click handler, so taps on its empty areas are handled here and
		// not passed on.
		contentView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				return;
            }
        });
		mPopWindow.setContentView(contentView);
		mTxtViewPreview = (TextView) contentView.findViewById(R.id.txtViewAddressPreview);
		mTxtViewPreview.setText("");
		mViewFrame = (ViewGroup) contentView.findViewById(R.id.viewGrpContent);
		final ImageView imgViewArrow = (ImageView) contentView
				.findViewById(R.id.imgViewTitleArrow);
		mTxtViewArea = (TextView) contentView.findViewById(R.id.txtViewCity);
		mViewTitleCancel = contentView.findViewById(R.id.txtViewLeft);
		mViewTitleCancel.setVisibility(View.INVISIBLE);
		mViewTitleOk = contentView.findViewById(R.id.txtViewRight);
		mViewTitleOk.setVisibility(View.INVISIBLE);
		
		final View titlePart = contentView.findViewById(R.id.viewGrpTitle);
		titlePart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				final ObjectAnimator anim;
				// offsetY is read only while it is 0, so the first click records the input-mode
				// position; if that position is itself 0 it is read again next time.
				if(offsetY == 0)
					offsetY = mViewFrame.getScrollY();
				
				if (mLastObjectAnim != null && mLastObjectAnim.isRunning()) {
					mLastObjectAnim.cancel();
				}

				switch (mCurrModel) {
				// The "ScrollY" property makes ObjectAnimator call this class's setScrollY,
				// scrolling the frame from offsetY to 0 to reveal the wheels, while the arrow
				// turns from 0 to 180 degrees.
				case input:
					// change model
					anim = android.animation.ObjectAnimator.ofInt(
							AddAddressPopWindow.this, "ScrollY", new int[] {
									offsetY, 0 });
					anim.setEvaluator(new IntEvaluator());
					anim.setInterpolator(new DecelerateInterpolator(1));
					anim.setDuration(300);
					anim.start();
					mLastObjectAnim = anim;
					mCurrModel = EditModel.select;
					ObjectAnimator anim1 = ObjectAnimator.ofFloat(imgViewArrow,
							"Rotation", 0, 180);
					anim1.setDuration(300);
					anim1.start();
					mViewTitleCancel.setVisibility(View.VISIBLE);
					mViewTitleOk.setVisibility(View.VISIBLE);
					break;
				// The reverse scrolls back to offsetY, hides the title buttons and finishes the
				// arrow's turn from 180 to 360 degrees.
				case select:
					anim = android.animation.ObjectAnimator.ofInt(
							AddAddressPopWindow.this, "ScrollY", new int[] { 0,
									offsetY });
					anim.setEvaluator(new IntEvaluator());
					anim.setInterpolator(new DecelerateInterpolator(1));
					anim.setDuration(300);
					anim.start();
					mLastObjectAnim = anim;
					mCurrModel = EditModel.input;
					mViewTitleCancel.setVisibility(View.INVISIBLE);
					mViewTitleOk.setVisibility(View.INVISIBLE);

					ObjectAnimator anim2 = ObjectAnimator.ofFloat(imgViewArrow,
							"Rotation", 180, 360);
					anim2.setDuration(300);
					anim2.start();
					break;
				}

			}
		});
		// Cancel only toggles back to input mode, so the confirmed region stays as it was.
		mViewTitleCancel = contentView.findViewById(R.id.txtViewLeft);
		mViewTitleCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				titlePart.performClick();
			}
		});
		mViewTitleOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 在这里设置物流地址
				 * 
				 * */
				mConfirmSelectCity = mSelectCity;
				mConfirmSelectProvince = mSelectProvince;
				mConfirmSelectCounty = mSelectCounty;
				// OK is visible only in select mode, so this click always returns to input mode.
				titlePart.performClick();
				mTxtViewPreview.setText(mSelectProvince.getName()
						+ mSelectCity.getName() + mSelectCounty.getName()
						+ mEdtTextAddress.getEditableText().toString());
			}
		});

		mWheelProvice = (WheelVerticalView) contentView.findViewById(R.id.wheelView1);
		mWheelProvice.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue) {
				// A province change rebuilds the city wheel from its children and the county wheel
				// from the first city, resetting both to index 0. Each province needs at least one
				// city and each city one county, since get(0) is read.
				mSelectProvince = mProviceList.get(newValue);

				mWheelCity
						.setViewAdapter(new MyRegionWheelAdapter(
								mActivity, mSelectProvince
										.getChilds()));
				mWheelCity.setCurrentItem(0);

				mWheelCounty
						.setViewAdapter(new MyRegionWheelAdapter(
								mActivity,
								((RegionInfo) mSelectProvince
										.getChilds().get(
												mWheelCity.getCurrentItem()))
										.getChilds()));
				mWheelCounty.setCurrentItem(0);
				mSelectCity = mSelectProvince.getChilds().get(0);
				mSelectCounty = mSelectCity.getChilds().get(0);
				refreshSelectCityView();
			}
		});

		mWheelCity = (WheelVerticalView) contentView.findViewById(R.id.wheelView2);
		mWheelCity.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue) {
				// A city change rebuilds only the county wheel and selects its first county; the
				// province is unchanged.
				mSelectCity = (RegionInfo) mSelectProvince
						.getChilds().get(newValue);
				mWheelCounty
						.setViewAdapter(new MyRegionWheelAdapter(
								mActivity,mSelectCity.getChilds()));
				mWheelCounty.setCurrentItem(0);
				mSelectCounty = mSelectCity.getChilds().get(0);
				refreshSelectCityView();
			}
		});

		mWheelCounty = (WheelVerticalView) contentView.findViewById(R.id.wheelView3);
		mWheelCounty.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue) {
				mSelectCounty = mSelectCity.getChilds().get(newValue);
				refreshSelectCityView();
			}
		});
		mEdtTextAddress = (EditText) contentView.findViewById(R.id.editTextAddress);
		mEdtTextAddress.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each edit of the street text refreshes the preview, which joins the confirmed
				// region with the current text.
				refreshSelectCityView();
			}
		});

		View viewOK = contentView.findViewById(R.id.btnOK);
		viewOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// With no listener set, this button does nothing, not even dismiss.
				if (mListener != null) {
					if (mConfirmSelectCity == null){
						ToastUtils.showToastRes(mActivity,
								R.string.select_city_hint);
						return;
					}
					String address = mEdtTextAddress.getText().toString()
							.trim();

					// Clones of the confirmed regions are passed rather than the objects held by
					// the wheels; the street text is trimmed first.
					AddressInfo value = new AddressInfo();
					value.setCity(mConfirmSelectCity.clone());
					value.setProvince(mConfirmSelectProvince.clone());
					value.setCounty(mConfirmSelectCounty.clone());
					value.setAddress(address);
					mListener.onSelect(v, value);
					dismiss();
				}
			}
		});
		
		View viewCancel = contentView.findViewById(R.id.btnCancel);
		viewCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Region data must be loaded first, because bindWheelView reads mProviceList.get(0).
		getCityData();
		bindWheelView();
	}
	/**
	 * The area label joins the wheel selection with spaces, while the preview joins the confirmed
	 * selection without spaces and adds the street. For example, provinces A, city B, county C and
	 * street "1 Road" give "A B C" and "ABC1 Road".
	 */
	final void refreshSelectCityView(){
		if(mSelectCity == null || mSelectCounty == null  || mSelectProvince == null)
			return;
		mTxtViewArea.setText(mSelectProvince.getName() + " "
				+ mSelectCity.getName() + " " + mSelectCounty.getName());

		if(mConfirmSelectCity == null || mConfirmSelectProvince == null || mConfirmSelectCounty == null)
			return;
		mTxtViewPreview.setText(mConfirmSelectProvince.getName()
				+ mConfirmSelectCity.getName()
				+ mConfirmSelectCounty.getName()
				+ mEdtTextAddress.getEditableText().toString());
	}
	
	/**
	 * 用于设置滚动条动画
	 * */
	public void setScrollY(int y){
		if(mViewFrame != null){
			// The null check covers animator calls made before the frame is found; invalidate then
			// redraws the frame at its new scroll.
			mViewFrame.scrollTo(0, y);
			mViewFrame.invalidate();
		}
		
	}
	
	public void show(){
		mPopWindow.show();
	}
	
	public void dismiss(){
		mPopWindow.dismiss();
	}
	public boolean isShowing(){
		return mPopWindow.isShowing();
	}
	private void getCityData() {
		RegionInfo region = DictionaryCache.getRegion(mActivity);
		// The cached region root's children are the provinces that fill the first wheel.
		mProviceList = region.getChilds();
	}

	private void bindWheelView() {
		// Starts with the first province, its first city and that city's first county. These count
		// as already confirmed, so the preview and the bottom OK button have values before any
		// wheel moves.
		mSelectProvince = mProviceList.get(0);
		mSelectCity = mSelectProvince.getChilds().get(0);
		mSelectCounty = mSelectCity.getChilds().get(0);
		mConfirmSelectCity = mSelectCity;
		mConfirmSelectCounty = mSelectCounty;
		mConfirmSelectProvince = mSelectProvince;

		mWheelProvice.setViewAdapter(new MyRegionWheelAdapter(mActivity, mProviceList));

		mWheelCity.setViewAdapter(new MyRegionWheelAdapter(mActivity, mSelectProvince
					.getChilds()));

		mWheelCounty.setViewAdapter(new MyRegionWheelAdapter(mActivity, mSelectCity.getChilds()));

		refreshSelectCityView();
	}
}
