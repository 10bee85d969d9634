/*
 * Handles three broadcasts: incoming push messages, clicks on notifications, and device boot. A
 * push message is JSON whose "type" decides what happens: store the latest order push, queue a
 * data-dictionary category for sync, ask BGService to play one of two sounds, or post a
 * notification. Notifications built here and by BGService.showZeroGrabAlert both fire
 * ACTION_MESSAGE_CLICK back to this receiver, and handleNotificationClick tells them apart by the
 * type of the extra.
 */
package com.pelnovio.xhey.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelnovio.util.ActivityNavigator;
import com.pelnovio.util.JsonUtils;
import com.pelnovio.util.Logger;
import com.pelnovio.util.LogoffHelper;
import com.pelnovio.xhey.BaseApplication;
import com.pelnovio.xhey.MyApplication;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.activity.GoodsOrderDetailActivity;
import com.pelnovio.xhey.activity.GoodsOrderListActivity;
import com.pelnovio.xhey.activity.MainActivity;
import com.pelnovio.xhey.activity.WelcomeActivity;
import com.pelnovio.xhey.entity.DataDicSynInfo;
import com.pelnovio.xhey.entity.PushMsgInfo;
import com.pelnovio.xhey.service.BGService;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.pelnovio.xhey.activity.BaseActivity;
import com.pelnovio.push.PushActions;

public class PushMsgReceiver extends BroadcastReceiver {

	static final String TAG = PushMsgReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (PushActions.ACTION_MESSAGE_RECEIVE.equals(action)) {

			String message = intent.getStringExtra(PushActions.EXTRA_MSG_VALUE);
			Logger.log(TAG, "receive " + message);

			try {

				JSONObject json = new JSONObject(message);
				// optString returns "" for a missing key, so a message without "type" matches no
				// branch and is dropped after logging.
				String type = json.optString("type");
				String content = json.optString("content");
				String data = json.optString("data");
				PushMsgInfo msgInfo = new PushMsgInfo();
				msgInfo.setType(type);
				msgInfo.setContent(content);
				msgInfo.setData(data);
				if ("20000".equals(type)) {

					savePushedOrder(context, msgInfo);
					
				} else if ("80001".equals(type)) {
					
					// Only the content string is stored, used as the category code.
					saveDataDicSyncInfo(context, content);
					
				} else if ("20002".equals(type)) {

					// Playback is done by BGService on its worker thread rather than in this
					// receiver.
					Intent playIntent = new Intent(context, BGService.class);
					playIntent.setAction(BGService.ACTION_PLAY_SOUND);
					playIntent.putExtra(BGService.EXTRA_DATA, R.raw.grab_not_enough_order);
					context.startService(playIntent);
					
				} else if ("20003".equals(type)) {

					Intent playIntent = new Intent(context, BGService.class);
					playIntent.setAction(BGService.ACTION_PLAY_SOUND);
					playIntent.putExtra(BGService.EXTRA_DATA, R.raw.alert_someone_grab_order);
					context.startService(playIntent);
					
				} else if ("20004".equals(type)) {

					showPushNotification(context, msgInfo);
				}

			} catch (JSONException e) {
				// Malformed JSON is only logged, and the message is dropped.
				e.printStackTrace();
			}

		} else if (PushActions.ACTION_MESSAGE_CLICK.equals(action)) {

			handleNotificationClick(context, intent);
			
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {

			MyApplication application = (MyApplication) context.getApplicationContext();
			// After boot the grab alarm is rescheduled only for a logged-in user.
			if (application.getSdkManager().isLoggedIn()) {
				application.scheduleGrabAlarm();
			}
		}
	}

	private void showPushNotification(Context context, PushMsgInfo msgInfo) {
		Intent intent = new Intent(PushActions.ACTION_MESSAGE_CLICK);
		intent.setPackage(context.getPackageName());
		// The extra must be the PushMsgInfo itself, because handleNotificationClick routes on
		// instanceof PushMsgInfo. Identical messages hash to the same request code, so a repeat
		// updates the same PendingIntent.
		intent.putExtra(PushActions.EXTRA_MSG_VALUE, msgInfo);
		// A request code per message keeps each notification's own PendingIntent and extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				(msgInfo.getType() + msgInfo.getData() + msgInfo.getContent()).hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		LogoffHelper.showNotification(context, R.drawable.ic_launcher, context.getString(R.string.app_name), msgInfo.getContent(), pendingIntent);
	}

	private void handleNotificationClick(Context context, Intent intent) {

		// A PushMsgInfo comes from showPushNotification; any other Serializable, such as the
		// GoodsOrderInfo from BGService.showZeroGrabAlert, takes the else branch.
		Serializable data = intent.getSerializableExtra(PushActions.EXTRA_MSG_VALUE);
		if (data instanceof PushMsgInfo) {
			
			PushMsgInfo msgInfo = (PushMsgInfo) data;
			// Type "20004" opens the order list; every other PushMsgInfo type opens MainActivity.
			if ("20004".equals(msgInfo.getType())) {
				
				ActivityNavigator.launch(context, GoodsOrderListActivity.class,
						WelcomeActivity.class);
			} else {
				
				ActivityNavigator.launch(context, MainActivity.class,
						WelcomeActivity.class);
			}
		} else {
			
			// The original extra is handed on unchanged under BaseActivity.EXTRA.
			Bundle bundle = new Bundle();
			bundle.putSerializable(BaseActivity.EXTRA,
					intent.getSerializableExtra(PushActions.EXTRA_MSG_VALUE));
			context.startActivity(ActivityNavigator.buildIntent(context,
					GoodsOrderDetailActivity.class, WelcomeActivity.class, bundle));
		}
	}

	/**
	 * save added Data dictionary category code
	 * @param context
	 * @param categoryCode
	 * 			new data dictionary code
	 */
	private void saveDataDicSyncInfo(Context context, String categoryCode) {
		
		// Reads the stored JSON, starting from an empty map when nothing is saved, adds the code
		// with false, and writes the map back. Example: a stored map {A=true} and a pushed "B"
		// give {A=true, B=false}; pushing "A" again resets A to false.
		BaseApplication app = (BaseApplication) context.getApplicationContext();
		DataDicSynInfo info = new DataDicSynInfo();
		info.setCategoryCodeList(new HashMap<String, Boolean>());
		String dataDicSynInfo = app.getPrefs().getString("data.dic.syn.info", "");
		if (!TextUtils.isEmpty(dataDicSynInfo)) info = JsonUtils.fromJson(DataDicSynInfo.class, dataDicSynInfo);
		
		info.getCategoryCodeList().put(categoryCode, false);
		
		String newJson = JsonUtils.toJson(info);
		// commit writes synchronously, so the value is saved before onReceive returns.
		app.getPrefs().edit().putString("data.dic.syn.info", newJson).commit();
	}
	
	/**
	 * save pushed order info
	 * @param context
	 * @param msgInfo
	 */
	private void savePushedOrder(Context context, PushMsgInfo msgInfo) {
		
		// Listeners get the message through the app event first. The prefs key keeps only the
		// latest order push, since each one overwrites the last.
		BaseApplication app = (BaseApplication) context.getApplicationContext();
		app.notifyEvent(BaseApplication.AppEvent.OrderPushedNum, msgInfo);
		String pushJson = JsonUtils.toJson(msgInfo);
		app.getPrefs()
			.edit()
			.putString("pushed.car.number", pushJson)
			.commit();

		Logger.log(TAG, "handle order message , push car num " + pushJson);
	}
}
