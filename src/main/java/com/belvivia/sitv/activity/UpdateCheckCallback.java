/*
 * Handles a version check response and records the check time in HomeActivity.lastUpdateCheck.
 * When the server's version code is higher than the installed one, it offers an update dialog.
 * Otherwise it shows a short notice that the app is current.
 */
package com.belvivia.sitv.activity;

import com.belvivia.sitv.dialog.AutoDismissDialog;
import com.belvivia.sitv.dialog.ConfirmDialog;
import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.util.AppInfo;
import com.belvivia.sitv.util.JsonUtils;
import com.belvivia.sitv.model.VersionInfo;
import com.belvivia.sitv.net.ResultCallback;

class UpdateCheckCallback implements ResultCallback {

    final AboutUsActivity activity;

    UpdateCheckCallback(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(RequestParams contents) {

        if (contents != null) {
            // The time is only set when a response arrived, so a failed check leaves the last time
            // unchanged.
            HomeActivity.lastUpdateCheck = System.currentTimeMillis();
            VersionInfo versionInfo = JsonUtils.fromJson(contents.toString(), VersionInfo.class);
            // Example: server code 12 against installed 11 shows the dialog, while a server code
            // of 11 or lower shows the notice.
            if (versionInfo.getCode() > AppInfo.getVersionCode(activity)) {
                ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setContentText("发现新版本：" + versionInfo.getName() + "\n" +
                        "是否要更新？");
                dialog.addCancelButton();
                dialog.addButton("确定", new OpenLinkClickListener(this, versionInfo));
                dialog.show();
            } else {
                AutoDismissDialog.showWithContent(activity, "当前已是最新版本");
            }
        }
    }

}
