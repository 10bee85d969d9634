/*
 * Shows the current user's published goods orders as a paged, pull-to-refresh list and lets the
 * user open an order, view its cars, or push it out again. Pull-down reloads page 1 and pull-up
 * asks for the page after mCurrIndex; results land in mGoodsOrderList, which the inner adapter
 * reads directly. mCurrGoodsOrder is the order last touched (by row click or the re-dispatch
 * button), and the picker popup, the price dialog and onActivityResult all act on it. Re-pushing
 * either raises the price through doPostOrderAgain or opens DispatchGoodsActivity with the order.
 */
package com.pelnovio.xhey.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pullrefresh.PullToRefreshBase;
import com.pullrefresh.PullToRefreshListView;
import com.pelnovio.util.JsonUtils;
import com.pelnovio.util.Logger;
import com.pelnovio.util.ToastUtils;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.DataDic;
import com.pelnovio.xhey.entity.GoodsOrderInfo;
import com.pelnovio.xhey.net.ResponseHandler.ResponseCallback;
import com.pelnovio.xhey.widget.AgainPushOrderPickerPopWindow;
import com.pelnovio.xhey.widget.PickerPopWindow.OnSelectChangeListener;

import java.util.ArrayList;
import java.util.List;

// 发布中的订单
public class GoodsOrderListActivity extends BaseActivity {
	PullToRefreshListView mPullRefreshListView;
	MyAddapter mAdapter = new MyAddapter();
	List<GoodsOrderInfo> mGoodsOrderList = new ArrayList<GoodsOrderInfo>();// 订单列表
	/**
	 * Highest page loaded so far; set only on success, so a failed load does not move it. After
	 * pages 1 and 2 it is 2 and the next pull-up asks for page 3.
	 */
	int mCurrIndex = 1;// 当前已经刷新过的page数

	AgainPushOrderPickerPopWindow mAgainPushOrderWays;

	/**
	 * Points at an element of mGoodsOrderList, so changes made to it show in the list after
	 * notifyDataSetChanged.
	 */
	GoodsOrderInfo mCurrGoodsOrder;// 当前选中的订单

	Button mBtnPost;

	TextView mTxtViewHint;
	View mViewEmptyData;

