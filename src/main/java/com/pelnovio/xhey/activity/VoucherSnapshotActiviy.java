/*
 * Shows a pickup or return voucher image for one car-owner order and lets the user confirm it with
 * the server. onInitData reads the CarOwnerInfo from the launching intent and closes the screen
 * when none was passed. onCreateUI fills the hint, the image and the button labels, each chosen by
 * whether the order status equals STATUS_PICK_FINISH. The confirm button calls doUpdateState,
 * which posts the confirmation and, on success, closes the screen, advances the order status and
 * broadcasts the changed order through the application.
 */
package com.pelnovio.xhey.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnovio.util.ToastUtils;
import com.pelnovio.xhey.BaseApplication;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.CarOwnerInfo;
import com.pelnovio.xhey.net.ResponseHandler;
import com.pelnovio.xhey.entity.GoodsOrderInfo;

/**
 * 确保取车单据快照，有可能是取车单据，也可能是还车单据
 */
public class VoucherSnapshotActiviy extends BaseActivity {

	private ImageView mImgViewSnapshot;
	private TextView mTxtViewHint;
	private TextView mTxtViewSnapshotHint;
	/**
	 * The order being confirmed, taken from the intent extra EXTRA. Every branch in this class
	 * compares its status with STATUS_PICK_FINISH, so any other status is handled as a return.
	 */
	CarOwnerInfo mCarOwnerInfo;

	@Override
	public void onCreateUI() {
		setContentView(R.layout.popup_window_voucher_snapshot);
		View voucherContent = findViewById(R.id.viewGrpSnapshot);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		voucherContent.startAnimation(animation);

		mImgViewSnapshot = (ImageView) findViewById(R.id.imgViewSnapshot);
		mTxtViewHint = (TextView) findViewById(R.id.txtViewHint);
		mTxtViewSnapshotHint = (TextView) findViewById(R.id.txtViewSnapHint);
		if (mCarOwnerInfo != null) {
			if (GoodsOrderInfo.STATUS_PICK_FINISH.equals(mCarOwnerInfo.getOrderStatus())) {
				mTxtViewHint.setText(R.string.order_state_confirm_pick_hint);
			} else {
				mTxtViewHint.setText(R.string.order_state_confirm_receive_hint);
			}
		}

		TextView btnConfirm = (TextView) findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doUpdateState();
			}
		});

		TextView btnCancel = (TextView) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Both button listeners are attached before this guard. When no order was passed, only the
		// order-specific image and labels are skipped.
		if (mCarOwnerInfo == null) {
			return;
		}
		if (GoodsOrderInfo.STATUS_PICK_FINISH.equals(mCarOwnerInfo.getOrderStatus())) {
			// A pickup shows the pick bill image; the same normal placeholder bitmap is passed for
			// both trailing arguments.
			mFinalBitmap.display(mImgViewSnapshot,
					wrapImageUrl(mCarOwnerInfo.getPickBill()), mApp.normalImageBitmap, mApp.normalImageBitmap);
			btnConfirm.setText(R.string.order_state_confirm_pick_);
			btnCancel.setText(R.string.order_state_confirm_pick_cancel);
		} else {
			mFinalBitmap.display(mImgViewSnapshot,
					wrapImageUrl(mCarOwnerInfo.getConsignBill()), mApp.normalImageBitmap,
					mApp.normalImageBitmap);
			btnConfirm.setText(R.string.order_state_confirm_receive_);
			btnCancel.setText(R.string.order_state_confirm_receive_cancel);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Passing 0 for both resources closes the screen with no transition animation.
		overridePendingTransition(0, 0);
	}

	final void doUpdateState() {
		int tmpDealType;
		// Maps the status to the deal type sent to the server: 0 for a pickup confirmation and 1
		// for anything else. This method reads mCarOwnerInfo without a null check.
		if (GoodsOrderInfo.STATUS_PICK_FINISH.equals(mCarOwnerInfo.getOrderStatus())) {
			tmpDealType = 0; // 取车
		} else {
			tmpDealType = 1; // 还车
		}

		mWebApi.confirmBill(mCarOwnerInfo.getOrderId(), // 订单id
				tmpDealType, 1,
				new ResponseHandler.ResponseCallback<String>() {

					@Override
					public String asDataObject(String paramJsonData) {
						return paramJsonData;
					}

					@Override
					public void onSuccessResult(String paramDataObj) {
						// The screen is closed first, and the old status is read before it is
						// overwritten, so the branch follows the status the order had when the
						// confirmation was sent.
						onBackPressed();
						if (GoodsOrderInfo.STATUS_PICK_FINISH.equals(mCarOwnerInfo.getOrderStatus())) {

							mCarOwnerInfo.setOrderStatus(GoodsOrderInfo.STATUS_PICK_CONFIRM); // 已取车
							String hint = getString(R.string.order_state_confirm_pick_1);
							ToastUtils.showToast(getBaseContext(), hint);
						} else {
							mCarOwnerInfo.setOrderStatus(GoodsOrderInfo.STATUS_FINISH); // 客户已确收车辆
							String hint = getString(R.string.order_state_confirm_receive_1);
							ToastUtils.showToast(getBaseContext(), hint);
						}

						// Listeners for the orderState event receive the same object, which
						// already carries the new status.
						mApp.notifyEvent(BaseApplication.AppEvent.orderState,
								mCarOwnerInfo);
					}

					@Override
					public void onFailed(String paramErrorCode,
							String paramErrorMsg) {
						ToastUtils.showToast(getBaseContext(), paramErrorMsg);
					}
				});

	}

	@Override
	public void onInitData() {
		mCarOwnerInfo = (CarOwnerInfo) getIntent().getSerializableExtra(
				EXTRA);
		if (mCarOwnerInfo == null) {
			// finish() only schedules closing and does not stop later setup, so onCreateUI still
			// checks for a null order.
			finish();
		}
	}
}
