/*
 * Runnable that passes a parsed result to a request's callback; data is typed Object and goes
 * through the raw callback type, so a type mismatch surfaces inside the callback.
 */
package com.pelnovio.xhey.net;

class SuccessRunnable implements Runnable {
  final WebApiClient.RequestCallback owner;
  final Object data;

  SuccessRunnable(WebApiClient.RequestCallback owner, Object data) {
    this.owner = owner;
    this.data = data;
  }

  @Override public void run() {
    owner.callback.onSuccessed(data);
  }
}
