/*
 * A subclass of e, built only on API 9 and later, that keeps e's own over-scroll handling and also
 * reports each over-scroll to OverscrollHelper for its owning carousel.
 */
package com.belvivia.sitv.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.a.a.e;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
final class OverScrollCoverFlow extends e {

	final PullToRefreshCoverFlowCarousel	owner;

	public OverScrollCoverFlow(	PullToRefreshCoverFlowCarousel owner, Context context, AttributeSet attrs) {
		super(context, attrs);
		this.owner = owner;
	}

	/**
	 * Returns 0 when there are no children; otherwise the first child's width minus the width
	 * inside padding, floored at 0, e.g. a 1500 px child in a 1080 px view with 20 px padding each
	 * side gives 460.
	 */
	private int getMaxScrollOffset() {
		return getChildCount() > 0 ? Math.max(0, getChildAt(0).getWidth()
				- (getWidth() - getPaddingLeft() - getPaddingRight())) : 0;
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		final boolean returnValue = super.overScrollBy(deltaX, deltaY,
				scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				maxOverScrollY, isTouchEvent);
		com.handmark.pulltorefresh.library.OverscrollHelper.overScrollBy(owner, deltaX, scrollX, deltaY, scrollY,
				getMaxScrollOffset(), isTouchEvent);
		return returnValue;
	}
}
