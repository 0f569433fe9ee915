/*
 * When the dialog on the user info screen closes, a success message appears only if the dialog's
 * registered flag is set, so closing it without completing shows nothing; the dialog must be a
 * RegisterDialog.
 */
package com.belvivia.sitv.activity;

import android.content.DialogInterface;

import com.belvivia.sitv.dialog.AutoDismissDialog;
import com.belvivia.sitv.dialog.RegisterDialog;

class DialogDismissListener implements DialogInterface.OnDismissListener {

    final UserInfoActivity activity;

    DialogDismissListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (((RegisterDialog) dialog).registered) {
            AutoDismissDialog.showWithContent(activity, "修改成功");
        }
    }
}
