/*
 * Finishes the flip to the chat layout. While the animation runs, both panels are drawn on
 * hardware layers. When it ends, the bottom panel is hidden, the sphere container takes focus,
 * state becomes chat and auto play resumes.
 */
package com.belvivia.sitv.activity;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Animation;

class ChatSwitchAnimListener implements Animation.AnimationListener {
    final ResultActivity activity;

    ChatSwitchAnimListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation a) {
        // Both views get a hardware layer for the length of the animation and lose it when it
        // ends.
        ViewCompat.setLayerType(activity.bottomPanel, View.LAYER_TYPE_HARDWARE, null);
        ViewCompat.setLayerType(activity.sphereContainer, View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public void onAnimationEnd(Animation a) {
        ViewCompat.setLayerType(activity.bottomPanel, View.LAYER_TYPE_NONE, null);
        ViewCompat.setLayerType(activity.sphereContainer, View.LAYER_TYPE_NONE, null);
        activity.bottomPanel.setVisibility(View.GONE);
        activity.sphereContainer.requestFocus();
        activity.state = ResultMode.chat;
        // resumeAutoPlay comes last, after state is set to chat, so the loop restarts only once
        // the chat layout is the visible one.
        activity.resumeAutoPlay();
    }

    @Override
    public void onAnimationRepeat(Animation a) {
    }
}
