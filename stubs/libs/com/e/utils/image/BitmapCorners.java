package com.e.utils.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * Stand-in for the outside utility library com.e.utils, which no registry serves: rounded bitmap
 * corners. In flags, 0x10 rounds the top left corner, 0x20 the top right, 0x40 the bottom left and
 * 0x80 the bottom right; other bits are ignored.
 */
public class BitmapCorners {

	/** A new bitmap of the same size with the chosen corners cut to the radius. */
	public static Bitmap clipCorners(int flags, Bitmap bitmap, int radius) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		float tl = (flags & 0x10) != 0 ? radius : 0;
		float tr = (flags & 0x20) != 0 ? radius : 0;
		float bl = (flags & 0x40) != 0 ? radius : 0;
		float br = (flags & 0x80) != 0 ? radius : 0;
		Path path = new Path();
		path.addRoundRect(new RectF(0, 0, w, h), new float[] { tl, tl, tr, tr, br, br, bl, bl },
				Path.Direction.CW);
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawPath(path, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return result;
	}
}
