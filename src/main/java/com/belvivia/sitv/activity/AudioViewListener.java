/*
 * Turns the audio view's callbacks into navigation on HomeActivity: a recognised result opens
 * ResultActivity, and an event link is handed to DelayedLinkRunnable to open later, while onReady
 * and onStop do nothing. It only reads the activity it was given and keeps no state of its own.
 */
package com.belvivia.sitv.activity;

import android.content.Intent;

import com.welvimex.audio.ui.AudioEventListener;
import com.belvivia.sitv.R;

/**
 * AudioView 相关监听器
 */
class AudioViewListener implements AudioEventListener {

    final HomeActivity activity;

    AudioViewListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady() {
        // 不需要处理
    }

    @Override
    public void onStop() {
        // 不需要处理
    }

    @Override
    public void onResult(String audioAddress) {
        // The panel is collapsed before leaving. The recognised audio address is passed on to
        // ResultActivity.
        activity.collapsePanelIfExpanded();
        Intent intent = new Intent(activity, ResultActivity.class);
        intent.putExtra("audioAddress", audioAddress);
        activity.startActivity(intent);
        // Slides the result screen in from the right and Home out to the left, the same pair the
        // banner path uses.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onEvent(String link, String name) {
        // 需要跳转 URL
        activity.collapsePanelIfExpanded();
        // The page opens 200 ms after the collapse request, on the audio view's handler.
        activity.audioView.postDelayed(new DelayedLinkRunnable(this, link, name), 200);
    }
}
