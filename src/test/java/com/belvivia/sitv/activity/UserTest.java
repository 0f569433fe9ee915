/*
 * Tests the account screens against the stub server held in server. Covered are the login and
 * register dialogs reached from Home's user button, the user centre with its info, cache and
 * logout entries, and the about page. Dialogs appear asynchronously, so the tests wait for them
 * with await. Feedback is read through message, which closes a MessageDialog, or through note,
 * which also checks that an AutoDismissDialog closes itself. After each successful action the
 * stub's stored user is inspected directly, so the result is checked both on screen and on the
 * server.
 */
package com.belvivia.sitv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvivia.sitv.AppTestBase;
import com.belvivia.sitv.R;
import com.belvivia.sitv.dialog.AutoDismissDialog;
import com.belvivia.sitv.dialog.ConfirmDialog;
import com.belvivia.sitv.dialog.LoginDialog;
import com.belvivia.sitv.dialog.MessageDialog;
import com.belvivia.sitv.dialog.RegisterDialog;
import com.belvivia.sitv.dialog.ScrollMessageDialog;
import com.belvivia.sitv.model.UserBean;
import com.belvivia.sitv.stub.StubServer;
import com.belvivia.sitv.util.JsonUtils;
import com.belvivia.sitv.util.SessionStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * User centre, login, register, user info, cache, about and logout.
 */
public class UserTest extends AppTestBase {

	/**
	 * The account that login enters with password 123456 and that userCentre logs in as; the stub
	 * knows it as the first user.
	 */
	private static final String	PHONE = "13800000001";

	/**
	 * Without a session the button opens the login dialog. After a session for another account is
	 * saved, the same button starts the user centre showing that account's nickname.
	 */
	@Test
	public void userButtonOpensUserCentreOrLogin() throws Exception {
		HomeActivity home = start(HomeActivity.class, new Intent());
		View user = home.findViewById(R.id.iv_ac_home_user);
		settle(() -> true);
		user.performClick();
		await(LoginDialog.class).dismiss();

		SessionStore.save(home, server.session("13800000002"));
		settle(() -> true);
		user.performClick();
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		UserCenterActivity center = next(home, UserCenterActivity.class);
		assertEquals("小红", text(center, R.id.tv_ac_user_center_nickname));
	}

	@Test
	public void login() throws Exception {
		LoginDialog login = loginDialog();
		View button = login.findViewById(R.id.b_dialog_login_login);
		// Ten digits is one short of a phone number and is rejected before the password is looked
		// at. A valid number with an empty password gets the next message.
		type(login, R.id.et_dialog_login_phone, "1380000000");
		button.performClick();
		assertEquals("请输入正确的手机号", message());
		type(login, R.id.et_dialog_login_phone, PHONE);
		button.performClick();
		assertEquals("请输入密码", message());

		login.findViewById(R.id.tv_dialog_login_register).performClick();
		RegisterDialog register = await(RegisterDialog.class);
		// mode 0 is registration and mode 1 a password change, told apart by the button text as
		// well.
		assertEquals(0, register.mode);
		assertEquals("注册", text(register, R.id.b_dialog_register));
		register.dismiss();
		login.findViewById(R.id.tv_dialog_login_forget_password).performClick();
		register = await(RegisterDialog.class);
		assertEquals(1, register.mode);
		assertEquals("确认修改", text(register, R.id.b_dialog_register));
		register.dismiss();

		type(login, R.id.et_dialog_login_password, "123456");
		button.performClick();
		// The note shows first; by then the dialog is closed and a session id is stored.
		assertEquals("登录成功", note());
		assertFalse(login.isShowing());
		assertNotNull(SessionStore.getSid(login.getContext()));
	}

	@Test
	public void register() throws Exception {
		LoginDialog login = loginDialog();
		login.findViewById(R.id.tv_dialog_login_register).performClick();
		RegisterDialog register = await(RegisterDialog.class);
		TextView send = (TextView) register.findViewById(R.id.tv_dialog_register_verification);
		// Sending a code checks the phone first, so with an empty field nothing is sent.
		send.performClick();
		assertEquals("请输入正确的手机号", message());
		type(register, R.id.et_dialog_register_phone, "13912345678");
		type(register, R.id.et_dialog_register_password, "abc123");
		send.performClick();
		// Right after the click the button shows the sending text and is disabled. It counts down
		// once the request returns, and after 60 s it shows the retry text and is enabled again.
		assertEquals("发送中...", send.getText().toString());
		assertFalse(send.isEnabled());
		waitFor(() -> send.getText().toString().endsWith("秒后重新发送"));
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals("重新获取", send.getText().toString());
		assertTrue(send.isEnabled());

		settle(() -> true);
		View submit = register.findViewById(R.id.b_dialog_register);
		// Submitting without a code is refused. With the code the stub generated for the phone,
		// registration succeeds, logs in, closes both dialogs and stores the chosen password on
		// the server.
		submit.performClick();
		assertEquals("请输入验证码", message());
		type(register, R.id.et_dialog_register_verification, server.code("13912345678"));
		submit.performClick();
		assertEquals("注册成功已自动登录", note());
		assertFalse(register.isShowing());
		assertFalse(login.isShowing());
		assertNotNull(SessionStore.getSid(login.getContext()));
		assertEquals("abc123", server.user("13912345678").password);
	}

