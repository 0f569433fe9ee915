/*
 * When its animation ends, pins the view, vertically centered, to the left edge for a negative
 * direction and to the right edge otherwise (zero included). The view's parent must be a
 * FrameLayout, or the cast throws ClassCastException.
 */
package com.belvivia.sitv.activity;

import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * 利用动画改变view的gravity属性
 */
final class GravityAnimListener implements Animation.AnimationListener {

    final View view;
    final float direction;

    GravityAnimListener(View view, float direction) {
        this.view = view;
        this.direction = direction;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity =
                (direction < 0 ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL;
        // Clearing the animation drops its final transform so the new gravity alone places the
        // view, and requestLayout applies the changed params.
        view.clearAnimation();
        view.requestLayout();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
