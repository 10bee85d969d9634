/*
 * Keeps one XMPP login alive for the credentials held in shared preferences and rebroadcasts each
 * non-empty incoming message body inside the app. onStartCommand stores or clears the credentials
 * and interrupts ReconnectThread, or notifies it on ACTION_RECONNECT. That thread, started in
 * onCreate, reads the credentials under the service lock about once a minute, parks while none are
 * stored, and otherwise logs in through XmppConnector's shared connection and attaches
 * ConnectionManager so incoming Messages reach onMessage. When already online as the right user it
 * only sends presence, and it rebuilds the login when the account changes or an hour has passed.
 */
package com.pelnovio.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

import com.pelnovio.util.Logger;
import com.pelnovio.push.ConnectionManager;
import com.pelnovio.push.PushActions;
import com.pelnovio.push.XmppConnector;

public class PushService extends Service implements ConnectionManager.MessageListener {

	/**
	 * Keys in the package-named preferences file; PullService also reads KEY_PHONE from the same
	 * file.
	 */
	static final String KEY_PHONE = "user.phone";
	static final String KEY_PASSWORD = "user.psw";
	static final String KEY_TOKEN = "push.token";
	static final String TAG = PushService.class.getSimpleName();

    /**
     * Set in onCreate to the package name plus "." plus TAG, and used as the record tag here and
     * in PushConnectionListener.
     */
    String logTag = "";

    private SharedPreferences prefs;
	private volatile Thread reconnectThread;
	private ConnectionListener connectionListener = new PushConnectionListener(this);
    private ConnectionManager connectionManager;

