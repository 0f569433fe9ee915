package com.belvivia.sitv.activity;

import com.e.utils.image.ImageLoaderUtil;
import com.belvivia.sitv.dialog.AutoDismissDialog;

class ClearCacheDoneRunnable implements Runnable {

    final ClearCacheTask owner;

    ClearCacheDoneRunnable(ClearCacheTask task) {
        owner = task;
    }

    @Override
    public void run() {
        // Checked again because the activity may be released during deletion. In that case loading
        // is not resumed.
        if (!owner.owner.activity.isReleased()) {
            ImageLoaderUtil.resumeLoading(owner.owner.activity);
            AutoDismissDialog.showWithContent(owner.owner.activity, "清除成功");
        }
    }
}
