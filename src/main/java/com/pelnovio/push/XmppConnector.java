package com.pelnovio.push;

import android.os.Build;

import b.b.a.az;
import b.b.a.q;

/**
 * Holds the one shared connection to the push server, created lazily and dropped on disconnect.
 */
public class XmppConnector {

	public static final String TAG = XmppConnector.class.getSimpleName( );
	private static az connection = null;
	private static final int PORT = 12188;
	private static String host = "";

	static {
		host = "openfire.messaging.example";
	}

	// 保留一个connection
	public static synchronized az getConnection() {
		// Synchronized with disconnect so two threads never build separate connections.
		if (connection == null) {
			q config = new q( host, PORT );
			configure( config );
			connection = new az( config );
		}
		return connection;
	}

	// 配置connection
	private static void configure(q config) {
		config.h( false );
		config.i( false );
		config.j( true );
		// API 14 and up read certificates from the system AndroidCAStore; older releases fall back
		// to the bundled BKS file.
		if ( Build.VERSION.SDK_INT >= 14 ) {
			config.c( "AndroidCAStore" );
			config.d( null );
			config.b( null );
		} else {
			config.b( "/system/etc/security/cacerts.bks" );
			config.c( "bks" );
		}
	}

	public static synchronized void disconnect() {
		if( connection != null ) {
			if ( connection.g() )
				connection.u();
			// Cleared even when it was never connected, so the next getConnection builds a fresh
			// instance.
			connection = null;
		}
	}

}
