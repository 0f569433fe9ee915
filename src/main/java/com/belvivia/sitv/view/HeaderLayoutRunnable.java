/*
 * Posted after inflation so the views have already been laid out; it stores the header height on
 * the owner and sizes the content to fill the rest, e.g. 1920 minus a 600 header leaves 1320.
 */
package com.belvivia.sitv.view;

import android.view.ViewGroup;

class HeaderLayoutRunnable implements Runnable {

	final PullToZoomScrollView owner;

	HeaderLayoutRunnable(PullToZoomScrollView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.headerHeight = owner.headerView.getHeight();
		ViewGroup.LayoutParams params = owner.contentView.getLayoutParams();
		params.height = owner.getHeight() - owner.headerHeight;
		owner.contentView.requestLayout();
	}

}
