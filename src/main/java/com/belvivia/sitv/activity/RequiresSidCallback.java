/*
 * Keeps a feed item's link and name across the login check started by HomeItemClickListener, then
 * opens the page with the flag true, only on success and while the activity is live.
 */
package com.belvivia.sitv.activity;

import com.belvivia.sitv.net.BooleanCallback;

class RequiresSidCallback implements BooleanCallback {

    final HomeItemClickListener outer;
    final String link;
    final String name;

    RequiresSidCallback(HomeItemClickListener homeItemClickListener, String link, String name) {
        outer = homeItemClickListener;
        this.link = link;
        this.name = name;
    }

    @Override
    public void onResult(boolean success) {
        if (success && !outer.activity.isReleased()) {
            outer.activity.openWebPage(link, name, true);
        }
    }
}
