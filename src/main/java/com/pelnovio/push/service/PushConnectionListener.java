/*
 * Logs each Smack connection event for PushService: debug lines use PushService.TAG and recorded
 * lines use the service's package-qualified logTag. PushService registers it after a successful
 * login and removes it when the connection is dropped.
 */
package com.pelnovio.push.service;

import org.jivesoftware.smack.ConnectionListener;

import com.pelnovio.util.Logger;

class PushConnectionListener implements ConnectionListener {

	final PushService service;

	PushConnectionListener(PushService service) {
		this.service = service;
	}

	@Override
	public void reconnectionSuccessful() {
		Logger.debug(PushService.TAG, "reconnectionSuccessful");
		Logger.record(service.logTag, "reconnectionSuccessful");
	}

	@Override
	public void reconnectionFailed(Exception e) {
		// The reconnection callbacks record only the event name; the exception and the delay are
		// not logged.
		Logger.record(service.logTag, "reconnectionFailed");
	}

	@Override
	public void reconnectingIn(int seconds) {
		Logger.record(service.logTag, "reconnectingIn");
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		// Closed on error is told apart from a normal close, which is logged in connectionClosed().
		Logger.debug(PushService.TAG, "connectionClosedOnError");
		Logger.record(service.logTag, "connectionClosedOnError");
	}

	@Override
	public void connectionClosed() {
		Logger.debug(PushService.TAG, "connectionClosed");
		Logger.record(service.logTag, "connectionClosed");
	}

}
