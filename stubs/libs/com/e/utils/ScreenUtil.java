package com.e.utils;

import android.content.Context;

/**
 * Stand-in for the outside utility library com.e.utils, which no registry serves: screen size in
 * pixels.
 */
public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