	@Test
	public void forgotPasswordResetsAndLogsIn() throws Exception {
		LoginDialog login = loginDialog();
		login.findViewById(R.id.tv_dialog_login_forget_password).performClick();
		RegisterDialog register = await(RegisterDialog.class);
		type(register, R.id.et_dialog_register_phone, "13800000002");
		// changePassword expects the phone already in the field, so it is typed here first.
		changePassword(register, "13800000002", "000000");
		assertEquals("修改成功已自动登录", note());
		assertFalse(login.isShowing());
		assertEquals("000000", server.user("13800000002").password);
	}

	@Test
	public void serverErrorsReachTheUser() throws Exception {
		LoginDialog login = loginDialog();
		type(login, R.id.et_dialog_login_phone, PHONE);
		type(login, R.id.et_dialog_login_password, "654321");
		// A wrong password reports the server's error, keeps the dialog open and stores no
		// session.
		login.findViewById(R.id.b_dialog_login_login).performClick();
		assertEquals("手机号或密码错误", message());
		assertTrue(login.isShowing());
		assertNull(SessionStore.getSid(login.getContext()));

		login.findViewById(R.id.tv_dialog_login_register).performClick();
		RegisterDialog register = await(RegisterDialog.class);
		type(register, R.id.et_dialog_register_phone, "13912345678");
		type(register, R.id.et_dialog_register_password, "abc123");
		// With the server stopped the code request fails: the network message shows and the button
		// returns at once to its retry state instead of counting down.
		server.stop();
		settle(() -> true);
		TextView send = (TextView) register.findViewById(R.id.tv_dialog_register_verification);
		send.performClick();
		assertEquals("网络或服务器错误", message());
		assertEquals("重新获取", send.getText().toString());
		assertTrue(send.isEnabled());
	}

