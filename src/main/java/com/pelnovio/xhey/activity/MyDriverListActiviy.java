/*
 * Shows the current user's drivers (car owners) as a pull-to-refresh list, fetched from the web
 * API ten rows per page. The list starts from a JSON copy in shared preferences, and its first 20
 * rows are saved back when the screen is destroyed. A pull-down reloads page 1 without keywords, a
 * pull-up appends the next page, and the title-bar search reloads page 1 with typed keywords. A
 * long press picks an owner for the delete menu, and each row can dial the owner or open their GPS
 * location. onCreateUI uses mAdapter and mMenuPopWindow, which onInitData creates, so onInitData
 * must have run first.
 */
package com.pelnovio.xhey.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pullrefresh.OnRefreshListener;
import com.pullrefresh.PullToRefreshBase;
import com.pullrefresh.PullToRefreshListView;
import com.pelnovio.util.JsonUtils;
import com.pelnovio.util.ToastUtils;
import com.pelnovio.widget.StarMarkView;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.CarInfo;
import com.pelnovio.xhey.entity.CarOwnerInfo;
import com.pelnovio.xhey.net.ResponseHandler.ResponseCallback;
import com.pelnovio.xhey.widget.MenuPopWindow;
import com.pelnovio.xhey.widget.MenuPopWindow.MenuInfo;
import com.pelnovio.xhey.widget.MenuPopWindow.OnMenuItemClickListener;
import com.pelnovio.xhey.widget.PopWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyDriverListActiviy extends BaseActivity {
	/**
	 * Backing list for MyAdapter. onInitData may replace it with the cached list, a page-1 load
	 * clears it, and later pages are appended to it.
	 */
	List<CarOwnerInfo> mCarOwnerList = new ArrayList<CarOwnerInfo>();
	MyAdapter mAdapter;
	PullToRefreshListView mPullRefreshListView;
	View mViewEmptyData;
	TextView mTxtViewHint;
	/**
	 * Last page loaded successfully; a pull-up asks for mCurrIndex + 1.
	 */
	int mCurrIndex = 1;
	String mKeywords = "";// 搜索关键字
	MenuPopWindow mMenuPopWindow;
	/**
	 * Owner chosen by the last long press, read by the delete menu item.
	 */
	CarOwnerInfo mTargetCarOwner;
	/**
	 * Set to 1 by a submitted search. The next successful page-1 load decrements it instead of
	 * clearing mKeywords. Example: searching "abc" sets 1, the result drops it to 0 and keeps
	 * "abc" so pull-ups page through matches; a later pull-down finds 0 and resets mKeywords to
	 * "".
	 */
	int countFlag = 0;
	
	@Override
	public void onCreateUI() {
		setContentView(R.layout.mydriver);
		setTitle(R.string.my_dirver);
		setTitleRightIcon(R.drawable.ic_search);
		((TextView) findViewById(R.id.txtViewFooterHint))
				.setText(R.string.add_my_driver);
		mViewEmptyData = findViewById(R.id.viewGrpEmptyData);
		mTxtViewHint = (TextView) findViewById(R.id.txtViewHint);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullListView1);
		ListView lv = mPullRefreshListView.getRefreshableView();
		// mAdapter is created in onInitData; a null here would leave the list without an adapter.
		lv.setAdapter(mAdapter);
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Continues with the current keywords, so paging stays inside a search
						// result.
						doGetDrivers(mKeywords, (mCurrIndex + 1));
					}

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Always page 1 without keywords, so a pull-down leaves any active search.
						doGetDrivers("", 1);

					}

				});

		// 点击 添加司机
		findViewById(R.id.viewGrpFooter).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getBaseContext(),
								AddDriverActiviy.class);
						startActivityForResult(intent, REQUEST_CODE);
					}
				});
		lv.setDividerHeight(0);
		lv.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				mTargetCarOwner = mAdapter.getItem(position);
				mMenuPopWindow.show();
				return true;
			}
		});

		// Triggers a refresh, which calls onPullDownToRefresh, when the timestamp stored under tag
		// has expired or no cached rows were restored.
		if (mRelativeManager.isExpired(tag) || mAdapter.isEmpty()) {
			mPullRefreshListView.setRefreshing(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// a driver was added: the list loads again
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) mPullRefreshListView.setRefreshing(true);
	}
	
	@Override
	public void onNextPressed(View v) {
		super.onNextPressed(v);
		showFilterAlertDlg();
	}
	
	@SuppressWarnings("serial")
	@Override
	public void onInitData() {
	
		// Restores the rows saved by cacheCarOwnerList so the list shows data before the network
		// answers.
		String cacheStr = mSharePreferences.getString("mydriver", "");
		if (!TextUtils.isEmpty(cacheStr)) {
			mCarOwnerList = JsonUtils.fromJson(
					new TypeToken<List<CarOwnerInfo>>() {
					}.getType(), cacheStr);
		}
		mAdapter = new MyAdapter();
		List<MenuInfo> datas = new ArrayList<MenuPopWindow.MenuInfo>();
		// The menu has a single entry, whose id is the delete string resource; the click handler
		// checks that id.
		MenuInfo info = new MenuInfo();;
		datas.add(info);
		info.setId(R.string.delete);
		info.setTitle(getString(R.string.delete));
		mMenuPopWindow = new MenuPopWindow(this, datas);
		mMenuPopWindow.setTile(R.string.eidt);
		mMenuPopWindow.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(MenuInfo menuInfo) {
				if (menuInfo.getId() == R.string.delete
						&& mTargetCarOwner != null) {
					doDeleteDirver(mTargetCarOwner);
				}

			}
		});
	}
	
	/**
	 * 显示过滤的输入弹出框
	 */
	private void showFilterAlertDlg(){
		View viewFilter = mLayoutInflater.inflate(R.layout.dialog_filter_driver, null);
		final EditText et=(EditText)viewFilter.findViewById(R.id.edit_value);
		et.setHint(getString(R.string.input_hint_filter_driver));
		View btnClear=viewFilter.findViewById(R.id.btnClear);
		bindEditTextEvent(et, btnClear);
		
		final PopWindow popupWindow = new PopWindow(this, PopWindow.STYLE_CENTER_FADE);  
		popupWindow.setContentView(viewFilter);
		popupWindow.show();
		viewFilter.findViewById(R.id.btnback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		viewFilter.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored so later pull-ups keep using the same keywords.
				mKeywords=et.getText().toString();
				showProgressDialog(R.string.seach_ing);
				doGetDrivers(mKeywords, 1);
				popupWindow.dismiss();
				// Set after the request is issued, but the success callback runs later, so it
				// still sees 1 and keeps the keywords.
				countFlag = 1;
			}
		});
		// Posted so the keyboard is requested after the popup is shown.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				showInputMethod(et);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves the list so the next onInitData can restore it.
		cacheCarOwnerList();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mPullRefreshListView.setLastUpdatedLabel(mRelativeManager
				.getTimeAgo(tag));
	}

	/**
	 * 删除车主
	 */
	final void doDeleteDirver(final CarOwnerInfo ownerInfo) {
		mWebApi.deleteDriver(getCurrentUserId(), ownerInfo.getUserId(),
				new ResponseCallback<String>() {
					@Override
					public void onSuccessResult(String json) {
						// Removes the same instance that was taken from the list, so the matching
						// row disappears.
						mCarOwnerList.remove(ownerInfo);
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailed(String errorCode, String msg) {
						// Clears the locked flag, which re-enables the row's location button on
						// the next bind.
						ownerInfo.setLocked(false);
						mAdapter.notifyDataSetChanged();
						ToastUtils.showToast(getBaseContext(), msg);
					}

					@Override
					public String asDataObject(String json) {
						// The delete response body is not used, so nothing is parsed.
						return null;
					}
				});
	}

	private void cacheCarOwnerList() {
		if (mCarOwnerList != null) {
			// Only the first 20 rows are saved: 35 owners save 20, 5 owners save 5.
			int exportSize = 20;
			exportSize = Math.min(exportSize, mCarOwnerList.size());
			List<CarOwnerInfo> exportArrays = new ArrayList<CarOwnerInfo>();
			// subList is copied into a new list before serialising.
			exportArrays.addAll(mCarOwnerList.subList(0, exportSize));
			String json = JsonUtils.toJson(exportArrays);
			mSharePreferences.edit().putString("mydriver", json).apply();
		}
	}

	/**
	 * 获取车主列表
	 */
	final void doGetDrivers(String keywords, final int page) {
		// The same keywords go into three query parameters; the page size is 10.
		mWebApi.getDriverList(getCurrentUserId(), keywords, keywords, keywords, page,
				10, new ResponseCallback<List<CarOwnerInfo>>() {
					@Override
					public void onSuccessResult(List<CarOwnerInfo> pItems) {
						dismissProgressDialog();
						// Updated only on success, so a failed pull-up retries the same page next
						// time.
						mCurrIndex = page;
						// Page 1 replaces the list. A later page is appended, and an empty later
						// page only shows a no-more-data toast.
						if (page == 1) {
							if(countFlag <=0){
								mKeywords = "";
								mPullRefreshListView.setLastUpdatedLabel(mRelativeManager.touch(tag));
							}else{
								countFlag--;
							}
							
							mCarOwnerList.clear();
						} else if (pItems.isEmpty()) {
							ToastUtils.showToastRes(getBaseContext(),
									R.string.no_more_data);
						}
						mCarOwnerList.addAll(pItems);
						mAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						mPullRefreshListView.onLoadComplete();
						// Also reached when page 1 comes back empty, which shows the no-driver
						// hint.
						if (mAdapter.isEmpty()) {
							mTxtViewHint.setText(R.string.no_my_driver_hint);
							mViewEmptyData.setVisibility(View.VISIBLE);
						} else {
							if (page == 1) {
								ListView lv = mPullRefreshListView
										.getRefreshableView();
								// Scrolls to the top after a fresh first page, so a reload or
								// search does not keep the old scroll position.
								lv.setSelectionFromTop(0, 0);
							}
							mViewEmptyData.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onFailed(String errorCode, String msg) {
						mPullRefreshListView.onRefreshComplete();
						mPullRefreshListView.onLoadComplete();
						ToastUtils.showToast(getBaseContext(), msg);
						dismissProgressDialog();
						// Rows already shown stay visible; the network error hint appears only
						// when nothing is listed.
						if (mAdapter.isEmpty()) {
							mTxtViewHint
									.setText(R.string.no_order_data_net_error_hint);
							mViewEmptyData.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public List<CarOwnerInfo> asDataObject(String json) {
						// An empty body gives an empty list instead of null, so onSuccessResult
						// can call isEmpty on it.
						if (!TextUtils.isEmpty(json)) {
							return JsonUtils
									.fromJson(
											new TypeToken<List<CarOwnerInfo>>() {
											}.getType(), json);
						}
						return new ArrayList<CarOwnerInfo>();
					}
				});
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Guards against a null list if the cached JSON decoded to null.
			return mCarOwnerList == null ? 0 : mCarOwnerList.size();
		}

		@Override
		public CarOwnerInfo getItem(int position) {
			return mCarOwnerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are identified by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Click listeners are added once per inflated row. They read the owner from the view
			// tag, which is set again on every bind, so a recycled row acts on its current owner.
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseContext()).inflate(
						R.layout.adapter_driver_info, null, false);
				View v = convertView.findViewById(R.id.viewGrpCarContact);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CarOwnerInfo owner = (CarOwnerInfo) v.getTag();
						startDialActivity(owner.getMobile());
					}
				});
				v = convertView.findViewById(R.id.viewGrpCarLocation);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getBaseContext(),
								CarGPSLocationActivity.class);
						intent.putExtra(EXTRA,
								(Serializable) v.getTag());
						startActivity(intent);
					}
				});

			}

			CarOwnerInfo ownerInfo = getItem(position);
			CarInfo carInfo = null;
			// Only the owner's first car fills the plate, type and length fields; with no cars
			// they are blanked so recycled rows show no stale text.
			if (ownerInfo.getCarInfoList() != null
					&& !ownerInfo.getCarInfoList().isEmpty()) {
				carInfo = ownerInfo.getCarInfoList().get(0);
			}
			convertView.findViewById(R.id.viewGrpCarContact).setTag(ownerInfo);
			View cGps = convertView.findViewById(R.id.viewGrpCarLocation);
			cGps.setTag(ownerInfo);
			// The location button is disabled while the owner is locked.
			cGps.setEnabled(!ownerInfo.isLocked());

			ImageView imgAvatar = (ImageView) convertView
					.findViewById(R.id.imgViewAvatar);
			mFinalBitmap.display(imgAvatar,
					wrapImageUrl(ownerInfo.getHeadPic()),
					mApp.avatarBitmap, mApp.avatarBitmap);
			TextView txtView = (TextView) convertView
					.findViewById(R.id.txtViewNick);
			txtView.setText(ownerInfo.getMemberName());

			txtView = (TextView) convertView
					.findViewById(R.id.txtViewCarLicenceNum);
			if (carInfo != null) {
				txtView.setText(carInfo.getPlateNumber());
			} else {
				txtView.setText("");
			}

			txtView = (TextView) convertView.findViewById(R.id.txtViewCarType);
			if (carInfo != null) {
				txtView.setText(carInfo.getCarType());
			} else {
				txtView.setText("");
			}

			txtView = (TextView) convertView
					.findViewById(R.id.txtViewCarLength);
			// A missing length leaves the field blank; a length of "9.6" shows as "9.6" plus the
			// meter unit string.
			if (carInfo != null && carInfo.getCarLength() != null) {
				txtView.setText(carInfo.getCarLength() +getString(R.string.unit_meter));
			} else {
				txtView.setText("");
			}

			StarMarkView starMarkView = (StarMarkView) convertView
					.findViewById(R.id.starMarkView1);
			int score = 0;
			// A null or unparsable rate throws, and the exception is swallowed, leaving score at
			// 0. Casting to int truncates, so "87.5" becomes 87.
			try {
				score = (int) Float.parseFloat(ownerInfo.getGoodRate());
			} catch (Exception ex) {
			}
			// Integer division turns the score into stars: 87 gives 4, 19 gives 0.
			starMarkView.setStarScore(score / 20);
			return convertView;
		}

	}

}
