/*
 * Runs on the UI thread after ClearCacheTask finishes: if the activity is still live, it resumes
 * the image loading the task paused and shows a self-dismissing success message.
 */
package com.belvivia.sitv.activity;

import com.e.utils.image.ImageLoaderUtil;
import com.belvivia.sitv.dialog.AutoDismissDialog;

class ClearCacheDoneRunnable implements Runnable {

    final ClearCacheTask task;

    ClearCacheDoneRunnable(ClearCacheTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.listener.activity.isReleased()) {
            ImageLoaderUtil.resumeLoading(task.listener.activity);
            AutoDismissDialog.showWithContent(task.listener.activity, "清除成功");
        }
    }
}
