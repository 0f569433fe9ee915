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
            HomeActivity.lastUpdateCheck = System.currentTimeMillis();
            VersionInfo versionInfo = JsonUtils.fromJson(requestParams.toString(), VersionInfo.class);
            // Only a strictly higher code prompts: server 12 over installed 11 shows the dialog,
            // while 11 over 11 does not.
            if (versionInfo.getCode() > AppInfo.getVersionCode(this.homeActivity)) {
                ConfirmDialog confirmDialog = new ConfirmDialog(this.homeActivity);
                confirmDialog.setContentText("\u53d1\u73b0\u65b0\u7248\u672c\uff1a" + versionInfo.getName() + "\n" + "\u662f\u5426\u8981\u66f4\u65b0\uff1f");
                confirmDialog.addCancelButton();
                confirmDialog.addButton("\u786e\u5b9a", new UpdateDownloadListener(this, versionInfo, confirmDialog));
                confirmDialog.show();
            }
        }
    }
}
