package com.pelnovio.push;

import b.b.a.c.g;
import b.b.a.c.h;
import b.b.a.y;

/**
 * Passes each matching packet on to the manager's current listener.
 */
class PacketListener implements y {

	final ConnectionManager client;

	PacketListener(ConnectionManager client) {
		this.client = client;
	}

	@Override
	public void a(h paramPacket) {
		// The cast relies on the g-class filter set in attach.
		g msg = (g) paramPacket;
		client.listener.onMessage(msg);
	}

}
