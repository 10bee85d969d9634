/*
 * Runs background work on one worker thread: playing sounds, uploading the supplier profile, and
 * rechecking orders saved under the dispatch category. onStartCommand maps each action to tasks
 * queued on the single-thread executor. Network callbacks queue their follow-up work there too, so
 * the tasks that touch db and retryRecords run one at a time. The zero-grab action triggers a push
 * pull, a pending-order check and, while supplierInfo is still set, another supplier upload.
 */
package com.pelnovio.xhey.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pelnovio.util.Logger;
import com.pelnovio.util.LogoffHelper;
import com.pelnovio.util.SoundPlayer;
import com.pelnovio.xhey.BaseApplication;
import com.pelnovio.xhey.EventTracker;
import com.pelnovio.xhey.MyApplication;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.GoodsOrderInfo;
import com.pelnovio.xhey.entity.SupplierInfo;
import com.pelnovio.xhey.net.ApiClient;
import com.pelnovio.push.PushActions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalDb;

/**
 * 后台Service
 * 处理Order，SupplierInfo上传
 * 以及Order重试检测提醒
 */
public class BGService extends Service {
	
	public static final String EXTRA_DATA = "extra.data";
	public static final String ACTION_PLAY_SOUND = "com.pelnovio.action.playsound";
	public static final String ACTION_POST_USERINFO = "com.pelnovio.action.post.userinfo";
	public static final String ACTION_ZERO_GRAB_ORDER = "com.pelnovio.action.zero.grab.order";
	
	static final String TAG = BGService.class.getSimpleName();
	SoundPlayer soundPlayer;
	ExecutorService executor = Executors.newFixedThreadPool(1);
	BaseApplication app;
	ApiClient orderClient;
	ApiClient supplierClient;
	FinalDb db;
	/**
	 * Keyed by order id and held only in memory, so attempt counts start over when the service is
	 * created again.
	 */
	Map<String, RetryRecord> retryRecords = new HashMap<String, RetryRecord>();
	SupplierInfo supplierInfo;
	
	@Override
	public void onCreate() {
		super.onCreate();

		app = (BaseApplication) getApplication();
		orderClient = app.getSdkManager();

		supplierClient = ApiClient.create(this, app.getAppKey());
		supplierClient.setTimeout(60 * 1000);
		supplierClient.enableQueue();

		db = app.getDb();
		 
		soundPlayer = new SoundPlayer(this, new int[] {
				R.raw.welcome, R.raw.grab_not_enough_order, R.raw.alert_someone_grab_order });
		
		EventTracker.getInstance(this).startUpload();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Queued tasks still run; the worker thread ends after them.
		executor.shutdown();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		int result = START_STICKY;
		// A sticky restart can deliver a null intent; the empty action then matches no branch and
		// nothing is queued.
		String action = intent == null ? "" : intent.getAction();
		Logger.log(TAG, "onStartCommand : " + action);

		if (ACTION_ZERO_GRAB_ORDER.equals(action)) {

			// Unlike the default START_STICKY, this lets the system redeliver the zero-grab intent
			// if the process is killed.
			result = START_REDELIVER_INTENT;
			PushActions.startPullInfo(BGService.this);
			executor.execute(new PendingOrdersTask(this));
			// Retried only while an earlier upload has not been cleared by SupplierCallback; the
			// task gets the object as it is now.
			if (supplierInfo != null) {
				executor.execute(new SupplierCheckTask(this, supplierInfo));
			}
			
		} else if (ACTION_PLAY_SOUND.equals(action)) {

			// A missing extra reads as 0, which PlaySoundTask skips.
			int soundRes = intent.getIntExtra(EXTRA_DATA, 0);
			executor.execute(new PlaySoundTask(this, soundRes));
			
		} else if (ACTION_POST_USERINFO.equals(action)) {

			SupplierInfo supplierInfo = (SupplierInfo) intent.getSerializableExtra(EXTRA_DATA);
			if (supplierInfo != null) {
				mergeSupplierInfo(supplierInfo);
				// Queues the merged field value, not the incoming object, so the upload also
				// carries fields sent earlier.
				executor.execute(new SupplierSyncTask(this, this.supplierInfo));
			}
		}

		return result;
	}

