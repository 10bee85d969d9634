package com.pelnovio.push;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * Passes each matching packet on to the manager's current listener.
 */
class PacketListener implements org.jivesoftware.smack.PacketListener {

	final ConnectionManager client;

	PacketListener(ConnectionManager client) {
		this.client = client;
	}

	@Override
	public void processPacket(Packet paramPacket) {
		// The cast relies on the Message filter set in attach.
		Message msg = (Message) paramPacket;
		client.listener.onMessage(msg);
	}

}
