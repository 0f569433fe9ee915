/*
 * On API 9 and later, a list that reports its over-scrolls to OverscrollHelper for the owning
 * PullToRefreshListView, while keeping the empty-view forwarding it inherits.
 */
package com.belvivia.sitv.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
final class OverScrollListView extends EmptyViewForwardingListView {

	public OverScrollListView(PullToRefreshListView owner, Context context, AttributeSet attrs) {
		super(owner, context, attrs);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// The superclass runs first so the list's own scrolling and return value are unchanged;
		// the helper overload used here takes no maximum scroll offset.
		final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
				isTouchEvent);
		com.handmark.pulltorefresh.library.OverscrollHelper.overScrollBy(owner, deltaX, scrollX, deltaY, scrollY, isTouchEvent);
		return returnValue;
	}
}
