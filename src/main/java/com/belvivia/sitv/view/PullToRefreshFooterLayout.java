/*
 * A FrameLayout that lays out only its first child, at its measured size, shifted up by 72dp from
 * its top padding.
 */
package com.belvivia.sitv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.e.utils.DimenUtil;

public class PullToRefreshFooterLayout extends FrameLayout {

	public PullToRefreshFooterLayout(Context context) {
		super(context);
	}

	public PullToRefreshFooterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshFooterLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// 调整位置，使footer view显示在listview里
		View child = getChildAt(0);
		// At least one child is required, because getChildAt(0) returns null when there are none.
		int measuredWidth = child.getMeasuredWidth();
		int measuredHeight = child.getMeasuredHeight();
		int paddingLeft = getPaddingLeft();
		// E.g. at a density of 3 with no top padding, the child's top lands at -216 px, the same
		// 72dp as the blank footer that PullToRefreshListView appends.
		int paddingTop = getPaddingTop()
				- DimenUtil.dipToPx(getContext(), 72.0F);

		child.layout(paddingLeft, paddingTop, paddingLeft + measuredWidth,
				measuredHeight + paddingTop);
	}

}
