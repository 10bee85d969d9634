/*
 * Shows one goods order in a pull-to-refresh scroll view and lets the user push it again or send
 * it to the dispatch screen. onCreateUI reads mGoodsOrderInfo at once, so the order must first be
 * read from the launch intent in onInitData. Every change to the order goes through that one field
 * and is redrawn by showOrderInfo: a pull-down refresh, a new intent, and a successful push-again
 * that changes the price. On back, the current order goes back to the caller as the result.
 */
package com.pelnovio.xhey.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pullrefresh.PullToRefreshBase;
import com.pullrefresh.PullToRefreshScrollView;
import com.pullrefresh.OnRefreshListener;
import com.pelnovio.util.JsonUtils;
import com.pelnovio.util.StringUtils;
import com.pelnovio.util.ToastUtils;
import com.pelnovio.xhey.DictionaryCache;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.DataDic;
import com.pelnovio.xhey.entity.GoodsOrderInfo;
import com.pelnovio.xhey.net.ResponseHandler;
import com.pelnovio.xhey.widget.AgainPushOrderPickerPopWindow;
import com.pelnovio.xhey.widget.PickerPopWindow;

public class GoodsOrderDetailActivity extends BaseActivity {
	/**
	 * pull to refresh view
	 */
	PullToRefreshScrollView mPullScrollView;

	private TextView mTxtViewSenderPhone;
	private TextView mTxtViewReceiverPhone;
	private TextView mTxtViewSenderName;
	private TextView mTxtViewReceiverName;
	private TextView mTxtViewGoodsSettle;
	private TextView mTxtViewGoodsType;
	private TextView mTxtViewReceiveAddress;
	private TextView mTxtViewSendAddress;
	private TextView mTxtViewTextNote;
	private TextView mTxtViewPullDate;
	private TextView mTxtViewOrderNum;
	private TextView mTxtViewOrderCarNum;
	private TextView mTxtViewGoodsPrice;
	private TextView mTxtViewCarInfo;
	private TextView mTxtViewGoodsWeightOrVolume;

	private View mViewGrpNotes;
	private View mViewGrpBottom;
	private View mViewGrpGoodsTypeOther;

	/**
	 * The order being shown. It is replaced by a successful refresh or a new intent, and it is
	 * returned on back. showOrderInfo reads its car section from this field rather than from its
	 * argument; in the calls shown here the two are the same object.
	 */
	GoodsOrderInfo mGoodsOrderInfo;



	/**
	 * Created in onInitData. It opens when the order is not out of date, and its choice decides
	 * between pushing again and dispatching.
	 */
	AgainPushOrderPickerPopWindow mAgainPushOrderWays;

	@Override
	public void onCreateUI() {
		setContentView(R.layout.goods_order_detail_proxy);
		setTitle(R.string.goods_order_detail);

		// pull to refresh
		mPullScrollView = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView1);

