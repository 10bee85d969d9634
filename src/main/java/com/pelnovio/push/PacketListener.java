package com.pelnovio.push;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * Passes each matching packet on to the manager's current listener.
 */
class PacketListener implements org.jivesoftware.smack.PacketListener {

	final ConnectionManager manager;

	PacketListener(ConnectionManager manager) {
		this.manager = manager;
	}

	@Override
	public void processPacket(Packet packet) {
		// The cast relies on the Message filter set in attach.
		Message msg = (Message) packet;
		manager.listener.onMessage(msg);
	}

}
