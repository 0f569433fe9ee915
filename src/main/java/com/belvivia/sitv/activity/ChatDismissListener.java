/*
 * When a dialog closes, calls startAutoPlay(0L) on the result activity, but only while that
 * activity's state equals ResultMode.chat; in any other state closing the dialog does nothing.
 */
package com.belvivia.sitv.activity;

import android.content.DialogInterface;

class ChatDismissListener
implements DialogInterface.OnDismissListener {
    final ResultActivity resultActivity;

    ChatDismissListener(ResultActivity activity) {
        this.resultActivity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (ResultMode.chat.equals(this.resultActivity.state)) {
            this.resultActivity.startAutoPlay(0L);
        }
    }
}
