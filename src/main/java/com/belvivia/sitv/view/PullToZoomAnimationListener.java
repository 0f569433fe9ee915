package com.belvivia.sitv.view;

import android.app.Activity;

class PullToZoomAnimationListener implements com.g.a.b {

	final PullToZoomScrollView owner;
	PullToZoomAnimationListener(PullToZoomScrollView owner) {
		this.owner = owner;
	}

	@Override
	public void a(com.g.a.a animation) {
	}

	@Override
	public void b(com.g.a.a animation) {
		if (owner.pullDistance >= owner.screenHeight / 2) {
			((Activity) owner.getContext()).finish();
		}
	}

	@Override
	public void c(com.g.a.a animation) {
	}

}
