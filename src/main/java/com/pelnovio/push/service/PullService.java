/*
 * Polls the server for pending messages while the app client is logged in and rebroadcasts each
 * one inside the app. onCreate builds a request client and starts a PollThread, which parks while
 * logged out until ACTION_PULL_START wakes it, and otherwise polls every ten seconds with the
 * phone number PushService stored. onDestroy ends the loop by clearing pollThread and then starts
 * the service again.
 */
package com.pelnovio.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.pelnovio.push.PushActions;
import com.pelnovio.util.Logger;
import com.pelnovio.xhey.BaseApplication;
import com.pelnovio.xhey.net.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PullService extends Service {

	static final String TAG = PullService.class.getSimpleName( );
	public static final String EXTRA_SERVER_TOKEN = "com.pelnovio.push.extra.server_token";

	private SharedPreferences prefs;
	private volatile Thread pollThread;
	private ApiClient requestClient;
	private ApiClient appClient;

	@Override
	public IBinder onBind(Intent arg0) {
		Logger.debug( TAG, "PullService onBind" );
		return null;
	}

	@Override
	public void onCreate() {
		Logger.debug( TAG, "PullService onCreate" );
		prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
		appClient = ((BaseApplication)getApplication()).getSdkManager();
		requestClient = ApiClient.create( this, ((BaseApplication)getApplication()).getAppKey() );
		requestClient.setTimeout(120000);
		pollThread = new PollThread();
		pollThread.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent maps to "" so neither branch matches.
		String action = (intent == null )?"" : intent.getAction();
		if( PushActions.ACTION_PULL_START.equals(action) ){
			// notify needs the thread object's monitor, the same one PollThread waits on; it only
			// matters while that thread is parked in wait.
			synchronized (pollThread) {
				pollThread.notify();
			}
        }
        else if( PushActions.ACTION_PULL_STOP.equals(action) ){
        }

		return START_REDELIVER_INTENT;
	}

    /**
     * The content must be a JSON array of objects: [{"a":1},{"b":2}] yields two broadcasts, one
     * per object string. Null or empty content is skipped, and a non-object element throws after
     * the earlier ones were already sent.
     */
    final void dispatchMessages(String content) throws JSONException {
          if( !TextUtils.isEmpty(content) ){
              JSONArray array = new JSONArray( content );
              final int len = array.length();
              for( int i = 0; i < len; i ++ ){
                  JSONObject next = array.getJSONObject(i);
                  String value = next.toString();
                  broadcastMessage(value);
              }
          }
    }

	private void broadcastMessage(String value) {
		Intent intent = new Intent(PushActions.ACTION_MESSAGE_RECEIVE);
		intent.setPackage(getPackageName());
		intent.putExtra(PushActions.EXTRA_MSG_VALUE, value);
		sendBroadcast(intent);
	}

	private void pollMessages() {
        Logger.debug( TAG, "doPullMsg" );
		// Same preferences file and key that PushService writes on ACTION_CONNECT; with no phone
		// stored nothing is requested.
		String phone = prefs.getString(PushService.KEY_PHONE, "");
		if ( (!TextUtils.isEmpty(phone)) ) {
            // The token is copied on every poll so requests use the app client's current one.
            requestClient.setToken(appClient.getToken());
			requestClient.getSendInfo( phone, new PullCallback(this));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends this instance's poll loop; the restarted service runs its own.
		Thread thread = pollThread;
		pollThread = null;
		thread.interrupt();
		startService( new Intent(getBaseContext(), getClass()) );
		Logger.debug( TAG, "PullService onDestroy" );
	}

	class PollThread extends Thread {
		final static int POLL_INTERVAL = 10000;

		public void run() {
			while( pollThread == this ) {
				// The thread parks until ACTION_PULL_START notifies it, then polls once before
				// checking login again. The check holds the lock, so no notify is lost before the
				// wait.
				synchronized( this ) {
					if ( !appClient.isLoggedIn() ) {
						try {
							this.wait();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				pollMessages();
				try {
					Thread.sleep( POLL_INTERVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
