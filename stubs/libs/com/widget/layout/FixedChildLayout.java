package com.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the outside cover-flow carousel library, which no registry serves: the base of the
 * carousel (com.a.a.e), a ViewGroup that gives every child one fixed size. Until a size is set, a
 * child gets the inner size of the layout.
 */
public abstract class FixedChildLayout extends ViewGroup {

	private int	childWidth, childHeight;

	public FixedChildLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChildWidth(int width) {
		if (width != childWidth) {
			childWidth = width;
			requestLayout();
		}
	}

	public void setChildHeight(int height) {
		if (height != childHeight) {
			childHeight = height;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		for (int i = 0; i < getChildCount(); i++) {
			measureFixedChild(getChildAt(i));
		}
	}

	protected void measureFixedChild(View child) {
		int width = childWidth > 0 ? childWidth
				: Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
		int height = childHeight > 0 ? childHeight
				: Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
		child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
