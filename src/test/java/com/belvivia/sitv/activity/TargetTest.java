/*
 * Exercises TargetActivity, an in-app browser, under Robolectric. open starts it with a link and a
 * title and keeps the activity and its WebView in fields for the rest of the test. The shadow
 * WebView records loads and scripts but never runs a page. Each test therefore fetches the
 * WebViewClient and WebChromeClient that the activity installed and calls their callbacks itself,
 * idling the main looper wherever the activity posts work. Fullscreen state is read back through
 * three separate signals, which fullscreen checks together.
 */
package com.belvivia.sitv.activity;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvivia.sitv.AppTestBase;
import com.belvivia.sitv.R;
import com.belvivia.sitv.dialog.LoadingDialog;
import com.belvivia.sitv.stub.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

public class TargetTest extends AppTestBase {

	/**
	 * Set by open, which every test calls before touching either field.
	 */
	private TargetActivity page;
	private WebView web;

	/**
	 * The link may be relative, as in the first test, or already absolute, as in the second; both
	 * end up loaded as StubServer.BASE plus the path.
	 */
	private void open(String link, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TargetActivity.class);
		intent.putExtra("web_url", link);
		intent.putExtra("web_title", title);
		page = start(TargetActivity.class, intent);
		web = (WebView) page.findViewById(R.id.vewv_ac_target_webview);
	}

	/**
	 * All three signs must hold at once, so a half-applied switch (say the header hidden but
	 * portrait still requested) counts as not fullscreen.
	 */
	private boolean fullscreen() {
		return page.findViewById(R.id.rl_ac_target_head).getVisibility() == View.GONE
				&& page.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				&& (page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	@Test
	public void loadsPageWithLoadingDialogAndTogglesFullscreen() throws Exception {
		open("target/3", "歌手档案：林小雨");
		String url = StubServer.BASE + "target/3";
		ShadowWebView shadow = shadowOf(web);
		assertEquals(url, shadow.getLastLoadedUrl());
		assertTrue(texts(page.getWindow().getDecorView()).contains("歌手档案：林小雨"));

		WebViewClient client = shadow.getWebViewClient();
		// Called by hand because the shadow never fires page callbacks; the loading dialog is only
		// found showing after the looper has run.
		client.onPageStarted(web, url, null);
		ShadowLooper.idleMainLooper(500, MILLISECONDS);
		LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// Finishing hides the dialog at once, with no looper idle in between.
		client.onPageFinished(web, url);
		assertFalse(loading.isShowing());
		// the script that turns the player's fullscreen button into rearrange: links
		ShadowLooper.idleMainLooper(500, MILLISECONDS);
		// Checked after a further idle; the injected script must name the same toggle link that
		// the override below handles.
		assertTrue(shadow.getLastEvaluatedJavascript().contains("rearrange:toggleFullscreen"));

		// Returning true stops the WebView from loading the link itself, and each toggle flips the
		// state; leaving fullscreen requests portrait explicitly.
		assertTrue(client.shouldOverrideUrlLoading(web, "rearrange:toggleFullscreen"));
		assertTrue(fullscreen());
		client.shouldOverrideUrlLoading(web, "rearrange:toggleFullscreen");
		assertFalse(fullscreen());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
		client.shouldOverrideUrlLoading(web, "rearrange:toggleFullscreen");
		// Unlike toggle, exitFullscreen only leaves: the third toggle turned fullscreen on, and
		// this call ends it.
		client.shouldOverrideUrlLoading(web, "rearrange:exitFullscreen");
		assertFalse(fullscreen());

		// a video's custom view fills the screen until the page hides it
		WebChromeClient chrome = shadow.getWebChromeClient();
		View video = new View(page);
		// An array, so the lambda can record that the activity called the custom view callback.
		final boolean[] hidden = new boolean[1];
		chrome.onShowCustomView(video, () -> hidden[0] = true);
		ViewGroup videoLayout = (ViewGroup) page.findViewById(R.id.rl_ac_target_videoLayout);
		assertEquals(videoLayout, video.getParent());
		assertEquals(View.VISIBLE, videoLayout.getVisibility());
		// The rest of the page is made invisible rather than gone, and the same fullscreen state
		// as the toggle is entered.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.rl_ac_target_nonVideoLayout).getVisibility());
		assertTrue(fullscreen());
		// Hiding calls the page's callback, detaches the video view from its container and
		// restores the page and the normal screen state.
		chrome.onHideCustomView();
		assertTrue(hidden[0]);
		assertNull(video.getParent());
		assertEquals(View.VISIBLE, page.findViewById(R.id.rl_ac_target_nonVideoLayout).getVisibility());
		assertFalse(fullscreen());
	}

	@Test
	public void errorPageOtherSchemesTimeoutAndBack() throws Exception {
		// An absolute link is expected to load unchanged.
		open(StubServer.BASE + "target/13", "今日天气");
		ShadowWebView shadow = shadowOf(web);
		WebViewClient client = shadow.getWebViewClient();
		String url = StubServer.BASE + "target/13";

		// a page that never finishes loses its loading dialog after 10 s
		client.onPageStarted(web, url, null);
		// After 1 s the dialog still shows; the further 10 s idle passes the timeout, which closes
		// it even though onPageFinished never came.
		ShadowLooper.idleMainLooper(1, SECONDS);
		LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		ShadowLooper.idleMainLooper(10, SECONDS);
		assertFalse(loading.isShowing());

		client.onPageStarted(web, url, null);
		// The error arrives between start and finish. The activity replaces the page with its own
		// error HTML, loaded with the failed address as base URL, and closes the loading dialog.
		client.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url);
		ShadowLooper.idleMainLooper(1, SECONDS);
		assertEquals(url, shadow.getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("错误：网络故障"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// web addresses stay in the page, others go to the app that takes them, or nowhere
		assertFalse(client.shouldOverrideUrlLoading(web, StubServer.BASE + "target/14"));
		// A web address returns false, so the WebView loads it in place. A tel: link is swallowed
		// (true) even when nothing can handle it, and then no activity starts.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
		assertNull(shadowOf(page).getNextStartedActivity());
		Intent dial = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:10086"));
		ResolveInfo dialer = new ResolveInfo();
		dialer.activityInfo = new ActivityInfo();
		dialer.activityInfo.packageName = "com.example.dialer";
		dialer.activityInfo.name = "Dialer";
		// Registering a handler makes the same ACTION_VIEW intent resolve, so the next tel: link
		// is started with its data intact.
		shadowOf(page.getPackageManager()).addResolveInfoForIntent(dial, dialer);
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("tel:10086", started.getDataString());

		// back goes through the page's history before it leaves
		View back = ((ViewGroup) page.findViewById(R.id.rl_ac_target_head)).getChildAt(0);
		// The back control is the header's first child. While the page can go back, a click steps
		// through history once and the activity stays open; the activity finishes only when it
		// cannot.
		shadow.setCanGoBack(true);
		back.performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(page.isFinishing());
		shadow.setCanGoBack(false);
		back.performClick();
		assertTrue(page.isFinishing());
	}
}
