/*
 * Background half of cache clearing, run on its own thread by ClearCacheClickListener: pauses
 * image loading, deletes every entry inside the internal cache folder and, when present, the
 * external one, then posts ClearCacheDoneRunnable to the UI thread.
 */
package com.belvivia.sitv.activity;

import com.e.utils.image.ImageLoaderUtil;

import java.io.File;

class ClearCacheTask implements Runnable {

    final ClearCacheClickListener listener;

    ClearCacheTask(ClearCacheClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!listener.activity.isReleased()) {
            ImageLoaderUtil.pauseLoading(listener.activity);
            File[] files = listener.cacheDir.listFiles();
            // The folders themselves stay; only their contents are deleted.
            for (File f : files) {
                UserCenterActivity.deleteRecursively(f);
            }
            if (listener.externalCacheDir != null) {
                files = listener.externalCacheDir.listFiles();
                for (File f : files) {
                    UserCenterActivity.deleteRecursively(f);
                }
            }
            // 回到主线程更新 UI
            listener.activity.runOnUiThread(new ClearCacheDoneRunnable(this));
        }
    }
}
