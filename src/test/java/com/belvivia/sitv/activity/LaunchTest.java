/*
 * Covers startup. SplashActivity routes to the guide on the first run and straight to home
 * afterwards. The guide's last page opens HomeActivity with its lead overlay. A crash log written
 * for an uncaught exception is reported to StubServer on the next App.onCreate. The first test
 * depends on state kept between its two splash starts, because the second splash takes the other
 * route.
 */
package com.belvivia.sitv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belvivia.sitv.AppTestBase;
import com.belvivia.sitv.R;
import com.belvivia.sitv.app.App;
import com.belvivia.sitv.stub.StubServer;
import com.belvivia.sitv.util.CachePathUtil;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class LaunchTest extends AppTestBase {

	@Before
	public void skipUpdateCheck() {
		HomeActivity.lastUpdateCheck = System.currentTimeMillis();
	}

	@Test
	public void splashOpensGuideOnceThenHome() throws Exception {
		final SplashActivity splash = start(SplashActivity.class, new Intent());
		waitFor(() -> splash.isFinishing());
		next(splash, GuidanceActivity.class);

		// Wall time is measured because the second splash waits about a second before going home;
		// 950 ms leaves room for timer slack.
		long begin = System.currentTimeMillis();
		final SplashActivity again = start(SplashActivity.class, new Intent());
		waitFor(() -> again.isFinishing());
		assertTrue(System.currentTimeMillis() - begin >= 950);
		HomeActivity home = next(again, HomeActivity.class);
		// Home reached from the splash keeps the lead overlay hidden.
		assertEquals(View.GONE, home.findViewById(R.id.rl_ac_home_lead_view).getVisibility());
	}

	@Test
	public void guideExperienceOpensHomeWithLead() throws Exception {
		GuidanceActivity guide = start(GuidanceActivity.class, new Intent());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_ac_guidance);
		assertEquals(4, pager.getAdapter().getCount());
		// Index 3 is the last of the four pages, the one that holds the experience button.
		pager.setCurrentItem(3, false);
		guide.findViewById(R.id.tv_v_guide_four_experience).performClick();
		// The guide finishes itself as it starts home.
		assertTrue(guide.isFinishing());

		final HomeActivity home = next(guide, HomeActivity.class);
		View lead = home.findViewById(R.id.rl_ac_home_lead_view);
		assertEquals(View.VISIBLE, lead.getVisibility());
		home.findViewById(R.id.iv_ac_home_lead_circle).performClick();
		assertEquals(View.GONE, lead.getVisibility());
		// the microphone is asked for first; the panel opens once the user allows it
		assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
		// The panel stays collapsed until the permission result arrives.
		assertEquals(PanelState.COLLAPSED, home.slidingPanel.getPanelState());
		// The grant is recorded on the shadow first, and then the result callback is delivered by
		// hand, since Robolectric does not answer permission requests on its own.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		home.onRequestPermissionsResult(1, new String[] {Manifest.permission.RECORD_AUDIO},
				new int[] {PackageManager.PERMISSION_GRANTED});
		// the panel slides as frames are drawn
		final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		// Each pass draws the window so the panel's animation advances, and the wait ends once the
		// panel reports EXPANDED.
		waitFor(() -> {
			home.getWindow().getDecorView().draw(canvas);
			return home.slidingPanel.getPanelState() == PanelState.EXPANDED;
		});

		// A fresh HomeActivity started with fromGuide true shows the lead again, and its dismiss
		// button hides it without opening the panel.
		HomeActivity again = start(HomeActivity.class, new Intent().putExtra("fromGuide", true));
		lead = again.findViewById(R.id.rl_ac_home_lead_view);
		assertEquals(View.VISIBLE, lead.getVisibility());
		again.findViewById(R.id.ib_ac_home_lead_dismiss).performClick();
		assertEquals(View.GONE, lead.getVisibility());
		assertEquals(PanelState.COLLAPSED, again.slidingPanel.getPanelState());
	}

	@Test
	public void crashLogIsReportedOnceOnNextLaunch() throws Exception {
		final App app = (App) RuntimeEnvironment.getApplication();
		// The exception is thrown on a new thread and join waits for it, so the crash log already
		// exists when it is read.
		crash("boom");
		assertTrue(CachePathUtil.readCrashLog(app).contains("IllegalStateException: boom"));

		// Calling onCreate again acts as the next launch; the report is sent in the background and
		// the log is removed afterwards, so the test waits for it to disappear.
		app.onCreate();
		waitFor(() -> CachePathUtil.readCrashLog(app) == null);
		// a launch with nothing logged sends nothing; the next crash is the second report
		app.onCreate();
		crash("again");
		app.onCreate();
		waitFor(() -> CachePathUtil.readCrashLog(app) == null);
		// Two reports in total: the launch with no log sent nothing, and the second report holds
		// only the new crash, so the first log was removed rather than added to.
		List<StubServer.Report> reports = server.reports();
		assertEquals(2, reports.size());
		assertEquals("Crash", reports.get(0).type);
		assertTrue(reports.get(0).content.contains("boom"));
		assertFalse(reports.get(1).content.contains("boom"));
		assertTrue(reports.get(1).content.contains("again"));
	}

	private static void crash(final String message) throws InterruptedException {
		Thread thread = new Thread(() -> {
			throw new IllegalStateException(message);
		});
		thread.start();
		thread.join();
	}
}
