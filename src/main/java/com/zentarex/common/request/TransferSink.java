/*
 * Receives transferred data for a request id as counted bytes, as a stream with its size, or as a
 * chunk, each with its MultipartRequest context.
 */
package com.zentarex.common.request;

import com.zentarex.common.http.MultipartRequest;

import java.io.InputStream;

public interface TransferSink {

	public void sendBytes(int id, int receivedBytes, byte[] buffer, MultipartRequest ctx);
	
	public void sendStream(int id, InputStream stream, long size, MultipartRequest ctx);
	
	public void sendChunk(int id, byte[] buffer, MultipartRequest ctx);
	
}
