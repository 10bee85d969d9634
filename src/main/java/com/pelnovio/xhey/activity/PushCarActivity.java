/*
 * Runs a timed "pushing" screen for one order: a progress bar fills linearly over 50 seconds while
 * a circle spins and a background blinks, and a label counts up to the number of cars the order
 * was pushed to. The count comes from a cached message in shared preferences when it matches the
 * order id, and otherwise from OrderPushedNum events sent to the listener. playPushNumAnim counts
 * smoothly for send type 1 and in random timed steps otherwise. At 40 and 45 seconds the grab
 * count is fetched, and it decides which screen the order-list link opens.
 */
package com.pelnovio.xhey.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnovio.util.DataNotifier;
import com.pelnovio.util.JsonUtils;
import com.pelnovio.widget.BlinkBGView;
import com.pelnovio.xhey.BaseApplication;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.GoodsOrderInfo;
import com.pelnovio.xhey.entity.PushMsgInfo;
import com.pelnovio.xhey.net.ResponseHandler;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class PushCarActivity extends BaseActivity {

	private View progressView;
	private ObjectAnimator mOAnimaScan;

	private ProgressBar mProgressBar;

	GoodsOrderInfo mOrderInfo;

	private TextView mTxtViewPushCarNum;
	TextView mTxtViewGrabCarNum;
	int mGrabCount = 0;
	private RefreshNumberAnim mCurrRefreshNumber;

	private Random mRandom = new Random();
	/**
	 * Accepts only messages whose data equals this order's id, and the content must parse as an
	 * integer; a malformed count is dropped silently. The update is posted to the UI thread
	 * because it touches views, and it is skipped once the activity is finishing.
	 */
	private DataNotifier.ChangeListener<BaseApplication.AppEvent, Object> mDataSourceListener = new DataNotifier.ChangeListener<BaseApplication.AppEvent, Object>() {

		@Override
		public void onChange(BaseApplication.AppEvent ev, Object data) {
			final PushMsgInfo msg = (PushMsgInfo) data;
			if (msg != null && mOrderInfo != null && msg.getData() != null
					&& msg.getData().equals(mOrderInfo.getOrderId())) {
				try {
					final int newNum = Integer.parseInt(msg.getContent());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (isFinishing()) {
								return;
							}
							playPushNumAnim(newNum);
						}
					});
				} catch (Exception e) {
				}
			}
		}

	};

	@Override
	public void onNextPressed(View v) {
		super.onNextPressed(v);
		finish();
	}

	@Override
	public void onCreateUI() {
		setContentView(R.layout.push_car);
		setTitleRight(R.string.finish);
		setTitle(R.string.push_car);
		mTxtViewPushCarNum = (TextView) findViewById(R.id.txtViewPushedCarNum);

		mProgressBar = (ProgressBar) findViewById(R.id.progress1);
		// Property "Progress" drives ProgressBar.setProgress; this 50000 ms span is the clock the
		// other delays are measured against, and RefreshNumberAnim stops early once it reads 100.
		ObjectAnimator oAnima = ObjectAnimator.ofInt(mProgressBar, "Progress",
				0, 100);
		oAnima.setInterpolator(new LinearInterpolator());
		oAnima.setDuration(50000);
		oAnima.start();

		mTxtViewGrabCarNum = (TextView) findViewById(R.id.txtViewPushedCarGrabNum);
		mTxtViewGrabCarNum.setText(Html.fromHtml(getString(
				R.string.push_car_grab_num, 0)));

		progressView = findViewById(R.id.progressBarCircle);
		View v = findViewById(R.id.blinkView1);
		((BlinkBGView) v).startBlink();

		startScanAnim();
		boolean hasLocalCache = false;
		int pushedNum = 0;
		// A cached message counts only when its data matches this order id; an unparsable count
		// leaves pushedNum at 0 but still counts as cached, so the live listener is not registered
		// in that case either.
		PushMsgInfo localMsg = JsonUtils.fromJson(PushMsgInfo.class,
				mSharePreferences.getString("pushed.car.number", ""));
		if (localMsg != null && mOrderInfo != null && localMsg.getData() != null
				&& localMsg.getData().equals(mOrderInfo.getOrderId())) {
			try {
				pushedNum = Integer.parseInt(localMsg.getContent());
			} catch (Exception e) {
			}
			hasLocalCache = true;
		}

		if (!hasLocalCache) {
			mApp.addObserver(BaseApplication.AppEvent.OrderPushedNum, mDataSourceListener);
		}

		// With no cache this shows 0 until a push event arrives.
		playPushNumAnim(pushedNum);

		// Two fetches, 10 and 5 seconds before the 50-second bar completes, let the grab count
		// update before the bar finishes; onDestroy drops them if they are still pending.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mOrderInfo == null || isFinishing()) {
					return;
				}
				// get grab num
				doGetGrabNum(mOrderInfo.getOrderId());
			}
		}, 50000-10000);
		
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mOrderInfo == null || isFinishing()) {
					return;
				}
				// get grab num
				doGetGrabNum(mOrderInfo.getOrderId());
			}
		}, 50000-5000);

		View txtViewOrderList = findViewById(R.id.txtViewOrderList);
		txtViewOrderList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A positive grab count opens the car list for this order and anything else opens
				// the order list; this screen closes in both cases.
				if (mGrabCount > 0) {
					Intent intent = new Intent(getBaseContext(),
							CarInfoListActivity.class);
					intent.putExtra(EXTRA, mOrderInfo);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getBaseContext(),
							GoodsOrderListActivity.class);
					startActivity(intent);
				}

				finish();
			}
		});
	}

	void doGetGrabNum(String orderId) {
		mWebApi.getOrderInfo(orderId,
				new ResponseHandler.ResponseCallback<Integer>() {

					@Override
					public void onFailed(String errorCode, String exception) {
					}

					@Override
					public Integer asDataObject(String rawData) {
						// Reads dealCarNum from the returned order JSON as a string and parses it
						// to an integer.
						GoodsOrderInfo orderInfo = JsonUtils.fromJson(
								GoodsOrderInfo.class, rawData);
						return Integer.parseInt((orderInfo.getDealCarNum()));
					}

					@Override
					public void onSuccessResult(Integer res) {
						if (res != null) {
							// Stores the count that the order-list link checks.
							mGrabCount = res;
							mTxtViewGrabCarNum.setText(Html.fromHtml(getString(
									R.string.push_car_grab_num, String.valueOf(res))));
							if(res == 0){
								if(isFinishing()){
									return;
								}
							}
						}
					}

				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Removes the observer, the pending fetches, the spin animation and any count timer, so
		// none of them touch the views after the activity is gone.
		super.onDestroy();
		mApp.removeObserver(mDataSourceListener);
		mHandler.removeCallbacksAndMessages(null);
		stopScanAnim();
		if (mCurrRefreshNumber != null) {
			mCurrRefreshNumber.cancel();
		}
	}

	/**
	 * Setter target of the "Rotation" animator in startScanAnim, which turns the circle from 0 to
	 * 360 degrees every 2 seconds and repeats.
	 */
	public void setRotation(int curr) {
		progressView.setRotation(curr);
	}

	// send type 1: the order is pushed to the user's own drivers
	private boolean isPushMyDrivers() {
		return mOrderInfo != null
				&& mOrderInfo.getSendType() == 1;
	}

	/**
	 * Example: 300 pushed with send type 1 animates from 0 to 300 over max(1000, 3000) = 3000 ms,
	 * capped at 40000 ms. Otherwise the step count is min(300/50 + 1 = 7, a random 5 to 7), and
	 * any stepped count already running is cancelled first.
	 */
	public void playPushNumAnim(int pushedNum) {
		if (pushedNum <= 0) {
			setPushCarNum(0);
			return;
		}
		if (isPushMyDrivers()) {
			// Property "PushCarNum" makes the animator call setPushCarNum with each value.
			ObjectAnimator animator = ObjectAnimator.ofInt(this, "PushCarNum",
					0, pushedNum);
			int curve = Math.max(1000, pushedNum * 10);

			animator.setDuration(Math.min(curve, 50000-10000));
			animator.setInterpolator(new DecelerateInterpolator(1.0f));
			animator.setStartDelay(500);
			animator.start();
		} else {
			if (mCurrRefreshNumber != null) {
				mCurrRefreshNumber.cancel();
			}
			int time = Math.min(pushedNum / 50 + 1, mRandom.nextInt(3) + 5);
			mCurrRefreshNumber = new RefreshNumberAnim(50000-10000,
					time, pushedNum);
			mCurrRefreshNumber.start();
		}
	}

	public void setPushCarNum(int num) {
		mTxtViewPushCarNum.setText(getString(R.string.push_car_num,
				num));
	}

	void startScanAnim() {

		ObjectAnimator animator = ObjectAnimator.ofInt(this, "Rotation", 0, 360);
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(2000);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.start();
		mOAnimaScan = animator;
	}

	void stopScanAnim() {
		if (mOAnimaScan != null) {
			mOAnimaScan.cancel();
		}
	}

	@Override
	public void onInitData() {
		mOrderInfo = (GoodsOrderInfo) getIntent().getSerializableExtra(
				EXTRA);
	}

	/**
	 * A TimerTask can be scheduled only once, so each count gets a fresh instance that owns its
	 * own Timer.
	 */
	class RefreshNumberAnim extends TimerTask {
		int value = 0;
		float displayCount = 0, totalTime = 0;
		private int duration;
		private long startTime;
		private int currTime = 0;
		private Timer timer;

		public RefreshNumberAnim(int duration, int times, int value) {
			this.totalTime = times;
			this.duration = duration;
			this.value = value;
		}

		void start() {
			startTime = SystemClock.elapsedRealtime();
			mTxtViewPushCarNum.setText(getString(R.string.push_car_num, 0));
			int initDelay = 500 + mRandom.nextInt(500);
			timer = new Timer();
			// Ticks are spread evenly over what remains of the duration: with 5 steps and a 500 ms
			// delay the period is (40000 - 500) / 5 = 7900 ms.
			timer.schedule(this, initDelay, (int) ((duration - initDelay) / totalTime));
		}

		@Override
		public boolean cancel() {
			// Ends the timer's thread as well as this task.
			if (timer != null) {
				timer.cancel();
			}
			return super.cancel();
		}

		@Override
		public void run() {
			// The first tick that finds a zero value, all steps used, the duration elapsed or the
			// progress bar full shows the exact final value and ends the count.
			if (value == 0 || currTime >= totalTime
					|| SystemClock.elapsedRealtime() - startTime >= duration
					|| mProgressBar.getProgress() == 100) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						setPushCarNum(value);
					}
				});
				cancel();
			} else {
				// animate
				float gap = (int) (value - displayCount)
						* (mRandom.nextInt(10 - (int) (totalTime - currTime + 1f)) / 10f);
				displayCount += gap;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						setPushCarNum((int) displayCount);
					}
				});
				currTime++;

			}
		}

	}

}
