package com.pelnovio.push;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Routes packets from one connection to a MessageListener, and runs sends on a single thread so
 * they go out in submission order.
 */
public class ConnectionManager {
	private static final String TAG = ConnectionManager.class.getSimpleName();

	private ExecutorService executor = Executors.newSingleThreadExecutor();

	Chat chat;
	private org.jivesoftware.smack.PacketListener packetListener = new PacketListener(this);

	MessageListener listener;
	private XMPPConnection connection;
	private ChatManager chatManager = null;

	public ConnectionManager() {
	}

	public void attach(XMPPConnection connection, MessageListener listener) {
		// The old connection is handed the listener again before switching, so repeated attach
		// calls never leave one listener registered on two connections.
		if (this.connection != null)
			this.connection.removePacketListener(packetListener);
		this.connection = connection;
		this.chatManager = this.connection.getChatManager();
		this.listener = listener;
		// The second argument limits delivery to packets of class Message, which is why PacketListener
		// can cast without checking.
		this.connection.addPacketListener(packetListener, new PacketTypeFilter(Message.class));
	}

	/**
	 * The task calls chat, which nothing here assigns; it must be set before this runs.
	 */
	public void runAsync(String body) {
		executor.submit(new SendTask(this, body));
	}

	public interface MessageListener {

		void onMessage(Message packet);
	}

}