		// content view
		View contentLayout = mLayoutInflater.inflate(
				R.layout.goods_order_detail, null);
		((ScrollView) mPullScrollView.getRefreshableView())
				.addView(contentLayout);
		// Only pull-down is used. onPullUpToRefresh is left empty because pull-up loading is off.
		mPullScrollView.setPullLoadEnabled(false);
		// set listener
		mPullScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// publish request on pull down to refresh
				getDetailInfo(mGoodsOrderInfo.getOrderId());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});



		// content fields
		mViewGrpNotes = (View) findViewById(R.id.viewGrpNotes);
		mTxtViewOrderCarNum = (TextView) findViewById(R.id.txtViewOrderCarNum);
		mTxtViewOrderNum = (TextView) findViewById(R.id.txtViewOrderNo);
		mTxtViewPullDate = (TextView) findViewById(R.id.txtViewDate);
		mTxtViewTextNote = (TextView) findViewById(R.id.txtViewNote);
		mTxtViewSendAddress = (TextView) findViewById(R.id.txtViewSendAddress);
		mTxtViewReceiveAddress = (TextView) findViewById(R.id.txtViewReceiveAddress);
		mTxtViewGoodsType = (TextView) findViewById(R.id.txtViewGoodsType);
		mTxtViewGoodsSettle = (TextView) findViewById(R.id.txtViewSettleWay);
		mTxtViewReceiverName = (TextView) findViewById(R.id.txtViewGoodsReceiverName);
		mTxtViewReceiverPhone = (TextView) findViewById(R.id.txtViewGoodsReceiverPhone);
		mTxtViewSenderName = (TextView) findViewById(R.id.txtViewGoodsSupplierName);
		mTxtViewSenderPhone = (TextView) findViewById(R.id.txtViewGoodsSupplierPhone);
		mTxtViewGoodsPrice = (TextView) findViewById(R.id.txtViewGoodsPrice);

		mViewGrpBottom = (View) findViewById(R.id.viewGrpBottom);


		// special. group of "货物类型"
		View divider1 = (View) findViewById(R.id.divider1);// first divider
		mTxtViewCarInfo = (TextView) findViewById(R.id.txtViewCarInfo); // 车型车长
		mViewGrpGoodsTypeOther = findViewById(R.id.viewGrpGoodsTypeOther);
		mTxtViewGoodsWeightOrVolume = (TextView) findViewById(R.id.txtViewGoodsWeightOrVolume);


		// A null or non-numeric count throws inside parseInt and is swallowed, so the value stays
		// 0. If only the second parse fails, carNum keeps its parsed value.
		int carNum = 0, useCarNum = 0;
		try {
			carNum = Integer.parseInt(mGoodsOrderInfo.getDealCarNum());
			useCarNum = Integer.parseInt(mGoodsOrderInfo.getUseCarNum());
		} catch (Exception e) {
		}

		View viewGrpCarList = findViewById(R.id.viewGrpCarList);
		viewGrpCarList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), CarInfoListActivity.class);
				intent.putExtra(EXTRA, mGoodsOrderInfo);
				startActivity(intent);
			}
		});
		// The car list opens CarInfoListActivity with the whole order. It is shown only when the
		// dealt-car count is above zero: "3" shows it, while "0" or "abc" hides it.
		viewGrpCarList.setVisibility(carNum > 0 ? View.VISIBLE : View.GONE);


		View viewGrpDispatchOrderAgain = findViewById(R.id.viewGrpDispatchOrderAgain);
		viewGrpDispatchOrderAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isOrderOutDate takes the order's pull date. If it returns true, the picker is
				// skipped and the dispatch screen opens directly.
				if (isOrderOutDate(mGoodsOrderInfo.getPullDate())){
					// 跳转到配货界面
					Intent intent = new Intent(getBaseContext(), DispatchGoodsActivity.class);
					intent.putExtra(EXTRA, mGoodsOrderInfo);
					startActivity(intent);
				} else {
					mAgainPushOrderWays.show();
				}

			}
		});

		viewGrpDispatchOrderAgain.setVisibility(View.VISIBLE);
		divider1.setVisibility(carNum == 0 ? View.GONE : View.VISIBLE);

		TextView order_status = (TextView) findViewById(R.id.order_status);

		// A send type of exactly 1 picks the my_dirver label. Any other value picks lot_of_driver.
		if(1 == mGoodsOrderInfo.getSendType()) {
			order_status.setText(R.string.my_dirver);
		} else {
			order_status.setText(R.string.lot_of_driver);
		}

		showOrderInfo(mGoodsOrderInfo);
	}

	@Override
	protected void doPostOrderAgain(final GoodsOrderInfo info, final float addPrice) {
		// The reply body is not used, so asDataObject returns null. Only success or failure
		// matters. On success the price shown becomes the pushed amount: for 50.0f the order holds
		// "50.0", which showOrderInfo then formats with normalizeNumber.
		mWebApi.postOrderAgain(info.getOrderId(), addPrice,
				new ResponseHandler.ResponseCallback<String>() {
					@Override
					public void onSuccessResult(String t) {
						// The dialog asks for the new price, which the server now holds.
						info.setPrice(String.valueOf(addPrice));
						// update ui order info first
						showOrderInfo(info);

						ToastUtils.showToastRes(mApp,
								R.string.push_order_again_success_hint);
					}

					@Override
					public String asDataObject(String json) {
						return null;
					}

					@Override
					public void onFailed(String code, String pMessage) {
						ToastUtils.showToast(mApp, pMessage);
					}
				}
				);
	}

	@Override
	public void onBackPressed() {
		// Back does not call super. It always ends with RESULT_OK and the latest order, so the
		// caller can take in a refreshed price or status.
		Intent intent = new Intent();
		intent.putExtra(EXTRA, mGoodsOrderInfo);
		setResult(RESULT_OK, intent);

		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mPullScrollView.setLastUpdatedLabel(mRelativeManager.getTimeAgo(tag));
		// Orders in the dealing status are tracked under tag, and all others under tag + "1".
		// onStop picks the name by the same rule, so each start pairs with an end while the status
		// stays the same.
		if(GoodsOrderInfo.STATUS_DEALING.equals(mGoodsOrderInfo.getOrderStatus())){
			mDetectorHelper.recordPageStart(tag);
		}else{
			mDetectorHelper.recordPageStart(tag + "1");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(GoodsOrderInfo.STATUS_DEALING.equals(mGoodsOrderInfo.getOrderStatus())){
			mDetectorHelper.recordPageEnd(tag);
		}else{
			mDetectorHelper.recordPageEnd(tag + "1");
		}
	}

	final void getDetailInfo(String orderId) {
		// asDataObject turns the reply JSON into a GoodsOrderInfo. A null result leaves the
		// current order and label untouched. onRefreshComplete is called on success, on null and
		// on failure, so the pull spinner always stops.
		mWebApi.getOrderDetail(orderId,
				new ResponseHandler.ResponseCallback<GoodsOrderInfo>() {

					@Override
					public GoodsOrderInfo asDataObject(String json) {
						return JsonUtils.fromJson(GoodsOrderInfo.class, json);
					}

					@Override
					public void onFailed(String code, String pMessage) {
						ToastUtils.showToast(mApp, pMessage);
						mPullScrollView.onRefreshComplete();
					}

					@Override
					public void onSuccessResult(GoodsOrderInfo info) {
						if (info != null) {
							mGoodsOrderInfo = info;
							// update ui first
							showOrderInfo(mGoodsOrderInfo);

							// touch stores this moment as the last refresh of tag and returns the
							// label text. onStart later shows it through getTimeAgo.
							mPullScrollView.setLastUpdatedLabel(mRelativeManager.touch(tag));
						}

						mPullScrollView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onInitData() {
		mAgainPushOrderWays = new AgainPushOrderPickerPopWindow(this);

		mAgainPushOrderWays.setOnSelectChangeListener(new PickerPopWindow.OnSelectChangeListener() {

			@Override
			public void onSelect(View view, Object obj) {

				// Picker code "0" means push the order again. Any other code opens the dispatch
				// screen for a result with the current order.
				DataDic dict = (DataDic) obj;
				if (dict != null) {
					if("0".equals(dict.getCode())) {
						mDetectorHelper.recordEvent("02");
						// push again at most once every 15 seconds
						if (SystemClock.elapsedRealtime()
								- mGoodsOrderInfo.getLastUpdateTime() > 15000) {
							mGoodsOrderInfo.setLastUpdateTime(SystemClock
									.elapsedRealtime());

							// show alert dialog
							showAddPriceAlertDlg(mGoodsOrderInfo,
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// The dialog puts the chosen extra price on the
											// clicked view as a Float tag, and this call unboxes
											// it to float.
											final Float addPrice = (Float) v
													.getTag();
											doPostOrderAgain(
													mGoodsOrderInfo,
													addPrice);
										}
									});
						} else {
							ToastUtils.showToast(mApp,
									getString(R.string.push_order_again_hint));
						}

					}else{
						Intent intent = new Intent(getBaseContext(), DispatchGoodsActivity.class);
						intent.putExtra(EXTRA, mGoodsOrderInfo);
						startActivityForResult(intent, REQUEST_CODE);
					}

				}
			}


		});

		// The order comes from the same EXTRA key that this screen also uses for its result and
		// for the screens it starts.
		mGoodsOrderInfo = (GoodsOrderInfo) getIntent().getSerializableExtra(
				EXTRA);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, so the next line reads the new order
		// and not the one the screen was first opened with.
		setIntent(intent);

		mGoodsOrderInfo = (GoodsOrderInfo) getIntent().getSerializableExtra(
				EXTRA);

		showOrderInfo(mGoodsOrderInfo);
	}

	final void showOrderInfo(GoodsOrderInfo info) {
		// order base information
		mTxtViewPullDate.setText(parseViewDate(info.getPullDate()));
		mTxtViewOrderNum.setText(info.getOrderCode());

		// For cargo type "01" the car-count line shows the used and dealt counts. Otherwise it
		// shows only the dealt count. The string resources are parsed as HTML.
		if (info.getDicts() != null && "01".equals(info.getDicts().getCargoType()))
		 {
			mTxtViewOrderCarNum.setText(Html.fromHtml(getString(
					R.string.push_car_num_info, info.getUseCarNum(),
					info.getDealCarNum())));

		} else {
			 mTxtViewOrderCarNum.setText(Html
					.fromHtml(getString(R.string.push_car_num_info_others,
							info.getDealCarNum())));
		}
		
		mTxtViewTextNote.setText(info.getRemark());
		mTxtViewSendAddress.setText(info.getFromfullAddress());
		mTxtViewReceiveAddress.setText(info.getToFullAddress());

		float price = 0;
		try {
			// A null or empty price counts as 0. A price that is not a number is logged and also
			// stays 0. "0.00" parses to 0 and shows the contact-by-phone text. "120" with cargo
			// type "01" shows the normalized number plus unit_price, and other cargo types use
			// unit_rmb.
			price = TextUtils.isEmpty(info.getPrice()) ? 0 : Float.valueOf(info.getPrice());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (price == 0) {
			mTxtViewGoodsPrice.setText(getString(R.string.contact_by_tel));
		} else {
			if (info.getDicts() != null && "01".equals(info.getDicts().getCargoType())) {
				mTxtViewGoodsPrice.setText(StringUtils.normalizeNumber(info
						.getPrice()) + getString(R.string.unit_price));
			} else {
				mTxtViewGoodsPrice.setText(StringUtils.normalizeNumber(info
						.getPrice()) + getString(R.string.unit_rmb));
			}
		}

		// 货物类型
		mTxtViewGoodsType.setText(info.getCargoType());
		// 结算方式
		mTxtViewGoodsSettle.setText(info.getSettleMode());
		// 收货人姓名
		mTxtViewReceiverName.setText(info.getConsigneeName());
		// 收货人电话号码
		mTxtViewReceiverPhone.setText(info.getConsigneeMobile());
		// 供货人姓名
		mTxtViewSenderName.setText(info.getPickerName());
		// 供货人电话号码
		mTxtViewSenderPhone.setText(info.getPickerMobile());

		View imgViewSealed = findViewById(R.id.imgViewSeal);
		// The seal image is hidden on every redraw, whatever the order holds.
		imgViewSealed.setVisibility(View.GONE);
		
		// The order's cargo type text is compared with the value of product-type code "01" in the
		// dictionary cache. A match hides the car and weight group. The car-count and price
		// choices above test the code in getDicts instead.
		if (DictionaryCache.getDicItem(this, DictionaryCache.KEY_PRODUCT_TYPE,
				"01").getValue()
				.equals(mGoodsOrderInfo.getCargoType())) {
			
			mViewGrpGoodsTypeOther.setVisibility(View.GONE);
		} else {
			// Weight is shown for goods nature "0" and volume for any other value. When the chosen
			// field is empty, its view is not set and keeps whatever text it had before.
			mViewGrpGoodsTypeOther.setVisibility(View.VISIBLE);

			// Car type and length are written to the same view; the length follows the type after
			// two spaces.
			mTxtViewCarInfo.setText(mGoodsOrderInfo.getCarType()); // 车型
			if (!TextUtils.isEmpty(mGoodsOrderInfo.getCarLength())) // 车长
				mTxtViewCarInfo.setText(mTxtViewCarInfo.getText().toString()
						+ "  " + mGoodsOrderInfo.getCarLength()
						+ getString(R.string.unit_length_meter));

			/*
			 * 0：选择重量 1：选择体积
			 */
			if ("0".equals(mGoodsOrderInfo.getGoodsNature())) {
				// 重量
				if (!TextUtils.isEmpty(mGoodsOrderInfo.getGoodsWeight()))
					mTxtViewGoodsWeightOrVolume.setText(mGoodsOrderInfo.getGoodsWeight()
							+ getString(R.string.unit_ton));
			} else {
				// 体积
				if (!TextUtils.isEmpty(mGoodsOrderInfo.getGoodsVolume()))
					mTxtViewGoodsWeightOrVolume.setText(mGoodsOrderInfo.getGoodsVolume()
							+ getString(R.string.unit_volumn_meter));
			}
		}

		// The notes group is hidden whenever the remark is null or empty. It is re-checked on
		// every redraw, so a refresh that adds a remark shows it again.
		mViewGrpNotes.setVisibility(TextUtils.isEmpty(info.getRemark()) ? View.GONE
				: View.VISIBLE);

	}
}
