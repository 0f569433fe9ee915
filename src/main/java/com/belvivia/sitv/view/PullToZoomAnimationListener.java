/*
 * Listens to PullToZoomScrollView's spring-back animation and, when it ends, finishes the hosting
 * Activity if the last pull reached half the screen height.
 */
package com.belvivia.sitv.view;

import android.app.Activity;

class PullToZoomAnimationListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

	final PullToZoomScrollView owner;
	PullToZoomAnimationListener(PullToZoomScrollView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
	}

	@Override
	public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
		// pullDistance still holds the final drag, so on a 1920 px screen a pull of 960 px or more
		// closes the screen; the view's context must be an Activity for the cast.
		if (owner.pullDistance >= owner.screenHeight / 2) {
			((Activity) owner.getContext()).finish();
		}
	}

	@Override
	public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
	}

	@Override
	public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
	}

}