	/**
	 * Merges onto a clone() instead of the object a queued SupplierSyncTask may hold, and only
	 * non-empty incoming fields overwrite. Example: a held name "A" with head picture "p1", plus
	 * an incoming head picture "p2" with an empty name, gives name "A" with "p2".
	 */
	private void mergeSupplierInfo(SupplierInfo supplierInfo) {
		
		if (this.supplierInfo == null) {
			this.supplierInfo = supplierInfo;
		} else {
			this.supplierInfo = this.supplierInfo.clone();
			if (!TextUtils.isEmpty(supplierInfo.getCompanyName())) {
				this.supplierInfo.setCompanyName(supplierInfo.getCompanyName());
			}
			if (!TextUtils.isEmpty(supplierInfo.getHeadPic())) {
				this.supplierInfo.setHeadPic(supplierInfo.getHeadPic());
			}
			if (!TextUtils.isEmpty(supplierInfo.getIdcardBackPic())) {
				this.supplierInfo.setIdcardBackPic(supplierInfo.getIdcardBackPic());
			}
			if (!TextUtils.isEmpty(supplierInfo.getIdcardFrontPic())) {
				this.supplierInfo.setIdcardFrontPic(supplierInfo.getIdcardFrontPic());
			}
			if (!TextUtils.isEmpty(supplierInfo.getLicensePic())) {
				this.supplierInfo.setLicensePic(supplierInfo.getLicensePic());
			}
			if (!TextUtils.isEmpty(supplierInfo.getMemberName())) {
				this.supplierInfo.setMemberName(supplierInfo.getMemberName());
			}
		}
	}

	private void queryOrderDetail(final GoodsOrderInfo orderInfo) {
		
		orderClient.getOrderInfo(orderInfo.getOrderId(), new OrderDetailCallback(this, orderInfo));
	}
	
	void showZeroGrabAlert(GoodsOrderInfo orderInfo) {
		// Targets the click action that PushMsgReceiver handles; a GoodsOrderInfo extra sends that
		// click to the order detail screen.
		Intent intent = new Intent(PushActions.ACTION_MESSAGE_CLICK);
		intent.putExtra(PushActions.EXTRA_MSG_VALUE, orderInfo);
		intent.setPackage(getPackageName());
		// A request code per order keeps each notification's own PendingIntent and extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), orderInfo.getOrderId().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		LogoffHelper.showNotification(getBaseContext(), R.drawable.ic_launcher, getString(R.string.app_name),
				getBaseContext().getString(R.string.zero_grab_alert), pendingIntent);
	}

	final void checkPendingOrders() {
		
		List<GoodsOrderInfo> orders = db.findAllByWhere(GoodsOrderInfo.class, "category = \"order.category.dispatch.by.me\"", "id ASC");
		// With nothing left to check, the grab alarm is cancelled.
		if (orders == null || orders.isEmpty()) {
			MyApplication application = (MyApplication) getApplication();
			application.cancelGrabAlarm();
			return;
		}
		
		// More than 100 stored orders wipes the whole category and skips the loop for this run.
		if (orders.size() > 100) {
			db.deleteByWhere(GoodsOrderInfo.class, "category = \"order.category.dispatch.by.me\"");
			orders.clear();
		}
		
		for (GoodsOrderInfo orderInfo : orders) {

			long now = SystemClock.elapsedRealtime();
			RetryRecord record = retryRecords.get(orderInfo.getOrderId());
			// An order seen for the first time starts its hour from now, so its first query comes
			// about an hour later.
			if (record == null) {
				record = new RetryRecord();
				record.lastAttemptTime = now;
				retryRecords.put(orderInfo.getOrderId(), record);
			}
			
			// retry at most once an hour
			if (now - record.lastAttemptTime >= 3600000L) {
				
				record.lastAttemptTime = now;
				record.attempts += 1;
				// The attempt is counted even when logged out and no query is sent.
				if (orderClient.isLoggedIn()) {
					queryOrderDetail(orderInfo);
				}
				
			}
			
			// Example: an order first seen at t0 is queried near t0+1h, +2h and +3h. Right after
			// the third query is issued, the order is deleted and its record dropped, whatever
			// that query returns.
			if (record.attempts >= 3) {
				
				retryRecords.remove(orderInfo.getOrderId());
				db.delete(orderInfo);
			}
		}
	}
	
	void uploadSupplierInfo(SupplierInfo supplierInfo) {
		
		supplierClient.submitSupplier(supplierInfo, null, new SupplierCallback(this, supplierInfo));
	}
	
	/**
	 * Per-order retry state; lastAttemptTime is in SystemClock.elapsedRealtime milliseconds, which
	 * ignore wall-clock changes.
	 */
	static class RetryRecord {

		long lastAttemptTime = 0;
		int attempts = 0;
	}
}
