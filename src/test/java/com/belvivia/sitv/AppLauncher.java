/*
 * Drives a full cold start under Robolectric with native graphics. It resolves the package's
 * launch intent, builds SplashActivity from it, then follows each activity the previous one
 * started, printing the visible texts and saving a 480 by 800 PNG for every screen. The order
 * matters: the splash must finish before next can find the guidance intent, every guide page is
 * printed before the experience button is clicked, and home is printed only once its list holds
 * real rows.
 */
package com.belvivia.sitv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.belvivia.sitv.activity.GuidanceActivity;
import com.belvivia.sitv.activity.HomeActivity;
import com.belvivia.sitv.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): launches the app as Android would, under Robolectric, with the
 * server stand-in, and prints each screen that shows. Not part of the default test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestBase {

	@Test
	public void launch() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup runs the creation lifecycle through resume and visible, so the splash starts its
		// own timed switch exactly as it would on a device.
		final Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		show(splash, "splash");
		// The splash's delayed switch only runs when the main looper is advanced, which waitFor
		// does while polling.
		waitFor(() -> splash.isFinishing());

		GuidanceActivity guide = next(splash, GuidanceActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_ac_guidance);
		// Pages are set without smooth scrolling so each one is in place at once; texts then reads
		// only the child whose left edge matches the pager's scroll offset.
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page, false);
			show(guide, "guide-" + (page + 1));
		}
		guide.findViewById(R.id.tv_v_guide_four_experience).performClick();

		final HomeActivity home = next(guide, HomeActivity.class);
		final ListView list = (ListView) home.findViewById(android.R.id.list);
		// A non-null adapter is not enough, because an empty list still counts its header and
		// footer views, so rows beyond those are required.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		show(home, "home");
	}

	/**
	 * Lays the decor view out at a fixed 480 by 800 so that both the text walk and the bitmap work
	 * on a sized tree.
	 */
	private static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + name + ")");
		for (String text : texts(root)) {
			System.out.println("   " + text);
		}
		// Saving is best-effort: any Throwable, such as a FileNotFoundException when the target
		// directory is missing, is printed and the run goes on to the next screen.
		try {
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File file = new File("target", name + ".png");
			OutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("   (saved " + file + ")");
		} catch (Throwable e) {
			System.out.println("   (no picture: " + e + ")");
		}
	}
}
