/*
 * Animation listener for the comment panel's slide-in that acts only at the start; end and repeat
 * are left empty.
 */
package com.belvivia.sitv.activity;

import android.view.animation.Animation;

/**
 * Pauses auto play as the comment panel slides in; ResultSlideListener resumes it after the
 * slide-out.
 */
class SlideInListener implements Animation.AnimationListener {

    final ResultActivity activity;

    SlideInListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Pausing at the start rather than the end keeps auto play stopped for the whole slide.
        activity.pauseAutoPlay();
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
