/*
 * Closes the activity's loading dialog if one is showing and nulls the field, so
 * ShowDialogRunnable builds a fresh one next time and repeat runs do nothing.
 */
package com.belvivia.sitv.activity;

class DismissDialogRunnable implements Runnable {

    final TargetActivity activity;

    DismissDialogRunnable(TargetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;  // 销毁引用
        }
    }
}
