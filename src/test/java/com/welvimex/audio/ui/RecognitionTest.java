/*
 * Robolectric tests that drive the home screen's recognition panel end to end. openPanel must run
 * first: it starts HomeActivity, takes the panel's AudioView, the shadow of its WebView and the
 * JsBridge the page calls, and opens the panel through the permission request. hear sets what the
 * shadowed microphone delivers. Each test then calls the bridge as the page's script would and
 * waits for the JavaScript the app evaluates back into the WebView. Both tests end by checking
 * which activity the panel hands over to once it has collapsed.
 */
package com.welvimex.audio.ui;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.belvivia.sitv.AppTestBase;
import com.belvivia.sitv.R;
import com.belvivia.sitv.activity.HomeActivity;
import com.belvivia.sitv.activity.ResultActivity;
import com.belvivia.sitv.activity.TargetActivity;
import com.belvivia.sitv.stub.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.locks.LockSupport;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecognitionTest extends AppTestBase {

	/**
	 * Filled by openPanel and shared by both tests, so every test has to call openPanel before it
	 * touches them.
	 */
	private HomeActivity home;
	private AudioView audio;
	private ShadowWebView web;
	private JsBridge bridge;

	private void openPanel() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
		audio = (AudioView) home.findViewById(R.id.tv_ac_home_scrollable_view);
		web = shadowOf(audio.webView);
		// The page reaches the app only through the object registered under "AudioRecord", the
		// same name the evaluated callbacks start with, so the tests call it directly in place of
		// the page.
		bridge = (JsBridge) web.getJavascriptInterface("AudioRecord");
		View rearrange = home.findViewById(R.id.iv_ac_home_rearrange);
		// The first click comes before RECORD_AUDIO is granted, so the activity asks for it and
		// the panel stays collapsed; granting first would skip that request and fail the assertion
		// below.
		rearrange.performClick();
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(PanelState.COLLAPSED, home.slidingPanel.getPanelState());
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		rearrange.performClick();
		// The second click, with the permission granted, starts the slide, and settle runs it to
		// the end.
		settle(PanelState.EXPANDED);
	}

	/** Lets the panel slide: ViewDragHelper moves only in computeScroll, which a drawn frame calls. */
	private void settle(PanelState state) {
		SlidingUpPanelLayout panel = home.slidingPanel;
		// This allows at most 200 frames of 16 ms, about 3.2 s of main-looper time, and it stops
		// as soon as the state is reached.
		for (int i = 0; i < 200 && panel.getPanelState() != state; i++) {
			ShadowLooper.idleMainLooper(16, MILLISECONDS);
			panel.computeScroll();
		}
		assertEquals(state, panel.getPanelState());
	}

	/** The microphone hears the given samples once, then silence that never ends. */
	private static void hear(byte[] pcm) {
		// The count is held in a one-element array so the anonymous source can advance it. It
		// counts 16-bit samples, and pcm.length / 2 are available, so an odd last byte is never
		// read.
		int[] read = new int[1];
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				if (read[0] >= pcm.length / 2) {
					// After the last sample every read sleeps 5 ms and returns 0, which keeps the
					// recording thread from spinning while the silence lasts.
					LockSupport.parkNanos(5000000);
					return 0;
				}
				// The read is capped both by what was asked for and by what is left. For example,
				// with 100 samples left and size 256, it returns 100.
				int n = Math.min(size, pcm.length / 2 - read[0]);
				for (int i = 0; i < n; i++, read[0]++) {
					// The samples are little-endian: the low byte is masked to unsigned and the
					// high byte is shifted with its sign. Bytes 0x34, 0x12 give 0x1234, and bytes
					// 0x00, 0xFF give -256.
					data[offset + i] = (short) ((pcm[2 * read[0]] & 0xff) | (pcm[2 * read[0] + 1] << 8));
				}
				return n;
			}
		});
	}

	private String script() {
		// Null becomes "" so that the startsWith and matches checks hold no null before any script
		// has been evaluated.
		return web.getLastEvaluatedJavascript() == null ? "" : web.getLastEvaluatedJavascript();
	}

	@Test
	public void recognisesProgrammeAndOpensItsResult() throws Exception {
		openPanel();
		ImageView mask = (ImageView) home.findViewById(R.id.iv_ac_home_mask);
		assertEquals(View.VISIBLE, mask.getVisibility());
		assertNotNull(mask.getDrawable());
		// Opening the panel has already loaded the recognition page.
		assertEquals("http://www.audio-host.example/audioserver/client/recognize.html", web.getLastLoadedUrl());
		// the dark loading colour gives way to white once the first page is in
		web.getWebViewClient().onPageFinished(audio.webView, web.getLastLoadedUrl());
		assertEquals(Color.WHITE, web.getBackgroundColor());

		hear(StubServer.pcm(2, 8000));
		bridge.startRecording(4);
		waitFor(() -> script().startsWith("AudioRecord.onaudioprocess("));
		// matches() needs the whole last script to be the one call, semicolon included. Group 1 is
		// the fingerprint in URL-safe Base64 letters, and group 2 is the sample rate.
		Matcher call = Pattern.compile("AudioRecord\\.onaudioprocess\\(\"([-_A-Za-z0-9]+)\",(\\d+)\\);").matcher(script());
		assertTrue(script(), call.matches());
		assertEquals("8000", call.group(2));

		// the page's part: ask the server, stop listening, hand over the result
		JsonObject reply = recognize(call.group(1), 8000);
		assertTrue(reply.toString(), reply.get("matched").getAsBoolean());
		assertEquals("城市早新闻", reply.get("name").getAsString());
		bridge.stopRecording();
		// Stopping ends the recording task on its own time, so the test waits until
		// recognitionTask is null before handing over the result.
		waitFor(() -> audio.recognitionTask == null);
		bridge.handleResult(reply.get("result").getAsString());
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		// The result activity is started before the panel has finished collapsing, so settle runs
		// after the started intent is already there.
		settle(PanelState.COLLAPSED);
		ResultActivity result = next(home, ResultActivity.class);
		waitFor(() -> texts(result.getWindow().getDecorView()).contains("城市早新闻"));
	}

	@Test
	public void failureStopLinkAndBack() throws Exception {
		openPanel();
		// Every read fails, so the recording task ends at once and reports the failure to the
		// page.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				return android.media.AudioRecord.ERROR_INVALID_OPERATION;
			}
		});
		bridge.startRecording(4);
		waitFor(() -> audio.recognitionTask == null);
		// Exact equality holds because the error callback is the last script evaluated.
		assertEquals("AudioRecord.onerror(\"PermissionDeniedError\");", script());

		// With no samples, silence starts at once, so the task keeps running until stopRecording
		// ends it.
		hear(new byte[0]);
		bridge.startRecording(4);
		// recognitionTask is set before startRecording returns, so no wait is needed here.
		assertNotNull(audio.recognitionTask);
		bridge.stopRecording();
		waitFor(() -> audio.recognitionTask == null);

		// Back closes the panel and clears its page
		home.onBackPressed();
		settle(PanelState.COLLAPSED);
		assertEquals("about:blank", web.getLastLoadedUrl());
		assertEquals(View.GONE, home.findViewById(R.id.iv_ac_home_mask).getVisibility());

		home.findViewById(R.id.iv_ac_home_rearrange).performClick();
		settle(PanelState.EXPANDED);
		bridge.handleLink(StubServer.BASE + "target/13", "今日天气");
		// The link is handled through posted main-looper work, so 200 ms of looper time lets it
		// run before the panel settles.
		ShadowLooper.idleMainLooper(200, MILLISECONDS);
		settle(PanelState.COLLAPSED);
		TargetActivity page = next(home, TargetActivity.class);
		assertEquals(StubServer.BASE + "target/13", shadowOf((WebView) page.findViewById(R.id.vewv_ac_target_webview)).getLastLoadedUrl());
		assertTrue(texts(page.getWindow().getDecorView()).contains("今日天气"));
	}

	private static JsonObject recognize(String fingerprint, int rate) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://www.audio-host.example/audioserver/client/recognize").openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		// The fingerprint needs no JSON escaping, because the regex that captured it allows only
		// letters, digits, '-' and '_'.
		out.write(("{\"fingerprint\":\"" + fingerprint + "\",\"rate\":" + rate + "}").getBytes("UTF-8"));
		out.close();
		// getInputStream throws an IOException for an error status, so a failing server shows up
		// as a test error and not as a parsed reply.
		JsonObject reply = JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), "UTF-8")).getAsJsonObject();
		connection.disconnect();
		return reply;
	}
}