	@Override
	public IBinder onBind(Intent arg0) {
		Logger.debug(TAG, "onBind");
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
        logTag = getPackageName() + "." + TAG;
		connectionManager = new ConnectionManager();
		prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
		reconnectThread = new ReconnectThread();
		reconnectThread.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = (intent == null ) ? "" : intent.getAction();
		Log.d(TAG, "onStartCommand " + action);
		Logger.record(logTag, "onStartCommand " + action);
		if (PushActions.ACTION_CONNECT.equals(action)) {
			String account = intent.getStringExtra(PushActions.ACCOUNT_EXTRA);
			String password = intent.getStringExtra(PushActions.PASSWORD_EXTRA);
			String token = intent.getStringExtra(PushActions.TOKEN_EXTRA);
			// The same lock guards ReconnectThread's reads, so it sees all three values from one
			// write, never a mix.
			synchronized( this ) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(KEY_PHONE, account);
				editor.putString(KEY_PASSWORD, password);
				editor.putString(KEY_TOKEN, token);
				editor.commit();
			}
			// Interrupting cuts the thread's sleep or wait short, so the new credentials are used
			// on the next pass instead of up to a minute later.
			reconnectThread.interrupt();
		}
		else if (PushActions.ACTION_DISCONNECT.equals(action)) {
			Log.d(TAG, "disconnect push service " + action);
			Logger.record(logTag, "user logoff, stop push service" );
			synchronized( this ) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.remove(KEY_PHONE);
				editor.remove(KEY_PASSWORD);
				editor.remove(KEY_TOKEN);
				editor.commit();
			}
			// On the next pass the account reads empty, so the thread disconnects and parks.
			reconnectThread.interrupt();
		}
		else if (PushActions.ACTION_RECONNECT.equals(action)) {
			// notify wakes the thread only when it is parked in wait because no account is stored;
			// during its sleep it has no effect.
			synchronized (reconnectThread) {
				reconnectThread.notify();
				return START_REDELIVER_INTENT;
			}
		}

		return START_STICKY;
	}

	@Override
	public void onMessage(Message message) {
        Logger.debug(TAG, "ready send push message " + message.getBody());
		if( !TextUtils.isEmpty( message.getBody() ) ){
			Logger.debug(TAG, message.getBody());
			Intent intent = new Intent(PushActions.ACTION_MESSAGE_RECEIVE);
			intent.setPackage( getPackageName( ) );
			intent.putExtra(PushActions.EXTRA_MSG_VALUE, message.getBody());
			sendBroadcast( intent );
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends this instance's loop; the restarted service runs its own.
		Thread thread = reconnectThread;
		reconnectThread = null;
		thread.interrupt();
		startService( new Intent(getBaseContext(), getClass()) );
		Logger.debug(TAG, "onDestroy");
	}

	class ReconnectThread extends Thread {

        private static final long FORCE_REBUILD_INTERVAL_MS = 60 * 60 * 1000;	// 1 hour
        private static final long LOG_INTERVAL_MS = 5 * 60 * 1000;				// 5 min
        /**
         * Set at the end of a pass once more than FORCE_REBUILD_INTERVAL_MS has passed since
         * lastRebuildTime, and consumed on the next pass if the right user is still online.
         */
        private boolean forceRebuild = false;
        /**
         * True for one pass after each LOG_INTERVAL_MS span, so the loop's record lines appear
         * roughly every five minutes while its debug lines appear every pass.
         */
        private boolean verbose = false;
        private long lastRebuildTime = 0;
        private long lastLogTime = 0;

        public void run() {
            try {
                // A two-second head start before the first pass; an interrupt only ends the delay
                // early.
                Thread.sleep( 2000 );
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
            lastRebuildTime = SystemClock.elapsedRealtime();
            lastLogTime = SystemClock.elapsedRealtime();
            while (reconnectThread == this) {
                String account = "";
                String passwd = "";
                String token = "";
                synchronized( PushService.this ) {
                    account = prefs.getString(KEY_PHONE, "");
                    passwd = prefs.getString(KEY_PASSWORD, "");
                    token = prefs.getString(KEY_TOKEN, "");
                }
                Logger.debug(TAG, "run re-connect task");
                if (verbose)
                    Logger.record(TAG, "run re-connect task");
                if (TextUtils.isEmpty(account)) {
                    XmppConnector.disconnect();
                    Logger.info(TAG, "because account is empty so wait");
                    Logger.record(logTag, "because account is empty so wait");
                    // Woken by notify on ACTION_RECONNECT or by the interrupt sent on CONNECT or
                    // DISCONNECT; the credentials are then read again.
                    synchronized (this) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    synchronized( PushService.this ) {
                        account = prefs.getString(KEY_PHONE, "");
                        passwd = prefs.getString(KEY_PASSWORD, "");
                        token = prefs.getString(KEY_TOKEN, "");
                    }
                    // still no account: back to the top to wait again
                    if (TextUtils.isEmpty(account))
                        continue;
                }

                // Returns the shared connection, or a new one if an earlier pass disconnected it.
                XMPPConnection connection = XmppConnector.getConnection();

                if (connection.isConnected() && connection.isAuthenticated()) {
                    String connectedUser = connection.getUser();
                    // The part of the JID before '@' is compared with the stored account, e.g.
                    // "alice@host/res" gives "alice".
                    connectedUser = connectedUser.substring(0,
                            connectedUser.indexOf("@"));
                    if (!account.equals(connectedUser) || forceRebuild) {
                        if (!account.equals(connectedUser)) {
                            Logger.debug(TAG,
                                    "as current online user is not same with that we want to login. so we rebuild again");
                            if (verbose)
                                Logger.record(
                                        TAG,
                                        "as current online user is not same with that we want to login. so we rebuild again");

                        }
                        if (forceRebuild) {
                            Logger.debug(TAG, "force timer is reach,  so rebuild again");
                            if (verbose)
                                Logger.record(TAG, "force timer is reach,  so rebuild again");
                        }
                        // Dropping the shared connection makes the next getConnection build a new
                        // one; continue skips the sleep and the timer checks, so the login is
                        // retried at once.
                        XmppConnector.disconnect();
                        connection.removeConnectionListener(connectionListener);
                        forceRebuild = false;
                        // retry immediately without waiting for the next cycle
                        continue;
                    } else {
                        // presence Package; a connection dropped since the check above
                        // is built anew on the next pass
                        try {
                            connection.sendPacket(new Presence(Presence.Type.available));
                        } catch (IllegalStateException e) {
                            XmppConnector.disconnect();
                            continue;
                        }
                        Logger.debug(TAG, account
                                + " is online, only send presence package");
                        if (verbose)
                            Logger.record(logTag, account
                                    + " is online, only send presence package");
                    }
                } else {
                    Log.d(TAG, "try login account " + account);
                    // Only the missing steps run: a connection that is connected but not
                    // authenticated goes straight to login.
                    try {
                        // 链接到服务器
                        if ( !connection.isConnected()) {
                            connection.connect();
                        }
                        if( !connection.isAuthenticated()){
                            connection.login(account, passwd, token);
                        }
                        // Removing before adding keeps a single registration of the listener
                        // across repeated logins on one connection.
                        connection.removeConnectionListener(connectionListener);
                        connection.addConnectionListener(connectionListener);
                        // attach moves ConnectionManager's packet listener onto this connection,
                        // so Message packets are delivered to onMessage.
                        connectionManager.attach(connection, PushService.this);

                        Logger.debug(TAG, "login " + account + " ok");
                        Logger.record(logTag, "login " + account + " ok");
                    } catch (Exception e) {
                        Logger.debug(TAG, e.getMessage());
                        Logger.record(logTag, e.getMessage());
                        e.printStackTrace();
                        // Any failure in connect or login drops the connection, so the pass after
                        // the next sleep starts fresh.
                        connection.removeConnectionListener(connectionListener);
                        XmppConnector.disconnect();
                    }

                }

                // Example: if the last rebuild mark was 3,700,000 ms ago, forceRebuild becomes
                // true and the mark moves to now; the rebuild happens only if the next pass finds
                // the right user online, since otherwise this block clears the flag again.
                long now = SystemClock.elapsedRealtime();
                if (now - lastRebuildTime > FORCE_REBUILD_INTERVAL_MS) {
                    forceRebuild = true;
                    lastRebuildTime = now;
                } else {
                    forceRebuild = false;
                }
                if (now - lastLogTime > LOG_INTERVAL_MS) {
                    lastLogTime = now;
                    verbose = true;
                } else {
                    verbose = false;
                }

                try {
                    // Sixty seconds between passes unless an interrupt from onStartCommand ends
                    // the sleep early.
                    Thread.sleep( 1000 * 60);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

	}
}
