/*
 * Runnable that reports failure to a request's callback with code "0000" and the unknown_error
 * string from the owning client's context.
 */
package com.pelnovio.xhey.net;

import com.pelnovio.xhey.R;

class UnknownErrorRunnable implements Runnable {
  final WebApiClient.RequestCallback owner;

  UnknownErrorRunnable(WebApiClient.RequestCallback owner) {
    this.owner = owner;
  }

  @Override public void run() {
    owner.callback.onFailed("0000", owner.client.context.getString(R.string.unknown_error));
  }
}