	@Override
	public void onCreateUI() {
		setContentView(R.layout.goods_order_list);
		setTitle(R.string.order_now);

		/** 初始化控件 **/
		// 初始化空数据和提示信息控件
		mViewEmptyData = findViewById(R.id.viewGrpEmptyData);
		mTxtViewHint = (TextView) findViewById(R.id.txtViewHint);

		mBtnPost = (Button) findViewById(R.id.btnPost);
		mBtnPost.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到派车页面
				finish();
				Intent intent = new Intent(getBaseContext(),
						DispatchGoodsActivity.class);
				startActivity(intent);
			}
		});
		mBtnPost.setText(R.string.dispatch_order_now);

		// 初始化下拉刷新列表，并设置de 点击后监听事件
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullListView1);
		ListView listView = mPullRefreshListView.getRefreshableView();
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到订单详情界面
				Intent intent = new Intent(getBaseContext(),
						GoodsOrderDetailActivity.class);
				// 将当前选中的订单传递给详情页面
				mCurrGoodsOrder = mAdapter.getItem(position);
				intent.putExtra(EXTRA, mAdapter.getItem(position));
				// The order goes out as an extra, and onActivityResult copies the returned counts
				// and price back onto mCurrGoodsOrder.
				startActivityForResult(intent, REQUEST_CODE);
			}
		});

		// 初始化下拉刷新和上提加载更多监听器
		mPullRefreshListView
				.setOnRefreshListener(new com.pullrefresh.OnRefreshListener<ListView>() {

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Asks for the page after the last one loaded; a success sets mCurrIndex
						// to that page.
						getOrderList(mCurrIndex + 1);
					}

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 从服务器刷新
						getOrderList(1);
					}
				});

		// 设置适配器
		mAdapter = new MyAddapter();
		listView.setAdapter(mAdapter);

		// Triggers a page-1 load on entry when the cached timestamp for this tag has expired or
		// nothing is shown yet.
		if (mRelativeManager.isExpired(tag) || mAdapter.isEmpty()) {
			// 进入到该界面则刷新一次
			mPullRefreshListView.setRefreshing(true);
		}

	}

	@Override
	public void onInitData() {
	    mGoodsOrderList = getOrderList(GoodsOrderInfo.TYPE_ORDER_DEALING);
		mAgainPushOrderWays = new AgainPushOrderPickerPopWindow(this);
		mAgainPushOrderWays
				.setOnSelectChangeListener(new OnSelectChangeListener() {

					@Override
					public void onSelect(View view, Object newItem) {
						DataDic item = (DataDic) newItem;
						if (item != null) {
							// Code "0" raises the price and resends; code "1" opens the dispatch
							// screen to publish again.
							if ("0".equals(item.getCode())) { // 1.提价重新发单
								// 相同的订单15秒内不能重复加价
								if ((SystemClock.elapsedRealtime() - mCurrGoodsOrder
										.getLastUpdateTime()) > 15 * 1000) {
									// The stamp is set before the dialog opens, so the 15 s window
									// starts even if the user then cancels.
									mCurrGoodsOrder.setLastUpdateTime(SystemClock.elapsedRealtime());
									// 统计功能
									mDetectorHelper.recordEvent("01");

									showAddPriceAlertDlg(mCurrGoodsOrder,
											new OnClickListener() {

												@Override
												public void onClick(View v) {
													// The price dialog passes the chosen price as the
													// clicked view's tag.
													float newPrice = (Float) v
															.getTag();
													doPostOrderAgain(
															mCurrGoodsOrder,
															newPrice);
												}
											});
								} else {
									// 提示用户稍后进行操作
									ToastUtils
											.showToast(
													mApp,
													getString(R.string.push_order_again_hint));
								}

							} else if ("1".equals(item.getCode())) {// 2.重新发单,
								// 跳转到派车页面（进行重新发布）
								Intent intent = new Intent(getBaseContext(),
										DispatchGoodsActivity.class);
								intent.putExtra(EXTRA, mCurrGoodsOrder);
								startActivity(intent);
							}
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked; any OK result carrying an order updates the current one.
		if (resultCode==RESULT_OK&&data!=null&&mCurrGoodsOrder!=null) {
			// 更新已抢车和订单价格字段等
			GoodsOrderInfo orderInfo=(GoodsOrderInfo) data.getSerializableExtra(EXTRA);
			if (orderInfo!=null) {
				
				mCurrGoodsOrder.setDealCarNum(orderInfo.getDealCarNum());
				// Only these two fields are copied; the rest of the row keeps its list values.
				mCurrGoodsOrder.setPrice(orderInfo.getPrice());
				mAdapter.notifyDataSetChanged();
			}
		}
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Reapplies the "updated ... ago" label each time the screen becomes visible.
		mPullRefreshListView.setLastUpdatedLabel(mRelativeManager
				.getTimeAgo(tag));
	}

	private void getOrderList(final int index) {
		// Loads 10 orders per page for the current user with status argument "0".
		mWebApi.getGoodsOrderList(getCurrentUserId(), "0",
			index, 10, new ResponseCallback<List<GoodsOrderInfo>>() {

					@Override
					public void onFailed(String errCode, String errMsg) {
						ToastUtils.showToast(getBaseContext(), errMsg);

						// Both the pull-down and pull-up indicators are stopped, since either
						// gesture may have started this call.
						mPullRefreshListView
								.onRefreshComplete();
						mPullRefreshListView
								.onLoadComplete();

						// Rows already shown stay on screen; the network hint replaces only an
						// empty list.
						if (mAdapter.isEmpty()) {
							mTxtViewHint
									.setText(R.string.no_order_data_net_error_hint);
							// 网络不佳，提示用户刷新，不显示发布按钮
							mBtnPost.setVisibility(View.INVISIBLE);
							mViewEmptyData.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public List<GoodsOrderInfo> asDataObject(
							String responseString) {

						// An empty body yields an empty list instead of being parsed.
						List<GoodsOrderInfo> result = (!TextUtils.isEmpty(responseString)) ? JsonUtils.fromJson(
								new TypeToken<List<GoodsOrderInfo>>() {
								}.getType(), responseString) : new ArrayList<GoodsOrderInfo>();
						return result;
					}

					@Override
					public void onSuccessResult(List<GoodsOrderInfo> result) {
						mCurrIndex = index;
						if (index == 1) {
							// 缓存本次数据
							cacheOrderList(result,
									GoodsOrderInfo.TYPE_ORDER_DEALING);

							// Page 1 replaces the list; later pages are appended below.
							mGoodsOrderList.clear();
							// 显示刷新时间
							mPullRefreshListView.setLastUpdatedLabel(mRelativeManager
									.touch(tag));
						} else {
							// An empty later page means the server has no more orders.
							if (result.isEmpty()) {
								ToastUtils
										.showToastRes(getBaseContext(),
												R.string.no_more_data);
							}
						}

						Logger.log(tag, "index : " + index);

						mGoodsOrderList.addAll(result);
						mAdapter.notifyDataSetChanged();
						mPullRefreshListView
								.onRefreshComplete();
						mPullRefreshListView
								.onLoadComplete();
						
						// The empty view shows the publish hint and button only once the list is
						// still empty after this result.
						if (mAdapter.isEmpty()) {
							mTxtViewHint.setText(R.string.no_now_order_hint);
							mBtnPost.setVisibility(View.VISIBLE);
							mViewEmptyData.setVisibility(View.VISIBLE);
						}else {
							mViewEmptyData.setVisibility(View.INVISIBLE);
						}
					}

				});
	}

	@Override
	protected void doPostOrderAgain(final GoodsOrderInfo info, final float addPrice) {

		// The response body is ignored (asDataObject returns null); only success or failure
		// matters.
		mWebApi.postOrderAgain(info.getOrderId(), addPrice, new ResponseCallback<String>() {

            @Override
            public void onFailed(String errCode, String errMsg) {

                ToastUtils.showToast(mApp, errMsg);
            }

            @Override
            public String asDataObject(String responseString) {

                return null;
            }

            @Override
            public void onSuccessResult(String result) {

                // Stores the dialog's price as text, e.g. 120.0f becomes "120.0".
                info.setPrice(String.valueOf(addPrice));
                // 通知适配器更新
                mAdapter.notifyDataSetChanged();
                ToastUtils.showToastRes(mApp, R.string.add_price_again_success);
            }

        });
	}

	class MyAddapter extends BaseAdapter {

		@Override
		public int getCount() {

			// Guards against a null list by reporting no rows.
			return (mGoodsOrderList == null) ? 0 : mGoodsOrderList.size();
		}

		@Override
		public GoodsOrderInfo getItem(int position) {

			return mGoodsOrderList.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Click listeners are set only when a row is inflated; recycled rows keep them and
			// read the order from the view's tag, which is reset on every bind below.
			if (convertView == null) {
				convertView = LayoutInflater.from(mApp).inflate(
						R.layout.adapter_goods_order, null);

				// 设置监听器
				convertView.findViewById(R.id.viewViewCarInfo)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 跳转到点击的订单对应的车辆界面
								Intent intent = new Intent(getBaseContext(),
										CarInfoListActivity.class);
								GoodsOrderInfo info = (GoodsOrderInfo) v
										.getTag();
								intent.putExtra(EXTRA, info);
								startActivity(intent);
							}
						});

				convertView.findViewById(R.id.viewDispatchOrderAgain)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								GoodsOrderInfo orderInfo = (GoodsOrderInfo) v
										.getTag();
								mCurrGoodsOrder = orderInfo;

								// An expired order goes straight to the dispatch screen; only a
								// live one gets the raise-price or resend choice.
								if (isOrderOutDate(orderInfo.getPullDate())) {
									// 跳转到派车界面，进行重新发布
									Intent intent = new Intent(
											getBaseContext(),
											DispatchGoodsActivity.class);
									intent.putExtra(EXTRA,
											mCurrGoodsOrder);
									startActivity(intent);
								} else {
									// 订单未过期：弹出选择加价再发或重新发单框
									mAgainPushOrderWays.show();
								}
							}
						});
			}

			// Tags are set on both the text views and their containers for every bind so recycled
			// rows point at the current order.
			GoodsOrderInfo item = getItem(position);
			View txtViewViewCarInfo = convertView
					.findViewById(R.id.txtViewViewCarInfo);
			View txtViewDispatchOrderAgain = convertView
					.findViewById(R.id.txtViewDispatchOrderAgain);
			View imgViewDivider = convertView.findViewById(R.id.imgViewDivider);
			txtViewViewCarInfo.setTag(item);
			txtViewDispatchOrderAgain.setTag(item);
			View viewDispatchOrderAgain = convertView
					.findViewById(R.id.viewDispatchOrderAgain);
			viewDispatchOrderAgain.setTag(item);
			View viewViewCarInfo = convertView
					.findViewById(R.id.viewViewCarInfo);
			viewViewCarInfo.setTag(item);

			// 获取已抢车数
			int dealCarNum = 0;
			// Null or non-numeric counts fall back to 0.
			try {
				dealCarNum = Integer.parseInt(item.getDealCarNum());
			} catch (Exception e) {
			}

			// 获取用车数
			int useCarNum = 0;
			try {
				useCarNum = Integer.parseInt(item.getUseCarNum());
			} catch (Exception e) {
			}
			/**
			 * 0) 已抢车为零 ： 查看车辆信息不显示，显示重发
			 * 
			 * 1) 未完成雇车 ：显示 查看车辆信息和重发
			 * 
			 * 2) 完成雇车（已抢车数大于等于用车数） 显示查看车辆信息和重发
			 */
			if (item.getUseCarNum() == null) {
				// Replaces a null count with an empty string on the model itself, so later
				// formatting of it gets "" instead of null.
				item.setUseCarNum("");
			}

			// 显示重发按钮
			viewDispatchOrderAgain.setVisibility(View.VISIBLE);

			// No cars taken hides the car-info button and its divider; any count above zero shows
			// both, whether or not it reaches the number of cars needed.
			if (dealCarNum == 0) {
				viewViewCarInfo.setVisibility(View.GONE);
				imgViewDivider.setVisibility(View.GONE);
			} else {
				if (dealCarNum >= useCarNum) {
					viewViewCarInfo.setVisibility(View.VISIBLE);
					imgViewDivider.setVisibility(View.VISIBLE);
				} else {
					viewViewCarInfo.setVisibility(View.VISIBLE);
					imgViewDivider.setVisibility(View.VISIBLE);
				}
			}

			View viewGrpBothBtn = convertView
					.findViewById(R.id.viewGrpBothBtn);
			// The button bar hides only when both buttons are GONE; the re-dispatch button is made
			// visible above, so the bar shows on every row.
			viewGrpBothBtn
					.setVisibility((viewDispatchOrderAgain.getVisibility() != View.GONE)
							|| (viewViewCarInfo.getVisibility() != View.GONE) ? View.VISIBLE
							: View.GONE);

			// 绑定数据
			((TextView) convertView.findViewById(R.id.txtViewSendAddress))
					.setText(item.getFromfullAddress());
			((TextView) convertView.findViewById(R.id.txtViewReceiveAddress))
					.setText(item.getToFullAddress());
			((TextView) convertView.findViewById(R.id.txtViewDate))
					.setText(parseViewDate(item.getPullDate()));

			TextView txtViewPushDriverType = (TextView) convertView
					.findViewById(R.id.txtViewPushDriverType);
			// Send type 1 means the user's own fleet; any other value shows the open-driver text.
			if (1 == item.getSendType()) {
				// 己方车队
				txtViewPushDriverType.setText(R.string.my_dirver);
			} else {
				txtViewPushDriverType.setText(R.string.lot_of_driver);
			}

			TextView txtViewGrabCarNum = (TextView) convertView
					.findViewById(R.id.txtViewGrabCarNum);
			// Cargo type "01" shows both cars needed and cars taken; other types show only cars
			// taken.
			if ((item.getDicts() != null)
					&& ("01"
							.equals(item.getDicts().getCargoType()))) {
				txtViewGrabCarNum.setText(Html.fromHtml(getString(
						R.string.car_grab_num, item.getUseCarNum(),
						item.getDealCarNum())));
			} else {
				txtViewGrabCarNum.setText(Html.fromHtml(getString(
						R.string.car_grab_num_others, item.getDealCarNum())));
			}

			// 备注
			((TextView) convertView.findViewById(R.id.txtViewNote))
					.setText(item.getRemark());
			View viewGrpNote = convertView.findViewById(R.id.viewGrpNote);
			// A null or empty remark hides the whole note group.
			if (TextUtils.isEmpty(item.getRemark())) {
				viewGrpNote.setVisibility(View.GONE);
			} else {
				viewGrpNote.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

}
