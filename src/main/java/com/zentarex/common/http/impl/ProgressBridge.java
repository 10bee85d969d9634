/*
 * Turns step counts from ProgressEntity into a percentage of the owner's totalLength and passes it
 * to the owner's listener, if one is set.
 */
package com.zentarex.common.http.impl;

import com.zentarex.common.entity.ProgressEntity;

class ProgressBridge implements ProgressEntity.ProgressListener {
    final UploadTask owner;
    ProgressBridge(UploadTask owner) { this.owner = owner; }

    @Override
    public void onProgress(long stepsCompleted) {
        if(owner.progressListener != null) {
            // 250 steps of 1000 gives 25.
            int progress = (int)((double)stepsCompleted / owner.totalLength * 100);
            owner.progressListener.onProgress(progress);
        }
    }
}
