/*
 * Waits for the login check started through TargetClickListener, then opens the captured link on
 * ResultActivity.
 */
package com.belvivia.sitv.activity;

import com.belvivia.sitv.net.BooleanCallback;

class TargetSidCheckCallback
implements BooleanCallback {
    final String link;
    final TargetClickListener outer;
    final String name;

    TargetSidCheckCallback(TargetClickListener targetClickListener, String link, String name) {
        this.outer = targetClickListener;
        this.link = link;
        this.name = name;
    }

    /**
     * Opens the captured link only if login was granted and the activity still exists when the
     * answer arrives.
     */
    @Override
    public void onResult(boolean granted) {
        if (granted && !this.outer.resultActivity.isReleased()) {
            // Passes true to openWeb, as BannerSidCallback does on its sid path; link and name are
            // the ones captured when the check began.
            this.outer.resultActivity.openWeb(this.link, this.name, true);
        }
    }
}
