package com.belvivia.sitv.activity;

import com.belvivia.sitv.net.BooleanCallback;

class AudioSidCallback implements BooleanCallback {

    final AudioItemClickListener outer;
    final String link;
    final String name;

    AudioSidCallback(AudioItemClickListener audioItemClickListener, String link, String name) {
        outer = audioItemClickListener;
        this.link = link;
        this.name = name;
    }

    @Override
    public void onResult(boolean success) {
        // Opens only on success while the activity is alive, with the same flags as the banner
        // path.
        if (success && !outer.activity.isReleased()) {
            outer.activity.openWebPage(link, name, true, true);
        }
    }
}
