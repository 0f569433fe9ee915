package com.e.utils;

import android.content.Context;

/**
 * Stand-in for the outside utility library com.e.utils, which no registry serves: dp to pixel
 * conversion (rounded to the nearest pixel).
 */
public class DimenUtil {

	public static int dpToPx(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static int dipToPx(Context context, float dip) {
		return dpToPx(context, dip);
	}
}
