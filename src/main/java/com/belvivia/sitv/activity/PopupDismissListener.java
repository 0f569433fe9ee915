/*
 * Sets the user info screen's background alpha back to 1, fully opaque, whenever its popup window
 * is dismissed.
 */
package com.belvivia.sitv.activity;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final UserInfoActivity activity;

    PopupDismissListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDismiss() {
        activity.setBackgroundAlpha(1f);
    }
}
