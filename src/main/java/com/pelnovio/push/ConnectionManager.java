package com.pelnovio.push;

import b.b.a.az;
import b.b.a.c.g;
import b.b.a.k;
import b.b.a.l;
import b.b.a.y;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Routes packets from one connection to a MessageListener, and runs sends on a single thread so
 * they go out in submission order.
 */
public class ConnectionManager {
	private static final String TAG = ConnectionManager.class.getSimpleName();

	private ExecutorService executor = Executors.newSingleThreadExecutor();

	k worker;
	private y packetListener = new PacketListener(this);

	MessageListener listener;
	private az connection;
	private l session = null;

	public ConnectionManager() {
	}

	public void attach(az connection, MessageListener listener) {
		// The old connection is handed the listener again before switching, so repeated attach
		// calls never leave one listener registered on two connections.
		if (this.connection != null)
			this.connection.a(packetListener);
		this.connection = connection;
		this.session = this.connection.s();
		this.listener = listener;
		// The second argument limits delivery to packets of class g, which is why PacketListener
		// can cast without checking.
		this.connection.a(packetListener, new b.b.a.b.k(g.class));
	}

	/**
	 * The task calls worker, which nothing here assigns; it must be set before this runs.
	 */
	public void runAsync(String body) {
		executor.submit(new ConnectTask(this, body));
	}

	public interface MessageListener {

		void onMessage(g packet);
	}

}
