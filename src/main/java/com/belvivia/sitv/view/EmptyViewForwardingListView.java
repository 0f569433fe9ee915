package com.belvivia.sitv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

class EmptyViewForwardingListView extends ListView implements
		com.d.a.a.a.a {

	final PullToRefreshListView owner;

	public EmptyViewForwardingListView(PullToRefreshListView owner,
			Context context, AttributeSet attrs) {
		super(context, attrs);
		this.owner = owner;
	}

	@Override
	public void a(View view) {
		super.setEmptyView(view);
	}

	@Override
	public void setEmptyView(View view) {
		owner.setEmptyView(view);
	}

}
