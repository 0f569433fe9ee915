/*
 * A ScrollView whose height is capped at half the screen: the incoming height spec is replaced by
 * an AT_MOST spec of that size, e.g. at most 960 px on a 1920 px screen.
 */
package com.belvivia.sitv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.e.utils.ScreenUtil;

public class MaxHeightScrollView extends ScrollView {
	public MaxHeightScrollView(Context context) {
		super(context);
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			// heightMeasureSpec的数值也包含了MeasureSpec的SIZE和MODE，所以我们要自己去构建一个heightMeasureSpec
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					ScreenUtil.getScreenHeight(getContext()) / 2,
					MeasureSpec.AT_MOST);
		} catch (Exception e) {
			// If the screen-height lookup throws, the parent's original spec is used unchanged.
			e.printStackTrace();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
