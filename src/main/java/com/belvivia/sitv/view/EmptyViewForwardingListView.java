/*
 * A ListView that sends setEmptyView calls to its owning PullToRefreshListView, while
 * setEmptyViewInternal still reaches ListView's own implementation, so the owner can attach the
 * view without the call looping back here.
 */
package com.belvivia.sitv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

class EmptyViewForwardingListView extends ListView implements
		com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor {

	final PullToRefreshListView owner;

	public EmptyViewForwardingListView(PullToRefreshListView owner,
			Context context, AttributeSet attrs) {
		super(context, attrs);
		this.owner = owner;
	}

	@Override
	public void setEmptyViewInternal(View view) {
		super.setEmptyView(view);
	}

	@Override
	public void setEmptyView(View view) {
		owner.setEmptyView(view);
	}

}
