/*
 * Receives the login check for a clicked result. It opens the saved link and name, with the last
 * argument true, only when the check passed and the activity is not released.
 */
package com.belvivia.sitv.activity;

import com.belvivia.sitv.net.BooleanCallback;

class SidCheckCallback implements BooleanCallback {

    final ResultTargetClickListener outer;
    final String link;
    final String name;

    SidCheckCallback(ResultTargetClickListener outer, String link, String name) {
        this.outer = outer;
        this.link = link;
        this.name = name;
    }

    @Override
    public void onResult(boolean value) {
        if (value && !outer.activity.isReleased()) {
            outer.activity.openWeb(link, name, true);
        }
    }

}
