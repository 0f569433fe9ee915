package com.belvivia.sitv.activity;

import android.view.View;

import com.belvivia.sitv.dialog.ConfirmDialog;
import com.belvivia.sitv.net.ApiUrls;
import com.belvivia.sitv.net.HttpTask;

/**
 * 退出对话框确定按钮监听器
 */
class ConfirmClickListener implements View.OnClickListener {

    final UserCenterActivity activity;
    final ConfirmDialog dialog;

    ConfirmClickListener(UserCenterActivity a, ConfirmDialog d) {
        activity = a;
        dialog = d;
    }

    @Override
    public void onClick(View view) {
        // Logout is posted with no parameters, and activity.logoutCallback handles the reply. The
        // dialog closes without waiting for that reply.
        HttpTask.post(activity, ApiUrls.LOGOUT, null, activity.logoutCallback);
        dialog.dismiss();

    }
}
