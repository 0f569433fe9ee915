/*
 * Captures what the current screen shows as a bitmap, using BaseActivity's record of the shown
 * activity.
 */
package com.belvivia.sitv.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belvivia.sitv.base.BaseActivity;

public class AppContext {

	/**
	 * Draws the current activity's window into a new Bitmap; null while no activity is shown or
	 * its window has no size yet.
	 */
	public static Bitmap getScreenshot() {
		Activity activity = BaseActivity.getCurrent();
		if (activity == null) {
			return null;
		}
		View view = activity.getWindow().getDecorView();
		// createBitmap throws for a zero size, so a window with no size returns null instead.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		// Four bytes per pixel: a 1080 by 1920 window takes 8,294,400 bytes.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

}
