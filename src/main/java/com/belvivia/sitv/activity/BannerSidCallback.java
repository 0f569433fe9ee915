/*
 * Waits for the sid request started by a banner tap, then opens the captured link and name on
 * Home.
 */
package com.belvivia.sitv.activity;

import com.belvivia.sitv.net.BooleanCallback;

class BannerSidCallback implements BooleanCallback {

    final BannerClickListener outer;
    final String link;
    final String name;

    BannerSidCallback(BannerClickListener bannerClickListener, String link, String name) {
        outer = bannerClickListener;
        this.link = link;
        this.name = name;
    }

    @Override
    public void onResult(boolean success) {
        // Opens only on success while the activity is alive, with the same flags as the banner
        // path.
        if (success && !outer.activity.isReleased()) {
            // The third argument is true here but false on the direct banner path; the fourth is
            // true on both.
            outer.activity.openWebPage(link, name, true, true);
        }
    }
}
