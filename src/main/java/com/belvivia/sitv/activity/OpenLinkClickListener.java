package com.belvivia.sitv.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belvivia.sitv.model.VersionInfo;
import com.belvivia.sitv.net.ApiUrls;

/**
 * The field named activity is an UpdateCheckCallback. Its own activity field launches the link.
 */
class OpenLinkClickListener implements View.OnClickListener {

    final UpdateCheckCallback activity;
    final VersionInfo item;

    OpenLinkClickListener(UpdateCheckCallback activity, VersionInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The relative link is expanded by ApiUrls.buildUrl before parsing.
        Uri uri = Uri.parse(ApiUrls.buildUrl(item.getLink()));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.activity.startActivity(intent);
    }
}
