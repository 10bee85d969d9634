/*
 * Shows the car owners attached to one goods order as a paged pull-to-refresh list and lets the
 * user act on each row. getCarOwnerList fetches pages of ten and either replaces the list (page 1)
 * or appends to it, and MyAdapter renders whatever mCarOwnerList holds. Row buttons store their
 * CarOwnerInfo in view tags, and the click handlers read those tags to open screens, dial, add a
 * driver or evaluate. The filter dialog, pull gestures and countFlag together decide when the
 * keyword and status filter is kept or dropped. OrderStateListener is registered in onCreate and
 * removed in onDestroy so that order-state events can patch rows in place.
 */
package com.pelnovio.xhey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pullrefresh.PullToRefreshBase;
import com.pullrefresh.PullToRefreshListView;
import com.pullrefresh.OnRefreshListener;
import com.pelnovio.util.DataNotifier;
import com.pelnovio.util.JsonUtils;
import com.pelnovio.util.Logger;
import com.pelnovio.util.ToastUtils;
import com.pelnovio.widget.StarMarkView;
import com.pelnovio.xhey.BaseApplication;
import com.pelnovio.xhey.DictionaryCache;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.CarOwnerInfo;
import com.pelnovio.xhey.entity.GoodsOrderInfo;
import com.pelnovio.xhey.net.ResponseHandler;
import com.pelnovio.xhey.widget.EvalulateMessageDialog;
import com.pelnovio.xhey.widget.FilterChildOrderDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarInfoListActivity extends BaseActivity {

	/**
	 * Backing list for MyAdapter; OrderStateListener also reads it directly, so it is replaced
	 * only by clearing and refilling, never reassigned.
	 */
	List<CarOwnerInfo> mCarOwnerList = new ArrayList<CarOwnerInfo>();

	MyAdapter mAdapter;

	EvalulateMessageDialog mEvalulateMsgDlg;

	private GoodsOrderInfo mOrderInfo;

	PullToRefreshListView mPullRefreshListView;

	private FilterChildOrderDialog mFilterDialog;

	String mKeyworkds, mOrderStatus;

	/**
	 * Page number of the last successful reply; it starts at 1 and a pull-up asks for the next
	 * page.
	 */
	int mCurrIndex = 1;
	/**
	 * Set to 1 when a filter search is issued; the page-1 reply then uses it up to keep the filter
	 * instead of clearing it.
	 */
	int countFlag = 0;
	View mViewEmptyData;
	TextView mTxtViewHint;
	/**
	 * Row picked for the evaluation dialog, read later in the dialog's result handler.
	 */
	CarOwnerInfo mUserInfo;

	/**
	 * Holds a reference to this activity, so it must be removed in onDestroy as well as added in
	 * onCreate.
	 */
	private DataNotifier.ChangeListener<BaseApplication.AppEvent, Object> mDataListener = new OrderStateListener(this);

	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order-state events from elsewhere in the app update matching rows through mDataListener.
		mApp.addObserver(BaseApplication.AppEvent.orderState, mDataListener);
		Intent intent = getIntent();
		String className = intent.getStringExtra(EXTRA_CLASS);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApp.removeObserver(mDataListener);
	}

	@Override
	public void onCreateUI() {
		setContentView(R.layout.car_info_list);
		setTitle(R.string.car_info);
		setTitleRightIcon(R.drawable.ic_search);

		mViewEmptyData = findViewById(R.id.viewGrpEmptyData);
		mTxtViewHint = (TextView) findViewById(R.id.txtViewHint);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullListView1);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up keeps the current filter so that further pages match the rows already
				// shown.
				getCarOwnerList(mCurrIndex + 1, mKeyworkds, mOrderStatus);
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down asks for an unfiltered first page; with countFlag at 0 its reply also
				// clears the stored filter.
				getCarOwnerList(1, "", "");
			}
		});

		ListView listView = mPullRefreshListView.getRefreshableView();
		listView.setDividerHeight(0);

		mAdapter = new MyAdapter();
		listView.setAdapter(mAdapter);

		// mCarOwnerList starts empty, so on first creation the adapter is empty and the list
		// always starts refreshing.
		if (mRelativeManager.isExpired(tag) || mAdapter.isEmpty()) {
			mPullRefreshListView.setRefreshing(true);
		}
	
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refreshes the "last updated" text each time the screen becomes visible, so the relative
		// age stays current.
		mPullRefreshListView.setLastUpdatedLabel(mRelativeManager.getTimeAgo(tag));
	}

	/**
	 * Needs mOrderInfo, which onInitData takes from the launching intent, before it is called. The
	 * index is captured so the reply knows whether it belongs to page 1.
	 */
	final void getCarOwnerList(final int index, String keywords, String orderState) {
		mOrderInfo.setLocked(true);
		// Asks for pages of 10 rows for this order, with the given filter and page index.
		mWebApi.getOrderCarOwners(mOrderInfo.getOrderId(), keywords, orderState, index, 10,
				new ResponseHandler.ResponseCallback<List<CarOwnerInfo>>() {

					@Override
					public void onFailed(String errCode, String errMsg) {
						ToastUtils.showToast(getBaseContext(), errMsg);
						// A failed filter search leaves no reply to keep its conditions for, so the
						// next page-1 reply clears them.
						countFlag = 0;
						mPullRefreshListView.onRefreshComplete();
						mPullRefreshListView.onLoadComplete();

						// Rows already shown are kept on failure; the network error hint appears
						// only when nothing is listed.
						if (mAdapter.isEmpty()) {
							mTxtViewHint.setText(R.string.no_order_data_net_error_hint);
							mViewEmptyData.setVisibility(View.VISIBLE);
						}

						dismissProgressDialog();
					}

					@Override
					public List<CarOwnerInfo> asDataObject(String json) {
						// An empty body becomes an empty list, so onSuccessResult never receives
						// null from this path.
						return !TextUtils.isEmpty(json) ? JsonUtils.fromJson(
								new com.google.gson.reflect.TypeToken<List<CarOwnerInfo>>() {
								}.getType(), json) : new ArrayList<CarOwnerInfo>();
					}

					@Override
					public void onSuccessResult(List<CarOwnerInfo> result) {
						dismissProgressDialog();
						// Updated only on success, so a failed pull-up asks for the same page
						// again. An empty later page still advances it: if page 3 comes back
						// empty, the next pull-up asks for page 4.
						mCurrIndex = index;
						// Page 1 replaces the list, while later pages append to it.
						if (index == 1) {
							// countFlag 0 means this reply came from a plain refresh, so the
							// stored filter is dropped and the refresh time is recorded.
							if (countFlag <= 0) {
								mKeyworkds = "";
								mOrderStatus = "";
								mPullRefreshListView.setLastUpdatedLabel(mRelativeManager.touch(tag));
							} else {
								// Consumes the one-shot flag set by the filter dialog: after a
								// filter search, countFlag goes from 1 to 0, the filter stays for
								// pull-up paging, and the next pull-down clears it.
								countFlag--;

							}
							mCarOwnerList.clear();
						} else if (result.isEmpty()) {
							ToastUtils.showToastRes(getBaseContext(), R.string.no_more_data);
						}

						Logger.debug(tag, "index : " + index);
						mCarOwnerList.addAll(result);
						mAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						mPullRefreshListView.onLoadComplete();

						// Checked after the new rows are added, so an empty first page shows the
						// "no orders" hint.
						if (mAdapter.isEmpty()) {
							mTxtViewHint.setText(R.string.no_deal_order_hint);
							mViewEmptyData.setVisibility(View.VISIBLE);
						} else {
							mViewEmptyData.setVisibility(View.INVISIBLE);
							// Scrolls to the top only when the list was just replaced, not after
							// appending a page.
							if (index == 1) {
								mPullRefreshListView.getRefreshableView().setSelectionFromTop(0, 0);
							}
						}
					}

				});
	}

	@Override
	public void onNextPressed(View view) {
		super.onNextPressed(view);
		mFilterDialog.show();
	}

	/**
	 * Row views are recycled: click listeners are attached once when a view is inflated and read
	 * the current row from view tags, and every bind below resets tags, visibility and text for
	 * the new position.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCarOwnerList == null ? 0 : mCarOwnerList.size();
		}

		@Override
		public CarOwnerInfo getItem(int position) {
			return mCarOwnerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Listeners are created only for new views; the same listeners serve every later row
			// the view is reused for, so they must not capture position or info.
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseContext()).inflate(
						R.layout.adapter_car_info, null, false);

				ImageView imgViewAvatar=(ImageView)convertView.findViewById(R.id.imgViewAvatar);
				imgViewAvatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getBaseContext(),
								UserInfoActivity.class);
						intent.putExtra(EXTRA, (Serializable) v.getTag());
						startActivity(intent);

					}
				});

				View viewGrpCarContact = convertView.findViewById(R.id.viewGrpCarContact);
				viewGrpCarContact.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tag is set on each bind, so this always dials the row currently
						// shown in the view.
						CarOwnerInfo owner = (CarOwnerInfo) v.getTag();
						startDialActivity(owner.getMobile());
					}
				});

				convertView.findViewById(R.id.viewGrpCarLocation).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getBaseContext(),
										CarGPSLocationActivity.class);
								intent.putExtra(EXTRA, (Serializable) v.getTag());
								intent.putExtra(CarGPSLocationActivity.EXTRA_ID, ((CarOwnerInfo) v.getTag()).getOrderId());
								startActivity(intent);
							}
						});

				convertView.findViewById(R.id.viewGrpEvaluate).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 记录点击事件
								mDetectorHelper.recordEvent("05");
								mEvalulateMsgDlg.show();
								// Stored for handleResult in onInitData, which submits the
								// evaluation for this row.
								mUserInfo = (CarOwnerInfo) v.getTag();
							}

						});

				convertView.findViewById(R.id.viewGrpAddDriver).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								CarOwnerInfo owner = (CarOwnerInfo) v.getTag();
								doAddDriver(owner);
							}

						});

				convertView.findViewById(R.id.viewGrpOrderStateConfirm).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getBaseContext(),
										VoucherSnapshotActiviy.class);
								intent.putExtra(EXTRA, (Serializable) v.getTag());
								startActivity(intent);
								overridePendingTransition(0, 0);
							}

						});

				convertView.findViewById(R.id.imgViewPickSnapshot).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The tag holds the pickup photo path; an empty path means there
								// is no photo to enlarge.
								if (!TextUtils.isEmpty((String) v.getTag())) {
									showImageWindow(wrapImageUrl((String) v.getTag()), -1);
								}
							}

						});

				convertView.findViewById(R.id.imgViewReceiveSnapshot).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (!TextUtils.isEmpty((String) v.getTag())) {
									showImageWindow(wrapImageUrl((String) v.getTag()), -1);
								}
							}

						});
			}

			// Everything below runs on every bind, for new and recycled views alike.
			CarOwnerInfo info = getItem(position);

			// 订单信息
			View txtViewOrderState = convertView.findViewById(R.id.txtViewOrderState);
			txtViewOrderState.setTag(info);

			//联系车主
			View viewGrpCarContact = convertView.findViewById(R.id.viewGrpCarContact);
			viewGrpCarContact.setTag(info);

			// Finished orders hide the contact group; every other status shows it.
			if (GoodsOrderInfo.STATUS_FINISH.equals(info.getOrderStatus())) {
				viewGrpCarContact.setVisibility(View.GONE);
			} else {
				viewGrpCarContact.setVisibility(View.VISIBLE);
			}

			//车辆位置
			View viewGrpCarLocation = convertView.findViewById(R.id.viewGrpCarLocation);
			viewGrpCarLocation.setTag(info);

			View viewGrpAddDriver = convertView.findViewById(R.id.viewGrpAddDriver);
			viewGrpAddDriver.setTag(info);
			// A locked row has a request pending, so the button stays disabled until the reply
			// unlocks it.
			viewGrpAddDriver.setEnabled(!info.isLocked());
			viewGrpAddDriver.setVisibility(info.isMyDriver() ? View.GONE : View.VISIBLE);

			// The divider follows the add-driver group, so it disappears once the owner is already
			// the user's driver.
			convertView.findViewById(R.id.imgViewDivider1).setVisibility(
					viewGrpAddDriver.getVisibility());

			View viewGrpOrderStateConfirm = convertView
					.findViewById(R.id.viewGrpOrderStateConfirm);
			viewGrpOrderStateConfirm.setTag(info);
			// Pickup-finished and receive-finished rows show the confirm group with different
			// text; every other status hides it together with divider 2.
			if (GoodsOrderInfo.STATUS_PICK_FINISH.equals(info.getOrderStatus())) {
				viewGrpOrderStateConfirm.setVisibility(View.VISIBLE);
				TextView txtViewConfirm = ((TextView) convertView
						.findViewById(R.id.txtViewOrderStateConfirm));
				txtViewConfirm.setText(R.string.order_state_confirm_pick);
				convertView.findViewById(R.id.imgViewDivider2).setVisibility(
						viewGrpOrderStateConfirm.getVisibility());
			} else if (GoodsOrderInfo.STATUS_RECEIVE_FINISH.equals(info.getOrderStatus())) {
				viewGrpOrderStateConfirm.setVisibility(View.VISIBLE);
				TextView txtViewConfirm = ((TextView) convertView
						.findViewById(R.id.txtViewOrderStateConfirm));
				txtViewConfirm.setText(R.string.order_state_confirm_receive);

				convertView.findViewById(R.id.imgViewDivider2).setVisibility(
						viewGrpOrderStateConfirm.getVisibility());
			} else {
				viewGrpOrderStateConfirm.setVisibility(View.GONE);
				convertView.findViewById(R.id.imgViewDivider2).setVisibility(
						viewGrpOrderStateConfirm.getVisibility());
			}

			View infoBothGroup = convertView.findViewById(R.id.viewGrpInfoBoth);
			// Finished orders hide the information group, in line with the contact group above.
			if (GoodsOrderInfo.STATUS_FINISH.equals(info.getOrderStatus())) {
				infoBothGroup.setVisibility(View.GONE);
			} else {
				infoBothGroup.setVisibility(View.VISIBLE);
			}

			// 控制评价
			View viewGrpEvaluate = ((View) convertView.findViewById(R.id.viewGrpEvaluate));
			viewGrpEvaluate.setTag(info);
			viewGrpEvaluate.setEnabled(!info.isLocked());
			// Evaluation is offered only for finished orders whose driver is not yet evaluated
			// ("1"); a successful submission sets "1", which hides it.
			if ("1".equals(info.getEstimatedDriver())
					|| !GoodsOrderInfo.STATUS_FINISH.equals(info.getOrderStatus())) {
				viewGrpEvaluate.setVisibility(View.GONE);
			} else {
				viewGrpEvaluate.setVisibility(View.VISIBLE);
			}

			// 车主基本信息
			ImageView avatarImgView = (ImageView) convertView.findViewById(R.id.imgViewAvatar);
			avatarImgView.setTag(info);

			mFinalBitmap.display(avatarImgView, wrapImageUrl(info.getHeadPic()),
					mApp.avatarBitmap, mApp.avatarBitmap);

			TextView nickTxtView = (TextView) convertView.findViewById(R.id.txtViewNick);
			nickTxtView.setText(info.getMemberName());

			TextView licenceNumTxtView = (TextView) convertView
					.findViewById(R.id.txtViewCarLicenceNum);
			licenceNumTxtView.setText(info.getPlateNumber());

			TextView carTypeTxtView = (TextView) convertView.findViewById(R.id.txtViewCarType);
			carTypeTxtView.setText(info.getCarType());

			TextView priceTxtView = (TextView) convertView.findViewById(R.id.txtViewPrice);

			// The order's own price decides between "contact by phone" and a priced label, while
			// the amount shown comes from the row.
			float price = 0;
			try {
				price = Float.parseFloat(mOrderInfo.getPrice());
			} catch (Exception e) {
				// 这里为0表示 电议
				e.printStackTrace();
			}

			// An unparsable order price stays 0 and is shown the same as a zero price.
			if (price == 0) {
				priceTxtView.setText(getString(R.string.contact_by_tel));
			} else {
				// Cargo type "01" uses the per-unit suffix; other types use the currency suffix.
				if (mOrderInfo.getDicts() != null) {
					if ("01".equals(mOrderInfo.getDicts().getCargoType())) {
						priceTxtView.setText(Html.fromHtml(getString(R.string.price_format,
								info.getPrice())
								+ getString(R.string.unit_price)));
					} else {
						priceTxtView.setText(Html.fromHtml(getString(R.string.price_format,
								info.getPrice())
								+ getString(R.string.unit_rmb)));
					}
				}
			}

			TextView textState = ((TextView) convertView.findViewById(R.id.txtViewOrderState));
			textState.setText(DictionaryCache.getOrderStateName(getBaseContext(),
					info.getOrderStatus()));

			// 星星评分
			StarMarkView starMarkView = (StarMarkView) convertView.findViewById(R.id.starMarkView1);
			int score = 0;
			try {
				score = (int) Float.parseFloat(info.getGoodRate());
			} catch (Exception e) {
			}

			// The rate is parsed as a float, cut to an int and divided by 20 in integer
			// arithmetic: "87.5" gives 87 and then 4 stars. An empty or bad rate gives 0.
			starMarkView.setStarScore(score / 20);

			ImageView imgViewPickSnapshot = (ImageView) convertView
					.findViewById(R.id.imgViewPickSnapshot);
			// The tag is set even when the path is empty; the click handler checks it before
			// opening the image.
			imgViewPickSnapshot.setTag(info.getPickBill());
			if (TextUtils.isEmpty(info.getPickBill())) {
				imgViewPickSnapshot.setVisibility(View.GONE);
			} else {
				imgViewPickSnapshot.setVisibility(View.VISIBLE);
				mFinalBitmap.display(imgViewPickSnapshot, wrapImageUrl(info.getPickBill()),
						mApp.normalImageBitmap, mApp.normalImageBitmap);
			}

			ImageView imgViewReceiveSnapshot = (ImageView) convertView
					.findViewById(R.id.imgViewReceiveSnapshot);
			// Unlike the pickup image, this tag is set after the visibility branch, and it holds
			// the receipt photo path for the click handler.
			if (TextUtils.isEmpty(info.getConsignBill())) {
				imgViewReceiveSnapshot.setVisibility(View.GONE);
			} else {
				imgViewReceiveSnapshot.setVisibility(View.VISIBLE);
				mFinalBitmap.display(imgViewReceiveSnapshot, wrapImageUrl(info.getConsignBill()),
						mApp.normalImageBitmap, mApp.normalImageBitmap);
			}
			imgViewReceiveSnapshot.setTag(info.getConsignBill());
			return convertView;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onInitData() {
		// The order whose car owners are listed; the listing requests and the price labels depend
		// on it.
		mOrderInfo = (GoodsOrderInfo) getIntent().getSerializableExtra(EXTRA);

		mFilterDialog = new FilterChildOrderDialog(this);
		mFilterDialog.setDataResultListener(new FilterChildOrderDialog.IConditionListener() {

			@Override
			public void onReceive(String keywords, String orderStates) {
				// The filter is stored before the request so that later pull-up pages reuse it.
				mKeyworkds = keywords;
				mOrderStatus = orderStates;
				showProgressDialog(R.string.seach_ing);
				getCarOwnerList(1, mKeyworkds, mOrderStatus);
				// Marks the coming page-1 reply as a filter result, so it keeps the filter instead
				// of clearing it.
				countFlag = 1;

			}
		});

		mEvalulateMsgDlg = new EvalulateMessageDialog(this);
		mEvalulateMsgDlg.setOnResultChangeListener(new EvalulateMessageDialog.OnResultListener() {

			@Override
			public void handleResult(String contents, int score) {
				// Locks the row so that its evaluate and add-driver buttons are disabled while the
				// submission is pending.
				mUserInfo.setLocked(true);
				mAdapter.notifyDataSetChanged();
				// Captured in a final local so that the reply updates this row even if another row
				// is picked meanwhile.
				final CarOwnerInfo owner = mUserInfo;
				mWebApi.submitEvaluation(getCurrentUserId(), owner.getUserId(),
						mUserInfo.getOrderId(), 1, score, contents,
						new ResponseHandler.ResponseCallback<String>() {

							@Override
							public void onFailed(String errCode, String errMsg) {
								ToastUtils.showToast(getBaseContext(), errMsg);
								owner.setLocked(false);
								mAdapter.notifyDataSetChanged();
							}

							@Override
							public String asDataObject(String json) {
								// Yields the updated good rate, or null for an empty or malformed
								// body.
								if (!TextUtils.isEmpty(json)) {
									try {
										JSONObject jsonObj = new JSONObject(json);
										return jsonObj.optString("goodRate");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								return null;
							}

							@Override
							public void onSuccessResult(String result) {
								ToastUtils.showToastRes(getBaseContext(), R.string.evaluate_ok);
								owner.setLocked(false);
								owner.setEstimatedDriver("1");
								// The stored rate is replaced only when the server returned one;
								// otherwise the old stars stay.
								if (!TextUtils.isEmpty(result)) {
									owner.setGoodRate(result);
								}

								mAdapter.notifyDataSetChanged();
							}
						});
			}
		});
	}

	final void doAddDriver(final CarOwnerInfo owner) {
		// Without a user id there is no one to invite, so the call does nothing.
		if (owner == null || TextUtils.isEmpty(owner.getUserId())) {
			return;
		}
		showProgressDialog(R.string.send_ing);

		// Locking first disables the add-driver button, which guards against a second tap while
		// the request is pending.
		owner.setLocked(true);
		mAdapter.notifyDataSetChanged();
		mWebApi.addDriver(getCurrentUserId(), owner.getUserId(), new ResponseHandler.ResponseCallback<String>() {

			@Override
			public void onFailed(String errCode, String errMsg) {
				dismissProgressDialog();
				owner.setLocked(false);
				mAdapter.notifyDataSetChanged();
				ToastUtils.showToast(getBaseContext(), errMsg);
			}

			@Override
			public String asDataObject(String json) {
				return json;
			}

			@Override
			public void onSuccessResult(String result) {
				dismissProgressDialog();
				// Marking the owner as the user's driver hides the add-driver group and its
				// divider on the next bind.
				owner.setMyDriver(true);
				owner.setLocked(false);
				mAdapter.notifyDataSetChanged();
				ToastUtils.showToastRes(getBaseContext(), R.string.send_invite_success);
			}
		});
	}

}
