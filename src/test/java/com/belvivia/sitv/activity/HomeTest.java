/*
 * Exercises HomeActivity against StubServer. It covers feed paging and pull-to-refresh, search,
 * feed items and banner pages opened with and without a session, and the update offer that starts
 * ApkService and ends in an install intent. Each test builds the screen through home(), which
 * waits for the first feed response, then drives the list with synthetic touches or with clicks on
 * views found by tag. The checks cover both the activity's fields and the intents that Robolectric
 * records.
 */
package com.belvivia.sitv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvivia.sitv.AppTestBase;
import com.belvivia.sitv.R;
import com.belvivia.sitv.dialog.ConfirmDialog;
import com.belvivia.sitv.dialog.LoginDialog;
import com.belvivia.sitv.model.AudioItem;
import com.belvivia.sitv.service.ApkService;
import com.belvivia.sitv.stub.StubServer;
import com.belvivia.sitv.util.SessionStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class HomeTest extends AppTestBase {

	@Before
	public void skipUpdateCheck() {
		// lastUpdateCheck is static; a current time keeps resume from running the version check,
		// whose ConfirmDialog would otherwise sit over the screens under test.
		HomeActivity.lastUpdateCheck = System.currentTimeMillis();
	}

	@Test
	public void feedPagesUntilShortPageAndPullDownReloads() throws Exception {
		final HomeActivity home = home();
		// The numbers are consistent with two feed items per row: 20 items give 10 rows, and later
		// 23 items give 12 rows, the last one half filled.
		assertEquals(20, home.feedItems.size());
		assertFalse(home.endOfList);
		assertEquals(10, rows(home));
		// The banner's pager is the first child of bannerLayout, and its adapter must hold three
		// pages.
		assertEquals(3, ((ViewPager) home.bannerLayout.getChildAt(0)).getAdapter().getCount());
		// A layout pass is forced so the list creates its row views, because texts only sees rows
		// that exist as children.
		layout(home);
		assertTrue(texts(home.listView).containsAll(Arrays.asList("为你喜爱的歌手投票", "星光大舞台", "3019", "竞猜本期冠军", "938")));

		// Pulling up at the end loads the next page, which adds three items. That is fewer than a
		// full page, so endOfList becomes true.
		pull(home, false);
		waitFor(() -> home.feedItems.size() == 23);
		assertEquals("本期餐厅地址", home.feedItems.get(18).getName());
		assertEquals("下期预告", home.feedItems.get(22).getName());
		assertEquals(12, rows(home));
		assertTrue(home.endOfList);

		// Pulling down at the top reloads from the first page, replacing the 23 items with 20 and
		// clearing endOfList.
		pull(home, true);
		waitFor(() -> home.feedItems.size() == 20);
		assertFalse(home.endOfList);
		assertEquals(10, rows(home));
	}

	@Test
	public void searchStartsFromFirstPageAndPullDownClearsIt() throws Exception {
		final HomeActivity home = home();
		// Loading the second page first shows that a search does not continue the paging: its
		// results replace all 23 items.
		pull(home, false);
		waitFor(() -> home.feedItems.size() == 23);

		EditText search = (EditText) home.findViewById(R.id.et_ac_home_search);
		search.setText("投票");
		home.findViewById(R.id.iv_ac_home_search).performClick();
		// Four matches are fewer than a full page, so endOfList is already set after the first
		// search page.
		waitFor(() -> home.feedItems.size() == 4);
		assertEquals(Arrays.asList("为你喜爱的歌手投票", "评委投票结果", "新闻热点投票", "人气小吃投票"), names(home.feedItems));
		assertTrue(home.endOfList);

		search.setText("档案");
		// The enter key on the field runs the same search as the button.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> home.feedItems.size() == 2);
		assertEquals(Arrays.asList("歌手档案：林小雨", "歌手档案：周明"), names(home.feedItems));

		// A pull down both reloads the unfiltered feed and empties the search field.
		pull(home, true);
		waitFor(() -> home.feedItems.size() == 20);
		assertEquals("", search.getText().toString());
	}

	@Test
	public void feedItemOpensPageAndSidItemChecksSession() throws Exception {
		final HomeActivity home = home();
		// Item index 1 opens TargetActivity straight away, with its URL and no sid.
		cell(home, 1).performClick();
		TargetActivity page = next(home, TargetActivity.class);
		assertEquals("竞猜本期冠军", ((TextView) page.findViewById(R.id.tv_ac_webview_title)).getText().toString());
		assertEquals(StubServer.BASE + "target/2", loaded(page));

		// Item index 0 needs a session: with none stored, a LoginDialog shows and no activity is
		// started.
		cell(home, 0).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
		assertNull(shadowOf(home).getNextStartedActivity());

		// server.session registers the account and returns its sid. Once the sid is saved the
		// start happens asynchronously, so the test peeks, which does not consume the intent,
		// until next can take it.
		String sid = server.session("13800000001");
		SessionStore.save(home, sid);
		cell(home, 0).performClick();
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		page = next(home, TargetActivity.class);
		assertEquals("为你喜爱的歌手投票", ((TextView) page.findViewById(R.id.tv_ac_webview_title)).getText().toString());
		assertEquals(StubServer.BASE + "target/1?sid=" + sid, loaded(page));
	}

	@Test
	public void bannerOpensPageOrResultAndChecksSession() throws Exception {
		final HomeActivity home = home();
		// Banner page 2 sets the web_slide extra, so the intent is read before TargetActivity is
		// started from it by hand.
		banner(home, 2).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra("web_slide", false));
		assertEquals(StubServer.BASE + "target/13", loaded(start(TargetActivity.class, intent)));

		// Banner page 0 leads to a programme result, opening ResultActivity with its audioAddress
		// instead of a web page.
		banner(home, 0).performClick();
		intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(StubServer.resultAddress(1), intent.getStringExtra("audioAddress"));

		// a session the server no longer knows: USER answers 401
		SessionStore.save(home, "expired");
		banner(home, 1).performClick();
		// The stored sid is rejected asynchronously, so the test waits for the LoginDialog rather
		// than checking right after the click.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
		assertNull(shadowOf(home).getNextStartedActivity());

		String sid = server.session("13800000002");
		SessionStore.save(home, sid);
		banner(home, 1).performClick();
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(StubServer.BASE + "target/1?sid=" + sid, loaded(next(home, TargetActivity.class)));
	}

	@Test
	public void resumeOffersNewerVersionAndDownloadsIt() throws Exception {
		// Zero makes the next resume run the version check, and StubServer offers 1.2.0.
		HomeActivity.lastUpdateCheck = 0;
		HomeActivity home = home();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<String> texts = texts(dialog.getWindow().getDecorView());
		assertEquals(Arrays.asList("发现新版本：1.2.0\n是否要更新？", "取消", "确定"), texts);
		// Confirming dismisses the dialog and starts ApkService, not an activity, with the
		// download URL under apk_url.
		click(dialog.getWindow().getDecorView(), "确定");
		assertFalse(dialog.isShowing());
		Intent intent = shadowOf(home).getNextStartedService();
		assertEquals(StubServer.BASE + "download/sitv-1.2.0.apk", intent.getStringExtra("apk_url"));

		// The service is created, but onStartCommand is called by hand so the test controls when
		// the download starts.
		ApkService service = Robolectric.buildService(ApkService.class, intent).create().get();
		NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		service.onStartCommand(intent, 0, 1);
		// runs the looper up to the download's start, before its end cancels the notice
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// If the looper empties before any notification is posted, the get(0) below throws instead
		// of asserting.
		while (shadowOf(notifications).getAllNotifications().isEmpty() && !looper.isIdle()) {
			looper.runOneTask();
		}
		Notification progress = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("SiTV 新版本下载中", progress.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		// The install intent comes from the service once the file is written, and a length of 64 *
		// 1024 bytes shows the whole download was saved.
		waitFor(() -> shadowOf(service).peekNextStartedActivity() != null);
		Intent install = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(64 * 1024, new File(install.getData().getPath()).length());
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		assertTrue(shadowOf(service).isStoppedBySelf());
		// a sticky restart after the process was killed brings no intent
		service.onStartCommand(null, Service.START_FLAG_RETRY, 2);
	}

	@Test
	public void equalVersionOffersNothing() throws Exception {
		HomeActivity.lastUpdateCheck = 0;
		Context app = RuntimeEnvironment.getApplication();
		// An installed versionCode of 12 equals the offered version, so the check must end without
		// offering anything.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 12;
		start(HomeActivity.class, new Intent());
		// A non-zero lastUpdateCheck shows the check has run; only then are the shown dialogs
		// inspected.
		waitFor(() -> HomeActivity.lastUpdateCheck != 0);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof ConfirmDialog);
		}
	}

	private static HomeActivity home() throws Exception {
		final HomeActivity home = start(HomeActivity.class, new Intent());
		// feedItems stays null until the first feed response arrives, so every test starts from a
		// loaded list.
		waitFor(() -> home.feedItems != null);
		return home;
	}

	private static int rows(HomeActivity home) {
		ListView list = home.listView.getRefreshableView();
		// The adapter's count minus the list's header and footer views, which leaves only the feed
		// rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static List<String> names(List<AudioItem> items) {
		String[] names = new String[items.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = items.get(i).getName();
		}
		return Arrays.asList(names);
	}

	private static void layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// Remeasures at the decor's current size so that rows added since the last pass get views
		// and positions; this relies on the decor having been sized already.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
	}

	/** A finger drag over the middle of the list, at its top (down) or its end (up). */
	private static void pull(HomeActivity home, boolean down) {
		ListView list = home.listView.getRefreshableView();
		// Selecting the first or last row puts the list at the edge where the pull in that
		// direction is taken.
		list.setSelection(down ? 0 : list.getCount() - 1);
		layout(home);
		long time = SystemClock.uptimeMillis();
		// Starting at the centre and moving a tenth of the height eight times drags 80 percent of
		// the height, for example 640 px on an 800 px list.
		float x = home.listView.getWidth() / 2f, y = home.listView.getHeight() / 2f, move = home.listView.getHeight() / 10f;
		home.listView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 0; step < 8; step++) {
			y += down ? move : -move;
			home.listView.dispatchTouchEvent(MotionEvent.obtain(time, time + step, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		home.listView.dispatchTouchEvent(MotionEvent.obtain(time, time + 8, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The shown cell of the feed item at this index. */
	private static View cell(HomeActivity home, int index) {
		layout(home);
		return find(home.listView, index);
	}

	private static View find(View view, Object tag) {
		// Tags are compared with equals, so the int index matches a row cell tagged with the same
		// boxed value. The search is depth-first, counts only clickable views and returns the
		// first match.
		if (tag.equals(view.getTag()) && view.isClickable()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), tag);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The shown page of the banner at this index. */
	private static View banner(HomeActivity home, int index) {
		ViewPager pager = (ViewPager) home.bannerLayout.getChildAt(0);
		// Without animation, the chosen page sits at the pager's scroll offset right after layout,
		// and that is how the loop below finds it.
		pager.setCurrentItem(index, false);
		layout(home);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no banner page " + index);
	}

	private static void click(View view, String text) {
		// Every TextView with matching text in the tree is clicked, not only the first.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			view.performClick();
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				click(group.getChildAt(i), text);
			}
		}
	}

	private static String loaded(TargetActivity page) {
		// The last URL handed to the WebView is read from its shadow; the page itself is not
		// rendered.
		return shadowOf((WebView) page.findViewById(R.id.vewv_ac_target_webview)).getLastLoadedUrl();
	}
}
