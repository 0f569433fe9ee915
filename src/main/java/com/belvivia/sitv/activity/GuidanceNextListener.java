/*
 * Leaves the guide screen: opens the home screen with the fromGuide extra set to true, then
 * finishes the guide so back navigation does not return to it.
 */
package com.belvivia.sitv.activity;

import android.content.Intent;
import android.view.View;

class GuidanceNextListener implements View.OnClickListener {

    final GuidanceActivity activity;

    GuidanceNextListener(GuidanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("fromGuide", true);
        activity.startActivity(intent);
        activity.finish();
    }
}
