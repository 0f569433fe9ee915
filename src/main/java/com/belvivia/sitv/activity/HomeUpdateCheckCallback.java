/*
 * Handles the reply to Home's version check. The reply is parsed into VersionInfo and its code is
 * compared with the installed one. A newer version brings up a confirm dialog whose OK button
 * hands the version and the dialog to UpdateDownloadListener.
 */
package com.belvivia.sitv.activity;

import com.belvivia.sitv.dialog.ConfirmDialog;
import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.util.AppInfo;
import com.belvivia.sitv.util.JsonUtils;
import com.belvivia.sitv.model.VersionInfo;
import com.belvivia.sitv.net.ResultCallback;

class HomeUpdateCheckCallback
implements ResultCallback {
    final HomeActivity homeActivity;

    HomeUpdateCheckCallback(HomeActivity activity) {
        this.homeActivity = activity;
    }

    /**
     * Runs when the version request finishes. A null result means failure and leaves
     * lastUpdateCheck unchanged, so a failed check is not counted.
     */
    @Override
    public void onResult(RequestParams requestParams) {
        if (requestParams != null) {
            // The time is stored before parsing, in a static field shared by every HomeActivity
            // for the life of the process.
            HomeActivity.lastUpdateCheck = System.currentTimeMillis();
            VersionInfo versionInfo = JsonUtils.fromJson(requestParams.toString(), VersionInfo.class);
            // Only a strictly higher code prompts: server 12 over installed 11 shows the dialog,
            // while 11 over 11 does not.
            if (versionInfo.getCode() > AppInfo.getVersionCode(this.homeActivity)) {
                ConfirmDialog confirmDialog = new ConfirmDialog(this.homeActivity);
                confirmDialog.setContentText("发现新版本：" + versionInfo.getName() + "\n" + "是否要更新？");
                confirmDialog.addCancelButton();
                confirmDialog.addButton("确定", new UpdateDownloadListener(this, versionInfo, confirmDialog));
                confirmDialog.show();
            }
        }
    }
}
