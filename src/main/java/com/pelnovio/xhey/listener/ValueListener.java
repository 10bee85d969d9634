/*
 * Callback for a transfer: progress percent, length, finished path, or an int error code.
 */
package com.pelnovio.xhey.listener;

public interface ValueListener {
    /**
     * Codes passed to onError.
     */
    int ERROR_DOWNLOAD = 100;
    int ERROR_SDCARD = 101;
    void onProgress(double percent);
    void onLength(int length);
    void onDone(String path);
    void onError(int errorCode);
}
