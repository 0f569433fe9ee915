package com.e.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Stand-in for the outside utility library com.e.utils, which no registry serves: image loading.
 * Hands on to Universal Image Loader, set up with its default configuration on first use; images
 * are cached in memory and on disk.
 */
public class ImageLoaderUtil {

	private static Bitmap	placeholder;

	private static ImageLoader loader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return loader;
	}

	private static DisplayImageOptions.Builder options() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
	}

	public static void loadUrl(Context context, String url, ImageView view) {
		loader(context).displayImage(url, view, options().build());
	}

	/** Shows the image drawn with rounded corners of the radius (in pixels). */
	public static void loadRounded(Context context, String url, ImageView view, int radius) {
		loader(context).displayImage(url, view,
				options().displayer(new RoundedBitmapDisplayer(radius)).build());
	}

	/** Shows the image as a bitmap whose four corners are cut to the radius (in pixels). */
	public static void loadRoundedCorners(Context context, String url, ImageView view, final int radius) {
		loader(context).displayImage(url, view, options().postProcessor(new BitmapProcessor() {
			@Override
			public Bitmap process(Bitmap bitmap) {
				return BitmapCorners.clipCorners(0xF0, bitmap, radius);
			}
		}).build());
	}

	public static void loadBlurred(Context context, String url, ImageView view) {
		loader(context).displayImage(url, view, options().postProcessor(new BitmapProcessor() {
			@Override
			public Bitmap process(Bitmap bitmap) {
				return StackBlur.blur(bitmap);
			}
		}).build());
	}

	/** A blurred copy of the app's icon, to show until a blurred image has loaded. */
	public static Bitmap getBlurredPlaceholder(Context context) {
		if (placeholder == null) {
			Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
			Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
			icon.setBounds(0, 0, 64, 64);
			icon.draw(new Canvas(bitmap));
			placeholder = StackBlur.blur(bitmap);
		}
		return placeholder;
	}

	public static void pauseLoading(Context context) {
		loader(context).pause();
	}

	public static void resumeLoading(Context context) {
		loader(context).resume();
	}
}
