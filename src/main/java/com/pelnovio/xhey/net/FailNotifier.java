/*
 * Runnable that sends one failure to a request's callback, turning the int code into its decimal
 * string, for example 500 into "500".
 */
package com.pelnovio.xhey.net;

class FailNotifier implements Runnable {
  final WebApiClient.RequestCallback owner;
  final int code;
  final String message;

  FailNotifier(WebApiClient.RequestCallback owner, int code, String message) {
    this.owner = owner;
    this.code = code;
    this.message = message;
  }

  @Override public void run() {
    owner.callback.onFailed(String.valueOf(code), message);
  }
}
