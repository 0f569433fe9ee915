package com.belvivia.sitv.dialog;

import android.os.CountDownTimer;

/**
 * One-shot countdown that dismisses the dialog when it finishes. Ticks are ignored.
 */
class DismissCountdownTimer
        extends CountDownTimer {
    final AutoDismissDialog dialog;

    DismissCountdownTimer(AutoDismissDialog dialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
    }

    public void onFinish() {
        this.dialog.dismiss();
    }

    public void onTick(long millisUntilFinished) {
    }
}
