package com.pelnovio.push;

import org.jivesoftware.smack.XMPPException;

/**
 * Sends one payload through the manager's chat on the executor thread.
 */
class SendTask implements Runnable {
	final ConnectionManager manager;
	final String payload;

	/**
	 * Keeps the manager rather than its chat, so the send uses whichever chat the manager holds
	 * when the task runs.
	 */
	SendTask(ConnectionManager manager, String body) {
		this.manager = manager;
		this.payload = body;
	}

	@Override
	public void run() {
		// A failed send is printed and dropped; nothing retries it.
		try {
			manager.chat.sendMessage(payload);
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}

}
