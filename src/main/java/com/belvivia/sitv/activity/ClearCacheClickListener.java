/*
 * Confirm action of the clear-cache dialog: closes the dialog, then empties the cache folders on a
 * new background thread through ClearCacheTask, which reads everything it needs from this
 * listener's fields.
 */
package com.belvivia.sitv.activity;

import android.view.View;

import com.belvivia.sitv.dialog.ConfirmDialog;

import java.io.File;

class ClearCacheClickListener implements View.OnClickListener {

    final UserCenterActivity activity;
    final ConfirmDialog dialog;
    final File cacheDir;
    /**
     * May be null; ClearCacheTask then clears only cacheDir.
     */
    final File externalCacheDir;

    ClearCacheClickListener(UserCenterActivity activity, ConfirmDialog dialog,
                            File cacheDir, File externalCacheDir) {
        this.activity = activity;
        this.dialog = dialog;
        this.cacheDir = cacheDir;
        this.externalCacheDir = externalCacheDir;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // 开启任务清空缓存
        new Thread(new ClearCacheTask(this)).start();
    }
}
