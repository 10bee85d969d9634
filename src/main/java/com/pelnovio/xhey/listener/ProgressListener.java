/*
 * Callback for a progress value that can change or be reset.
 */
package com.pelnovio.xhey.listener;

public interface ProgressListener {
    void onReset();
    void onChange(int progress);
}
