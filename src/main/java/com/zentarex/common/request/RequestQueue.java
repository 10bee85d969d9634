package com.zentarex.common.request;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs HttpRequests on worker threads and reports each result to the request's TransferSink:
 * send runs a request at once, enqueue runs requests one after another in order.
 */
public class RequestQueue {

	/**
	 * 30 * 1000 = 30000 ms, that is 30 s.
	 */
	private static final int DEFAULT_TIMEOUT = 30 * 1000;
	/**
	 * Shared by all queues. A thread is added for each concurrent send.
	 */
	private static final ExecutorService sendExecutor = Executors.newCachedThreadPool();

	/**
	 * One thread per queue, so enqueued requests run in submit order and a slow one delays the
	 * rest.
	 */
	private final ExecutorService queueExecutor = Executors.newSingleThreadExecutor();
	private final int timeout;

	public RequestQueue(Context context) {
		this(context, DEFAULT_TIMEOUT);
	}

	/**
	 * @param timeout connect and read timeout, in milliseconds
	 */
	public RequestQueue(Context context, int timeout) {
		this.timeout = timeout;
	}

	public void send(HttpRequest request) {
		sendExecutor.execute(new UploadTask(request, timeout));
	}

	public void enqueue(HttpRequest request) {
		queueExecutor.execute(new UploadTask(request, timeout));
	}
}
