/*
 * Wraps a horizontal e view in the pull-to-refresh base so it can be pulled from its left or right
 * edge. createCarouselView builds that view, using OverScrollCoverFlow where the platform supports
 * over-scroll. The two readiness checks allow a pull only when the selection sits on the first or
 * the last adapter item.
 */
package com.belvivia.sitv.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.a.a.e;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belvivia.sitv.R;

public class PullToRefreshCoverFlowCarousel extends PullToRefreshBase<e> {

	public PullToRefreshCoverFlowCarousel(Context context) {
		super(context);
	}

	public PullToRefreshCoverFlowCarousel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshCoverFlowCarousel(Context context,
			Mode refreshMode) {
		super(context, refreshMode);
	}

	public PullToRefreshCoverFlowCarousel(Context context,
			Mode refreshMode, AnimationStyle style) {
		super(context, refreshMode, style);
	}

	@Override
	protected e createRefreshableView(Context context, AttributeSet attrs) {
		return createCarouselView(context, attrs);
	}

	protected e createCarouselView(Context context,
			AttributeSet attrs) {
		e carouselView;
		// overScrollBy, which OverScrollCoverFlow overrides, exists only from API 9, so older
		// devices get a plain e without over-scroll reporting.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			carouselView = new OverScrollCoverFlow(this, context, attrs);
		} else {
			carouselView = new e(context, attrs);
		}
		carouselView.setId(R.id.scrollview);
		carouselView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return carouselView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getSelection() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		e carouselView = getRefreshableView();
		if (null != carouselView.getAdapter()) {
			// With 5 items, a pull from the end is allowed only at selection 4; without an adapter
			// it is never allowed.
			return carouselView.getSelection() == carouselView.getAdapter()
					.getCount() - 1;
		}
		return false;
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.HORIZONTAL;
	}

}
