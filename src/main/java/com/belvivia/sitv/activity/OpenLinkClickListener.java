/*
 * Holds the version found by UpdateCheckCallback and starts the intent from that callback's
 * activity. The link goes through ApiUrls.buildUrl before parsing, and an ACTION_VIEW intent lets
 * the system choose the app that opens it.
 */
package com.belvivia.sitv.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belvivia.sitv.model.VersionInfo;
import com.belvivia.sitv.net.ApiUrls;

/**
 * Confirm button of the new-version dialog on the about-us screen: opens the version's link.
 */
class OpenLinkClickListener implements View.OnClickListener {

    final UpdateCheckCallback callback;
    final VersionInfo item;

    OpenLinkClickListener(UpdateCheckCallback callback, VersionInfo item) {
        this.callback = callback;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Uri uri = Uri.parse(ApiUrls.buildUrl(item.getLink()));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        callback.activity.startActivity(intent);
    }
}
