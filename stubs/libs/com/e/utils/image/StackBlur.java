package com.e.utils.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Stand-in for the outside utility library com.e.utils, which no registry serves: stack blur. The
 * stack blur weighs neighbours by a tent (triangle) kernel, which is what two box blurs in a row
 * give; it runs on a quarter-size copy of the bitmap.
 */
public class StackBlur {

	private static final int	SCALE	= 4;
	private static final int	RADIUS	= 4;

	/** Shows a blurred copy of the bitmap in the view; a null bitmap clears the view. */
	public static void setBlurredImage(Bitmap bitmap, ImageView view) {
		view.setImageBitmap(bitmap == null ? null : blur(bitmap));
	}

	static Bitmap blur(Bitmap source) {
		int w = Math.max(1, source.getWidth() / SCALE);
		int h = Math.max(1, source.getHeight() / SCALE);
		Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
		int[] pixels = new int[w * h];
		int[] tmp = new int[w * h];
		small.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < 2; i++) {
			pass(pixels, tmp, w, h, 1, w);
			pass(tmp, pixels, h, w, w, 1);
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	/** One box blur along lines of len pixels, step apart within a line, lineStep apart between. */
	private static void pass(int[] in, int[] out, int len, int lines, int step, int lineStep) {
		int div = 2 * RADIUS + 1;
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -RADIUS; i <= RADIUS; i++) {
				int p = in[base + Math.min(Math.max(i, 0), len - 1) * step];
				a += p >>> 24;
				r += (p >> 16) & 0xFF;
				g += (p >> 8) & 0xFF;
				b += p & 0xFF;
			}
			for (int i = 0; i < len; i++) {
				out[base + i * step] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | (b / div);
				int add = in[base + Math.min(i + RADIUS + 1, len - 1) * step];
				int sub = in[base + Math.max(i - RADIUS, 0) * step];
				a += (add >>> 24) - (sub >>> 24);
				r += ((add >> 16) & 0xFF) - ((sub >> 16) & 0xFF);
				g += ((add >> 8) & 0xFF) - ((sub >> 8) & 0xFF);
				b += (add & 0xFF) - (sub & 0xFF);
			}
		}
	}
}
