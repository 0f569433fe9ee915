/*
 * Receives the reply to AboutUsActivity's version request, parses it into VersionInfo and shows
 * only its log text in a ScrollMessageDialog, which closes from its single button.
 */
package com.belvivia.sitv.activity;

import com.belvivia.sitv.model.VersionInfo;
import com.belvivia.sitv.dialog.ScrollMessageDialog;
import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.net.ResultCallback;
import com.belvivia.sitv.util.JsonUtils;

/**
 * Shows the version log from the about-us request in a message dialog.
 */
class UpdateLogCallback implements ResultCallback {

    final AboutUsActivity activity;

    UpdateLogCallback(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(RequestParams params) {
        // A null result shows no dialog at all.
        if (params != null) {
            // Unlike the check on Home, no version code is compared here, so the dialog appears
            // for every non-null reply.
            VersionInfo versionInfo = JsonUtils.fromJson(params.toString(), VersionInfo.class);
            String info = versionInfo.getLog();
            // The dialog uses the about-us activity as its context.
            ScrollMessageDialog dialog = new ScrollMessageDialog(activity);
            // A missing log still opens the dialog, with fallback text saying there is no update
            // log.
            if (info != null) {
                dialog.setMessage(info);
            } else {
                dialog.setMessage("无更新日志");
            }
            dialog.show();
        }
    }
}
