package com.belvivia.sitv.activity;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Animation;

/**
 * Finishes the switch to chat mode: the bottom panel is hidden, focus moves to the sphere and auto
 * play resumes.
 */
class ChatSwitchAnimListener implements Animation.AnimationListener {
    final ResultActivity activity;

    ChatSwitchAnimListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation a) {
        // Both views get layer type 2 for the length of the animation and go back to 0 when it
        // ends.
        ViewCompat.setLayerType(activity.bottomPanel, 2, null);
        ViewCompat.setLayerType(activity.sphereContainer, 2, null);
    }

    @Override
    public void onAnimationEnd(Animation a) {
        ViewCompat.setLayerType(activity.bottomPanel, 0, null);
        ViewCompat.setLayerType(activity.sphereContainer, 0, null);
        activity.bottomPanel.setVisibility(View.GONE);
        activity.sphereContainer.requestFocus();
        activity.state = ResultMode.chat;
        activity.resumeAutoPlay();
    }

    @Override
    public void onAnimationRepeat(Animation a) {
    }
}