	@Test
	public void userInfo() throws Exception {
		UserCenterActivity center = userCentre();
		center.findViewById(R.id.tv_ac_user_center_user_information).performClick();
		// Kept so the result of UserInfoActivity can be delivered back to the user centre later.
		Intent opened = shadowOf(center).peekNextStartedActivityForResult().intent;
		UserInfoActivity info = next(center, UserInfoActivity.class);
		assertEquals(PHONE, text(info, R.id.tv_ac_user_information_bind_phone));
		assertEquals("小明", text(info, R.id.et_ac_user_information_nickname));
		// Save is clickable only while something differs from the loaded profile.
		assertFalse(info.saveButton.isClickable());

		// Sixteen characters enable save but are refused on submit; fifteen, used below, is the
		// longest accepted.
		info.nicknameEdit.setText("一二三四五六七八九十一二三四五六");
		assertTrue(info.saveButton.isClickable());
		info.saveButton.performClick();
		assertEquals("昵称请不要超过15个字符", message());
		// Restoring the original nickname makes save unclickable again.
		info.nicknameEdit.setText("小明");
		assertFalse(info.saveButton.isClickable());

		Uri photo = Uri.parse("content://media/external/images/media/7");
		// The picked URI must resolve to real image bytes through the content resolver, so a small
		// PNG is registered for it.
		shadowOf(info.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png()));
		ShadowActivity.IntentForResult album = pickPhoto(info, R.id.tv_pw_select_picture_photo_album);
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(photo));
		// A new avatar alone enables save. The camera result arrives as a bitmap in the "data"
		// extra instead of as a URI.
		assertTrue(info.saveButton.isClickable());
		info.nicknameEdit.setText("小明");
		ShadowActivity.IntentForResult camera = pickPhoto(info, R.id.tv_pw_select_picture_take_photo);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Bitmap shot = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		assertTrue(info.saveButton.isClickable());

		// Exactly fifteen characters, the limit, which the save accepts.
		info.nicknameEdit.setText("一二三四五六七八九十一二三四五");
		info.saveButton.performClick();
		assertEquals("保存成功", note());
		StubServer.User saved = server.user(PHONE);
		assertEquals("一二三四五六七八九十一二三四五", saved.user);
		// The stub stores the uploaded avatar under an avatar/ path. Save goes unclickable because
		// nothing differs any more.
		assertTrue(saved.icon.startsWith("avatar/"));
		assertFalse(info.saveButton.isClickable());
		// Hands the info screen's result to the user centre by hand, after which the centre shows
		// the new nickname.
		shadowOf(center).receiveResult(opened, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		assertEquals(saved.user, text(center, R.id.tv_ac_user_center_nickname));

		settle(() -> true);
		info.findViewById(R.id.tv_ac_user_information_modify_password).performClick();
		RegisterDialog register = await(RegisterDialog.class);
		// Opened from the info screen, the dialog is in password mode with the phone filled in and
		// locked. The note lacks the auto-login wording of the forgot-password path.
		assertEquals(1, register.mode);
		assertEquals(PHONE, text(register, R.id.et_dialog_register_phone));
		assertFalse(register.findViewById(R.id.et_dialog_register_phone).isEnabled());
		changePassword(register, PHONE, "888888");
		assertEquals("修改成功", note());
		assertEquals("888888", server.user(PHONE).password);
	}

	@Test
	public void clearCache() throws Exception {
		UserCenterActivity center = userCentre();
		File internal = center.getCacheDir(), external = center.getExternalCacheDir();
		// Both cache dirs are emptied first so the sizes below are exact; the dirs themselves are
		// kept.
		for (File dir : Arrays.asList(internal, external)) {
			for (File file : dir.listFiles()) {
				UserCenterActivity.deleteRecursively(file);
			}
		}
		View clear = center.findViewById(R.id.tv_ac_user_center_clear_cache);
		clear.performClick();
		// With no cache the button shows only a note, never a confirm dialog.
		assertEquals("暂无缓存", note());

		fill(new File(internal, "a.bin"), 1);
		clear.performClick();
		ConfirmDialog confirm = await(ConfirmDialog.class);
		// A single byte is still shown as 0.01M, not 0.00M.
		assertEquals(Arrays.asList("清除缓存：0.01M", "取消", "清除"), texts(confirm.getWindow().getDecorView()));
		click(confirm, "取消");
		assertFalse(confirm.isShowing());

		// 1 + (3 MiB − 1) + 2 MiB is exactly 5 MiB across both dirs, shown as 5.00M. Clearing
		// removes nested dirs and external files but keeps the internal cache dir itself.
		fill(new File(internal, "images/b.bin"), 3 * 1024 * 1024 - 1);
		fill(new File(external, "c.bin"), 2 * 1024 * 1024);
		clear.performClick();
		confirm = await(ConfirmDialog.class);
		assertEquals("清除缓存：5.00M", texts(confirm.getWindow().getDecorView()).get(0));
		click(confirm, "清除");
		assertEquals("清除成功", text(await(AutoDismissDialog.class), R.id.dialog_auto_content));
		assertFalse(new File(internal, "images").exists());
		assertFalse(new File(external, "c.bin").exists());
		assertTrue(internal.isDirectory());
		// asked again while that note still shows
		clear.performClick();
		assertEquals("暂无缓存", note());
	}

	@Test
	public void aboutUs() throws Exception {
		AboutUsActivity about = start(AboutUsActivity.class, new Intent());
		// The version name comes from the app's package info.
		assertEquals("版本 1.1.0", text(about, R.id.tv_ac_about_us_version_name));
		about.findViewById(R.id.b_ac_about_us_update_log).performClick();
		ScrollMessageDialog log = await(ScrollMessageDialog.class);
		assertEquals("1. 识别更快\n2. 新增聊天球\n3. 修复已知问题", text(log, R.id.tv_dialog_scroll_message));
		log.dismiss();

		settle(() -> true);
		View check = about.findViewById(R.id.b_ac_about_us_check_new_version);
		// The stub offers 1.2.0, and confirming starts an ACTION_VIEW intent for its download
		// link.
		check.performClick();
		ConfirmDialog confirm = await(ConfirmDialog.class);
		assertEquals("发现新版本：1.2.0\n是否要更新？", texts(confirm.getWindow().getDecorView()).get(0));
		click(confirm, "确定");
		Intent link = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(StubServer.BASE + "download/sitv-1.2.0.apk", link.getDataString());
		confirm.dismiss();

		// the server's version code equal to the app's offers nothing
		shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName()).versionCode = 12;
		settle(() -> true);
		check.performClick();
		assertEquals("当前已是最新版本", note());
	}

	@Test
	public void logout() throws Exception {
		UserCenterActivity center = userCentre();
		View exit = center.findViewById(R.id.b_ac_user_center_exit_login);
		// Cancel leaves the screen open. Confirming finishes the user centre and clears the stored
		// session.
		exit.performClick();
		ConfirmDialog confirm = await(ConfirmDialog.class);
		assertEquals(Arrays.asList("确认退出么？", "取消", "确认退出"), texts(confirm.getWindow().getDecorView()));
		click(confirm, "取消");
		assertFalse(center.isFinishing());

		exit.performClick();
		click(await(ConfirmDialog.class), "确认退出");
		waitFor(() -> center.isFinishing());
		assertNull(SessionStore.getSid(center));
	}

	/** The user centre of the logged-in first user, as Home opens it (no avatar to load). */
	private UserCenterActivity userCentre() {
		SessionStore.save(RuntimeEnvironment.getApplication(), server.session(PHONE));
		// The bean carries only account and nickname, matching what the centre is expected to show
		// for PHONE.
		UserBean user = JsonUtils.fromJson("{\"account\":\"" + PHONE + "\",\"user\":\"小明\"}", UserBean.class);
		return start(UserCenterActivity.class, new Intent().putExtra("userBean", user));
	}

	/** The login dialog that Home's user button opens when nobody is logged in. */
	private static LoginDialog loginDialog() throws Exception {
		HomeActivity home = start(HomeActivity.class, new Intent());
		settle(() -> true);
		home.findViewById(R.id.iv_ac_home_user).performClick();
		return await(LoginDialog.class);
	}

	/** Enters the new password, asks for a code and submits the code that the server sent. */
	private void changePassword(RegisterDialog register, final String phone, String password) throws Exception {
		type(register, R.id.et_dialog_register_password, password);
		register.findViewById(R.id.tv_dialog_register_verification).performClick();
		// Waits until the stub holds a code for this phone, so the code typed below is never null.
		waitFor(() -> server.code(phone) != null);
		settle(() -> true);
		type(register, R.id.et_dialog_register_verification, server.code(phone));
		register.findViewById(R.id.b_dialog_register).performClick();
	}

	/**
	 * Opens the avatar popup, taps one of its choices and checks that the popup closes. Returns
	 * the intent the choice started for a result, which the caller answers with receiveResult.
	 */
	private static ShadowActivity.IntentForResult pickPhoto(UserInfoActivity info, int choice) {
		info.findViewById(R.id.rl_ac_user_information_image_set).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(choice).performClick();
		assertFalse(popup.isShowing());
		return shadowOf(info).getNextStartedActivityForResult();
	}

	private static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank 40×40 RGB image encoded as PNG with the JDK's ImageIO.
		ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/**
	 * Creates the parent dirs and sets the file's length without writing data, so the sizes add up
	 * exactly.
	 */
	private static void fill(File file, long length) throws Exception {
		file.getParentFile().mkdirs();
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		raf.setLength(length);
		raf.close();
	}

	/**
	 * Polls through waitFor until a dialog of the type is showing, then looks it up again because
	 * the lambda cannot return it.
	 */
	private static <T extends Dialog> T await(final Class<T> type) throws Exception {
		waitFor(() -> shown(type) != null);
		return shown(type);
	}

	/** The text of the message dialog that shows, which is then closed. */
	private static String message() throws Exception {
		MessageDialog dialog = await(MessageDialog.class);
		// Dismissed before reading; its views still hold the text.
		dialog.dismiss();
		return text(dialog, R.id.tv_dialog_message_message);
	}

	/** The text of the short note that shows, after which it closes itself. */
	private static String note() throws Exception {
		AutoDismissDialog dialog = await(AutoDismissDialog.class);
		String text = text(dialog, R.id.dialog_auto_content);
		// One second of idling must be enough for the note to close itself, or the assert fails.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(dialog.isShowing());
		return text;
	}

	private static String text(Object owner, int id) {
		// Any owner that is not an Activity is cast to Dialog, and the view must be a TextView.
		View view = owner instanceof Activity ? ((Activity) owner).findViewById(id) : ((Dialog) owner).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	private static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	private static void click(Dialog dialog, String text) {
		View view = find(dialog.getWindow().getDecorView(), text);
		// The text doubles as the failure message, naming the label that was not found.
		assertNotNull(text, view);
		view.performClick();
	}

	/**
	 * Searches depth-first in child order and returns the first TextView, buttons included, whose
	 * whole text equals text; returns null when there is none.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
