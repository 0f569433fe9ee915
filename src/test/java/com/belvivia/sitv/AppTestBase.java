/*
 * Shared JUnit base for the app's Robolectric tests. Before each test it starts a fresh StubServer
 * and zeroes BaseActivity.activeCount, and after each test it stops the server. The static helpers
 * drive screens by pumping the main looper (waitFor, settle), take the dialogs and started intents
 * that Robolectric records (shown, next, start), and read what a user would see (texts). settle
 * builds on waitFor by also reading HttpTask's private static running flag through reflection.
 */
package com.belvivia.sitv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvivia.sitv.base.BaseActivity;
import com.belvivia.sitv.net.HttpTask;
import com.belvivia.sitv.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Starts the server stand-in for each test and helps drive the app's screens as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		// activeCount is static, so it is reset here to keep counts left by an earlier test's
		// activities out of the next one.
		BaseActivity.activeCount = 0;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper and waits for background work until the condition holds (10 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline uses the wall clock because calls to StubServer run on real threads, while
		// the looper clock only moves when it is idled.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first lets a condition that queued main-thread work already satisfies pass
			// without any sleep.
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The sleep gives worker threads time to post their results, and advancing the looper
			// clock by 20 ms then releases delayed messages, so timed UI steps keep roughly the
			// pace of real time.
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}

	/** Waits for the condition and for HttpTask to take requests again: it ignores one made while another runs. */
	public static void settle(Callable<Boolean> condition) throws Exception {
		// This throws NoSuchFieldException if HttpTask has no field named running, and
		// getBoolean(null) needs that field to be a static boolean.
		Field running = HttpTask.class.getDeclaredField("running");
		running.setAccessible(true);
		waitFor(() -> condition.call() && !running.getBoolean(null));
	}

	/** The newest dialog of the type that is showing, or null. */
	public static <T extends Dialog> T shown(Class<T> type) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// The walk goes from the end so the most recent dialog wins; dismissed dialogs stay in the
		// list, which is why isShowing is checked as well.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
				return type.cast(dialogs.get(i));
			}
		}
		return null;
	}

	/** Starts the activity that the given activity asked to open. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// Starts made through the application context are recorded on the application's shadow, so
		// it is checked second. getNextStartedActivity consumes the intent, so a second call for
		// the same start finds nothing.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		// This fails when nothing was started or a different class was; an intent with no
		// component would throw NullPointerException here.
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to open, got " + intent);
		}
		return start(type, intent);
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** The visible texts of a view tree, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Returning here also skips the whole subtree, since children of a view that is not
		// VISIBLE are not shown.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				// a pager shows only the page it is scrolled to
				if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) {
					collect(child, texts);
				}
			}
		}
	}
}
