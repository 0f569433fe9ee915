/*
 * Switches to the targets layout. Auto play pauses as the animation starts, and both panels use
 * hardware layers while it runs. When it ends, the sphere container is hidden, the bottom panel
 * takes focus and state becomes targets.
 */
package com.belvivia.sitv.activity;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Animation;

class TargetsSwitchAnimListener implements Animation.AnimationListener {
    final ResultActivity activity;

    TargetsSwitchAnimListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation a) {
        activity.pauseAutoPlay();
        ViewCompat.setLayerType(activity.bottomPanel, View.LAYER_TYPE_HARDWARE, null);
        ViewCompat.setLayerType(activity.sphereContainer, View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public void onAnimationEnd(Animation a) {
        ViewCompat.setLayerType(activity.bottomPanel, View.LAYER_TYPE_NONE, null);
        ViewCompat.setLayerType(activity.sphereContainer, View.LAYER_TYPE_NONE, null);
        activity.sphereContainer.setVisibility(View.GONE);
        activity.bottomPanel.requestFocus();
        activity.state = ResultMode.targets;
    }

    @Override
    public void onAnimationRepeat(Animation a) {
    }
}
