package com.zentarex.common.http.impl;

import com.zentarex.common.http.MultipartRequest;

/**
 * An upload's size and the listener that ProgressBridge reports its percent to.
 */
class UploadTask {

	MultipartRequest.ProgressListener progressListener;
	/**
	 * The size the reported percent is measured against.
	 */
	long totalLength;
}
