package com.pelnovio.push;

import org.jivesoftware.smack.XMPPException;

/**
 * Sends one payload through the manager's worker on the executor thread.
 */
class ConnectTask implements Runnable {
	final ConnectionManager client;
	final String payload;

	ConnectTask(ConnectionManager client, String body) {
		this.client = client;
		this.payload = body;
	}

	@Override
	public void run() {
		try {
			client.worker.sendMessage(payload);
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}

}
