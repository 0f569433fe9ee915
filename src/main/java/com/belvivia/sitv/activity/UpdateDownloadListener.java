/*
 * When the update dialog's button is clicked, starts ApkService with the version's link, made into
 * a full URL by ApiUrls.buildUrl, under the apk_url extra. It then dismisses the confirm dialog.
 */
package com.belvivia.sitv.activity;

import android.content.Intent;
import android.view.View;

import com.belvivia.sitv.dialog.ConfirmDialog;
import com.belvivia.sitv.model.VersionInfo;
import com.belvivia.sitv.net.ApiUrls;
import com.belvivia.sitv.service.ApkService;

class UpdateDownloadListener
implements View.OnClickListener {
    final VersionInfo info;
    final HomeUpdateCheckCallback outer;
    final ConfirmDialog dialog;

    UpdateDownloadListener(HomeUpdateCheckCallback callback, VersionInfo versionInfo, ConfirmDialog confirmDialog) {
        this.outer = callback;
        this.info = versionInfo;
        this.dialog = confirmDialog;
    }

    @Override
    public void onClick(View view) {
        // The home activity, reached through the outer update-check callback, gives the context
        // for both the service intent and startService.
        Intent intent = new Intent(this.outer.homeActivity, ApkService.class);
        intent.putExtra("apk_url", ApiUrls.buildUrl(this.info.getLink()));
        this.outer.homeActivity.startService(intent);
        this.dialog.dismiss();
    }
}
