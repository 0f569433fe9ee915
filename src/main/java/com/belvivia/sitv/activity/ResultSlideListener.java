/*
 * Resumes the activity's auto play when the slide animation ends; start and repeat are ignored.
 */
package com.belvivia.sitv.activity;

import android.view.animation.Animation;

class ResultSlideListener implements Animation.AnimationListener {

    final ResultActivity activity;

    ResultSlideListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.resumeAutoPlay();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
