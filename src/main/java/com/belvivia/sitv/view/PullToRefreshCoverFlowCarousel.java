package com.belvivia.sitv.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.a.a.e;
import com.d.a.a.g;
import com.d.a.a.j;
import com.d.a.a.k;
import com.d.a.a.q;
import com.belvivia.sitv.R;

public class PullToRefreshCoverFlowCarousel extends g<e> {

	public PullToRefreshCoverFlowCarousel(Context context) {
		super(context);
	}

	public PullToRefreshCoverFlowCarousel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshCoverFlowCarousel(Context context,
			k refreshMode) {
		super(context, refreshMode);
	}

	public PullToRefreshCoverFlowCarousel(Context context,
			k refreshMode, j style) {
		super(context, refreshMode, style);
	}

	@Override
	protected View a(Context context, AttributeSet attrs) {
		return createCarouselView(context, attrs);
	}

	protected e createCarouselView(Context context,
			AttributeSet attrs) {
		e carouselView;
		if (Build.VERSION.SDK_INT >= 9) {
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
	protected boolean d() {
		return getRefreshableView().getSelection() == 0;
	}

	@Override
	protected boolean e() {
		e carouselView = getRefreshableView();
		if (null != carouselView.getAdapter()) {
			return carouselView.getSelection() == carouselView.getAdapter()
					.getCount() - 1;
		}
		return false;
	}

	@Override
	public final q getPullToRefreshScrollDirection() {
		return q.HORIZONTAL;
	}

}
