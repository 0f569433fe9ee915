/*
 * Creates and shows the activity's loading dialog and keeps it in loadingDialog; while that field
 * is set, further runs do nothing until DismissDialogRunnable clears it.
 */
package com.belvivia.sitv.activity;

import com.belvivia.sitv.dialog.LoadingDialog;

class ShowDialogRunnable implements Runnable {

    final TargetActivity activity;

    ShowDialogRunnable(TargetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 避免重复生成多个 Dialog
        if (activity.loadingDialog == null) {
            activity.loadingDialog = new LoadingDialog(activity);
            activity.loadingDialog.show();
        }
    }
}
