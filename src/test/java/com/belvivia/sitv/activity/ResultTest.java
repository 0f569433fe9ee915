/*
 * Drives ResultActivity for a programme served by StubServer: its targets dialog and carousel,
 * result paging, likes, comments, and the polled chat that fills the tag cloud. open builds the
 * activity through a kept ActivityController, so tests can pause, resume or destroy that same
 * instance. Actions that need a session are tried first without a sid, expecting a LoginDialog and
 * no change on the server, then again after login stores a sid from server.session. Assertions
 * check both what the screen shows and what StubServer recorded.
 */
package com.belvivia.sitv.activity;

import static java.util.Arrays.asList;
import static java.util.Collections.frequency;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.a.a.e;
import com.belvivia.sitv.AppTestBase;
import com.belvivia.sitv.R;
import com.belvivia.sitv.dialog.ActiveTargetDialog;
import com.belvivia.sitv.dialog.CommentDialog;
import com.belvivia.sitv.dialog.LoginDialog;
import com.belvivia.sitv.dialog.MessageDialog;
import com.belvivia.sitv.stub.StubServer;
import com.belvivia.sitv.util.SessionStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ResultTest extends AppTestBase {

	private ActivityController<ResultActivity> controller;
	private ResultActivity result;

	private void open(int programme) throws Exception {
		// StubServer builds the audioAddress for the given programme number, and ResultActivity
		// loads from it when created.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class);
		intent.putExtra("audioAddress", StubServer.resultAddress(programme));
		controller = Robolectric.buildActivity(ResultActivity.class, intent).setup();
		result = controller.get();
		// settle also waits for HttpTask to be idle, so the test's next request is not made while
		// the detail load is still running.
		settle(() -> result.audioDetail != null);
	}

	private void login(String account) {
		SessionStore.save(result, server.session(account));
	}

	private void flip() {
		result.findViewById(R.id.fl_ac_audio_change_view).performClick();
		// The flip animates, and idling one second of looper time lets it complete before
		// visibility is checked.
		ShadowLooper.idleMainLooper(1, SECONDS);
	}

	private String webUrl(TargetActivity page) {
		return shadowOf((WebView) page.findViewById(R.id.vewv_ac_target_webview)).getLastLoadedUrl();
	}

	@Test
	public void showsProgrammeAndTargetsAndOpensThem() throws Exception {
		open(1);
		assertTrue(texts(result.getWindow().getDecorView()).containsAll(asList("星光大舞台", "2条评论")));
		ActiveTargetDialog active = shown(ActiveTargetDialog.class);
		// The targets dialog shows on open with the active target's title and count, and clicking
		// it opens that target's page.
		assertEquals(asList("竞猜本期冠军", "938"), texts(active.getWindow().getDecorView()));
		active.findViewById(R.id.sl_dialog_active_target).performClick();
		assertEquals(StubServer.BASE + "target/2", webUrl(next(result, TargetActivity.class)));
		active.findViewById(R.id.iv_dialog_active_target_dismiss).performClick();
		// the page scrolls under a finger that no child takes
		long now = android.os.SystemClock.uptimeMillis();
		// A true return for a down event means the scroll view claims the gesture.
		assertTrue(result.zoomScrollView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0)));

		// A flip swaps the tag sphere for the bottom panel that describes the selected result.
		flip();
		assertEquals(View.VISIBLE, result.bottomPanel.getVisibility());
		assertEquals(View.GONE, result.sphereContainer.getVisibility());
		assertEquals(asList("为你喜爱的歌手投票", "第一轮投票进行中", "3019", "查看详情", "投票", "综艺频道"), texts(result.bottomPanel));
		e carousel = result.refreshCarousel.getRefreshableView();
		// Ten children match the ten results of the first page.
		assertEquals(10, carousel.getChildCount());
		// Selecting index 2 updates the bottom panel to that result without a click.
		carousel.setSelection(2);
		assertEquals(asList("歌手档案：林小雨", "出道十年的民谣歌手", "3857", "查看详情", "资料", "综艺频道"), texts(result.bottomPanel));
		carousel.getChildAt(2).performClick();
		TargetActivity page = next(result, TargetActivity.class);
		assertEquals(StubServer.BASE + "target/3", webUrl(page));
		assertTrue(texts(page.getWindow().getDecorView()).contains("歌手档案：林小雨"));

		// a target that needs the session asks to log in first, then carries the sid
		carousel.getChildAt(0).performClick();
		settle(() -> shown(LoginDialog.class) != null);
		assertNull(shadowOf(result).getNextStartedActivity());
		shown(LoginDialog.class).dismiss();
		login("13800000001");
		carousel.getChildAt(0).performClick();
		settle(() -> shadowOf(result).peekNextStartedActivity() != null);
		assertEquals(StubServer.BASE + "target/1?sid=" + SessionStore.getSid(result), webUrl(next(result, TargetActivity.class)));
	}

	@Test
	public void pagingEndsOnShortPageAndRefreshStartsOver() throws Exception {
		open(1);
		assertEquals(10, result.results.size());
		assertFalse(result.noMorePages);
		// The second page adds two results, fewer than a full page, so noMorePages is set.
		result.onPullUpToRefresh(result.refreshCarousel);
		settle(() -> result.results.size() == 12);
		assertEquals("幸运抽奖", result.results.get(11).getName());
		assertTrue(result.noMorePages);
		// With noMorePages set, a further pull only ends the refresh, and the count stays at 12.
		result.onPullUpToRefresh(result.refreshCarousel);
		settle(() -> !result.refreshCarousel.isRefreshing());
		assertEquals(12, result.results.size());
		// Pulling down reloads the first page and clears noMorePages.
		result.onPullDownToRefresh(result.refreshCarousel);
		settle(() -> result.results.size() == 10);
		assertFalse(result.noMorePages);

		// a first page that is already short ends the paging at once
		controller.destroy();
		open(2);
		// Programme 2 has six results, already fewer than the ten of a full page.
		assertEquals(6, result.results.size());
		assertTrue(result.noMorePages);
	}

	@Test
	public void likeTogglesOnTheServer() throws Exception {
		open(1);
		// The cast gives access to the box's text, which shows the like count.
		TextView like = (TextView) result.likeCheckBox;
		like.performClick();
		settle(() -> shown(LoginDialog.class) != null);
		// Without a session, neither the checked state nor the count changes.
		assertFalse(result.likeCheckBox.isChecked());
		assertEquals("1", like.getText().toString());
		shown(LoginDialog.class).dismiss();

		login("13800000001");
		like.performClick();
		// After login each click toggles both the local state and StubServer's like set: the count
		// goes from 1 to 2 and back to 1.
		settle(() -> result.likeCheckBox.isChecked());
		assertEquals("2", like.getText().toString());
		assertTrue(server.likes(1).contains("13800000001"));
		like.performClick();
		settle(() -> !result.likeCheckBox.isChecked());
		assertEquals("1", like.getText().toString());
		assertFalse(server.likes(1).contains("13800000001"));
	}

	@Test
	public void commentsShowAndNewCommentRefreshesThem() throws Exception {
		open(1);
		View panel = result.findViewById(R.id.rl_ac_audio_tabview);
		// The comments panel loads asynchronously, and the newest comment is listed first, as the
		// index comparison checks.
		result.findViewById(R.id.fl_ac_audio_head).performClick();
		settle(() -> panel.getVisibility() == View.VISIBLE && texts(panel).contains("期待下期节目"));
		List<String> shown = texts(panel);
		assertTrue(shown.indexOf("期待下期节目") < shown.indexOf("林小雨唱得太好了！"));
		ViewPager pager = (ViewPager) result.findViewById(R.id.vp_ac_result_comment);
		// Page 1 of the comment pager holds the programme description, and one idle lets the pager
		// lay out that page.
		pager.setCurrentItem(1, false);
		ShadowLooper.idleMainLooper();
		assertTrue(texts(panel).contains("周末晚间综艺，歌手同台竞演，观众可实时投票、竞猜和聊天。"));
		pager.setCurrentItem(0, false);

		View leave = result.findViewById(R.id.tv_ac_audio_leave_comment);
		leave.performClick();
		settle(() -> shown(LoginDialog.class) != null);
		assertNull(shown(CommentDialog.class));
		shown(LoginDialog.class).dismiss();
		login("13800000002");
		leave.performClick();
		settle(() -> shown(CommentDialog.class) != null);
		CommentDialog comment = shown(CommentDialog.class);
		View send = comment.findViewById(R.id.iv_dialog_print_comment_send);
		send.performClick();
		// An empty comment is refused before anything is sent, so the server still holds two
		// comments.
		assertEquals(asList("评论内容不能为空", "确定"), texts(shown(MessageDialog.class).getWindow().getDecorView()));
		shown(MessageDialog.class).dismiss();
		assertEquals(2, server.comments(1).size());

		((EditText) comment.findViewById(R.id.et_dialog_print_comment_text)).setText("冠军实至名归");
		send.performClick();
		settle(() -> !comment.isShowing());
		// The new comment is stored third on the server, but after the reload it is shown at the
		// top of the panel.
		assertEquals("冠军实至名归", server.comments(1).get(2).content);
		settle(() -> texts(panel).contains("冠军实至名归"));
		shown = texts(panel);
		assertTrue(shown.indexOf("冠军实至名归") < shown.indexOf("期待下期节目"));
		result.findViewById(R.id.iv_ac_audio_hide_comment).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		// Once the panel is hidden, the main screen shows the comment count as three.
		assertTrue(texts(result.getWindow().getDecorView()).contains("3条评论"));
	}

	@Test
	public void chatPollsAndPausesWithScreenCloudAndFlip() throws Exception {
		open(1);
		shown(ActiveTargetDialog.class).findViewById(R.id.iv_dialog_active_target_dismiss).performClick();
		// The first poll fills the count and the cloud with the three existing chats.
		settle(() -> "3".equals(result.chatCountView.getText().toString()));
		assertEquals(asList("好听", "冠军是谁", "加油"), texts(result.tagCloud));

		chat("13800000002", "第二轮开始了");
		// Looper time moves to 4.9 s, just short of the five-second poll. The real sleep and an
		// idle then let any stray request finish, and the new chat must still be missing. The last
		// 100 ms triggers the poll.
		ShadowLooper.idleMainLooper(4900, MILLISECONDS);
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals(3, texts(result.tagCloud).size());
		ShadowLooper.idleMainLooper(100, MILLISECONDS);
		settle(() -> "4".equals(result.chatCountView.getText().toString()));
		assertEquals("第二轮开始了", texts(result.tagCloud).get(3));

		// a touch on the sphere, the screen going away and the targets panel each hold the polling
		long now = android.os.SystemClock.uptimeMillis();
		// The pending message 1 on autoPlayHandler is what the checks below track: a finger down
		// removes it and lifting the finger posts it again.
		result.tagCloud.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(result.autoPlayHandler.hasMessages(1));
		result.tagCloud.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(result.autoPlayHandler.hasMessages(1));
		controller.pause();
		assertFalse(result.autoPlayHandler.hasMessages(1));
		controller.resume();
		assertTrue(result.autoPlayHandler.hasMessages(1));
		// Flipping to the targets panel holds the poll, and flipping back restarts it, which the
		// next chat raising the count to 5 confirms.
		flip();
		assertFalse(result.autoPlayHandler.hasMessages(1));
		flip();
		assertEquals(View.VISIBLE, result.sphereContainer.getVisibility());
		assertEquals(View.GONE, result.bottomPanel.getVisibility());
		chat("13800000001", "好期待");
		ShadowLooper.idleMainLooper(5, SECONDS);
		settle(() -> "5".equals(result.chatCountView.getText().toString()));

		login("13800000001");
		EditText input = (EditText) result.findViewById(R.id.et_ac_result_chat);
		input.setText("周明加油");
		result.findViewById(R.id.b_ac_result_chat_send).performClick();
		// The input is cleared once sending completes, and the message is then the last tag in the
		// cloud and the last chat on the server.
		settle(() -> input.getText().length() == 0);
		List<String> tags = texts(result.tagCloud);
		assertEquals("周明加油", tags.get(tags.size() - 1));
		assertEquals("周明加油", server.chats(1).get(server.chats(1).size() - 1).message);
		// the next poll does not hand the user's own message back
		ShadowLooper.idleMainLooper(5, SECONDS);
		// Waiting until the next poll is scheduled again means the previous poll has finished.
		settle(() -> result.autoPlayHandler.hasMessages(1));
		assertEquals(1, frequency(texts(result.tagCloud), "周明加油"));
		assertEquals("5", result.chatCountView.getText().toString());
	}

	/** Another viewer chats. */
	private void chat(String account, String message) throws Exception {
		// Posts as another account straight to StubServer, bypassing the activity, so the activity
		// can only learn of the message by polling.
		HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.BASE + "audio/1/chat?sid=" + server.session(account)).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(("{\"message\":\"" + message + "\"}").getBytes("UTF-8"));
		out.close();
		// A 200 confirms the server stored the message before the test advances the looper clock.
		assertEquals(200, connection.getResponseCode());
		connection.disconnect();
	}
}
