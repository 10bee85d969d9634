/*
 * Turns cumulative byte counts into a whole-number percentage of task.total and publishes it on
 * the upload task.
 */
package com.zentarex.common.request;

import com.zentarex.common.entity.ProgressEntity;

class AsyncProgressListener implements ProgressEntity.ProgressListener{

    final UploadTask task;
    
    AsyncProgressListener(UploadTask task){
        this.task = task;
    }
    
    @SuppressWarnings("boxing")
    @Override
    public void onProgress(long size) {
        // The float division keeps fractions, so 512 of 2048 bytes gives 0.25 and then 25.
        this.task.publishProgress((int)(((float)size/this.task.total) * 100));
    }

}
