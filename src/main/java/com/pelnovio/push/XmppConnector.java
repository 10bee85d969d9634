/*
 * Lazily builds and holds one process-wide XMPP connection to a host read from a system property
 * and a fixed port. Both accessors synchronize on the class, and disconnect clears the field so
 * the next getConnection builds a new connection.
 */
package com.pelnovio.push;

import android.os.Build;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

public class XmppConnector {

	public static final String TAG = XmppConnector.class.getSimpleName( );
	private static XMPPConnection connection = null;
	private static final int PORT = 12188;
	private static String host = "";

	static {
		host = System.getProperty("push.host", "openfire.messaging.example");
	}

	// 保留一个connection
	public static synchronized XMPPConnection getConnection() {
		if (connection == null) {
			ConnectionConfiguration config = new ConnectionConfiguration( host, PORT );
			configure( config );
			connection = new XMPPConnection( config );
		}
		return connection;
	}

	// 配置connection
	private static void configure(ConnectionConfiguration config) {
		config.setDebuggerEnabled( false );
		// Automatic reconnection is off; PushService's loop rebuilds the connection itself.
		config.setReconnectionAllowed( false );
		config.setSendPresence( true );
		// API 14 and later use the system CA store; older releases read the BKS file.
		if ( Build.VERSION.SDK_INT >= 14 ) {
			config.setTruststoreType( "AndroidCAStore" );
			config.setTruststorePassword( null );
			config.setTruststorePath( null );
		} else {
			config.setTruststorePath( "/system/etc/security/cacerts.bks" );
			config.setTruststoreType( "bks" );
		}
	}

	public static synchronized void disconnect() {
		if( connection != null ) {
			if ( connection.isConnected() )
				connection.disconnect();
			connection = null;
		}
	}

}
