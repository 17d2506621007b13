/*
 * Robolectric tests of login, registration, password recovery and the gift list, run against the
 * local backend that AppTestBase reaches through HTTP proxy properties. Each test starts
 * activities, fills fields through small helpers and clicks. It then checks the latest toast,
 * dialogs, started intents and the app's shared preferences, which are cleared before every test.
 * Network failures are simulated three ways: no active network, proxy port 1 with nothing
 * listening, and a socket that accepts but never answers so the request retries. pointAtBackend
 * then restores the backend.
 */
package cn.lorvaria.yinyangbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.sohu.cyan.android.sdk.api.CyanSdk;

import cn.lorvaria.dutyofhonorbox.R;

public class AccountTest extends AppTestBase {
	SharedPreferences prefs;

	@Before
	public void clearPrefs() {
		// Mode 0 is MODE_PRIVATE; commit writes synchronously so the activity never reads an
		// earlier test's values.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("yinyangbox", 0);
		prefs.edit().clear().commit();
	}

	static void type(Activity a, int id, String text) {
		TextView v = a.findViewById(id);
		v.requestFocus();
		v.setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void check(Activity a, int id) {
		((CheckBox) a.findViewById(id)).setChecked(true);
	}

	/** Turns the active network off (null) or back on. */
	static NetworkInfo offline(NetworkInfo restore) {
		// The Robolectric shadow lets a test replace the active network; returning the old info
		// lets the caller switch it back.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo was = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(restore);
		return was;
	}

	LoginActivity login(String name, String pwd, boolean remember) {
		// When remember is false both boxes keep their layout default, which the remembering test
		// expects to leave the flags false.
		LoginActivity a = start(LoginActivity.class, intent(LoginActivity.class));
		type(a, R.id.usermanage_username, name);
		type(a, R.id.usermanage_passwd, pwd);
		if (remember) {
			check(a, R.id.check_rememberpwd);
			check(a, R.id.check_autologin);
		}
		click(a, R.id.usermanage_btn_login);
		return a;
	}

	@Test
	public void loginErrors() throws Exception {
		// An empty username with a non-empty password shows the username message first.
		LoginActivity a = login("", "x", false);
		assertEquals("用户名不能为空！", toast());
		type(a, R.id.usermanage_username, "tester");
		type(a, R.id.usermanage_passwd, "");
		click(a, R.id.usermanage_btn_login);
		assertEquals("密码不能为空！", toast());
		// Field checks fail before any progress dialog opens.
		assertNull(ShadowDialog.getLatestDialog());
		// With no active network the activity refuses locally and shows the network message.
		NetworkInfo on = offline(null);
		type(a, R.id.usermanage_passwd, "secret1");
		click(a, R.id.usermanage_btn_login);
		assertEquals("请检查网络是否正常,登录失败", toast());
		offline(on);
		// A wrong password reaches the backend and is rejected: the activity stays open and no uid
		// is stored.
		type(a, R.id.usermanage_passwd, "bad");
		click(a, R.id.usermanage_btn_login);
		waitFor(() -> "用户名或密码错误".equals(toast()));
		assertFalse(a.isFinishing());
		assertEquals(-1, prefs.getInt("uid", -1));
		// A refused connection must show the network message and close the progress dialog.
		System.setProperty("http.proxyPort", "1");
		click(a, R.id.usermanage_btn_login);
		waitFor(() -> "请检查网络是否正常,登录失败".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The socket listens but never replies, so the request times out and retries; the try
		// block closes the socket once a retry is counted.
		try (ServerSocket silent = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			click(a, R.id.usermanage_btn_login);
			waitFor(AppTestBase::retried);
		}
		pointAtBackend();
		// Clicked without idling the looper, then its progress dialog is cancelled; a following
		// normal login must still finish the activity.
		a.findViewById(R.id.usermanage_btn_login).performClick();
		ShadowDialog.getLatestDialog().cancel();
		type(a, R.id.usermanage_passwd, "secret1");
		click(a, R.id.usermanage_btn_login);
		waitFor(a::isFinishing);
	}

	@Test
	public void loginStoresUserAndRemembers() {
		// A one-element array lets the anonymous receiver set a flag the test reads afterwards.
		boolean[] got = new boolean[1];
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				got[0] = true;
			}
		}, new IntentFilter("cn.lorvaria.LOGIN"));
		LoginActivity a = login("tester", "secret1", false);
		waitFor(a::isFinishing);
		assertEquals("登录成功", toast());
		assertTrue(got[0]);
		assertEquals(1, prefs.getInt("uid", -1));
		assertEquals("tester", prefs.getString("userName", ""));
		// Defaults of true make any stored true flag, or any stored password, fail this check.
		assertFalse(prefs.getBoolean("isRemember", true) || prefs.getBoolean("isAutoLogin", true) || prefs.contains("password"));
		// The SDK singleton's account refer id carries the uid as a string.
		assertEquals("1", CyanSdk.getInstance(a).account.isv_refer_id);
		a = login("tester", "secret1", true);
		waitFor(a::isFinishing);
		assertTrue(prefs.getBoolean("isRemember", false) && prefs.getBoolean("isAutoLogin", false));
		// A fresh login screen fills both fields from what the remembered login stored.
		a = start(LoginActivity.class, intent(LoginActivity.class));
		assertEquals("tester", text(a, R.id.usermanage_username));
		assertEquals("secret1", text(a, R.id.usermanage_passwd));
	}

	@Test
	public void registerFromLogin() {
		LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class));
		click(login, R.id.usermanage_btn_reg);
		// Registration is started for result; the same intent starts the page and later delivers
		// its result back.
		Intent ask = shadowOf(login).getNextStartedActivityForResult().intent;
		UserRegistPage reg = start(UserRegistPage.class, ask);
		// Each row holds username, password, email and expected toast, ordered so each check fails
		// only after the earlier fields pass; the last row is all valid but the agreement is
		// unchecked.
		String[][] steps = { { "", "", "", "用户名不能为空！" }, { "neo", "", "", "密码不能为空！" },
				{ "neo", "pw9", "", "邮箱不能为空！" }, { "neo", "pw9", "neo@", "邮箱输入不正确!" },
				{ "neo", "pw9", "neo@example.com", "请先同意注册协议" } };
		for (String[] s : steps) {
			type(reg, R.id.et_regist_username, s[0]);
			type(reg, R.id.et_regist_password, s[1]);
			type(reg, R.id.et_regist_email, s[2]);
			click(reg, R.id.btn_regist_submit);
			assertEquals(s[3], toast());
		}
		click(reg, R.id.tv_regist_agree);
		Intent agree = next(reg);
		// A fresh agreement page for each button, since either button finishes the page.
		for (int id : new int[] { R.id.btn_reg_contic, R.id.btn_registagreen_back }) {
			UserRegistAgreePage p = start(UserRegistAgreePage.class, agree);
			assertTrue(text(p, R.id.tv_login_regagreen).contains("服务条款的确认和接纳"));
			click(p, id);
			assertTrue(p.isFinishing());
		}
		check(reg, R.id.cb_regist_agree);
		type(reg, R.id.et_regist_username, "alice");
		// Only the username changes; password and email stay from the last row, and the backend
		// reports the name as taken.
		click(reg, R.id.btn_regist_submit);
		waitFor(() -> "用户名已存在".equals(toast()));
		assertFalse(reg.isFinishing());
		type(reg, R.id.et_regist_username, "neo");
		click(reg, R.id.btn_regist_submit);
		waitFor(reg::isFinishing);
		assertEquals("注册成功", toast());
		ShadowActivity r = shadowOf(reg);
		// The finished page's result code and intent are fed back to login, which fills its fields
		// from them.
		shadowOf(login).receiveResult(ask, r.getResultCode(), r.getResultIntent());
		assertEquals("neo", text(login, R.id.usermanage_username));
		assertEquals("pw9", text(login, R.id.usermanage_passwd));
	}

	@Test
	public void returnPassword() throws Exception {
		LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class));
		click(login, R.id.tv_login_fogatepwd);
		UserReturnPwdPage p = start(UserReturnPwdPage.class, next(login));
		String[][] steps = { { "", "注册邮箱不能为空！" }, { "bob@", "注册邮箱输入不正确!" } };
		for (String[] s : steps) {
			type(p, R.id.usermanage_username_returnpwd, s[0]);
			click(p, R.id.btn_login_returnpwd_submit);
			assertEquals(s[1], toast());
		}
		// Recovery follows the login pattern: local checks, no network, unknown email, refused and
		// unanswered proxies, then a cancelled dialog before success.
		NetworkInfo on = offline(null);
		type(p, R.id.usermanage_username_returnpwd, "bob@example.com");
		click(p, R.id.btn_login_returnpwd_submit);
		assertEquals("请检查网络是否正常,密码找回失败", toast());
		offline(on);
		type(p, R.id.usermanage_username_returnpwd, "nobody@example.com");
		click(p, R.id.btn_login_returnpwd_submit);
		waitFor(() -> "该邮箱未注册".equals(toast()));
		assertFalse(p.isFinishing());
		System.setProperty("http.proxyPort", "1");
		click(p, R.id.btn_login_returnpwd_submit);
		waitFor(() -> "请检查网络是否正常,密码找回失败".equals(toast()));
		try (ServerSocket silent = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			click(p, R.id.btn_login_returnpwd_submit);
			waitFor(AppTestBase::retried);
		}
		pointAtBackend();
		type(p, R.id.usermanage_username_returnpwd, "bob@example.com");
		p.findViewById(R.id.btn_login_returnpwd_submit).performClick();
		ShadowDialog.getLatestDialog().cancel();
		click(p, R.id.btn_login_returnpwd_submit);
		waitFor(p::isFinishing);
		assertEquals("密码已发送到您的邮箱", toast());
	}

	@Test
	public void myGifts() {
		// Uid 1 has two gifts, and row 1 is the second; uid 2 has none, so the empty view shows.
		prefs.edit().putInt("uid", 1).commit();
		MyGiftActivity a = start(MyGiftActivity.class, intent(MyGiftActivity.class));
		ListView lv = a.findViewById(R.id.lv_gift);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());
		assertFalse(shown(a.findViewById(R.id.tv_gift_empty)));
		// Builds the row straight from the adapter to read its text without laying out the list.
		android.view.View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("月卡礼包", ((TextView) row.findViewById(R.id.tv_gift_name)).getText().toString());
		assertEquals("YK-2026-0002", ((TextView) row.findViewById(R.id.tv_gift_code)).getText().toString());
		prefs.edit().putInt("uid", 2).commit();
		MyGiftActivity b = start(MyGiftActivity.class, intent(MyGiftActivity.class));
		waitFor(() -> ((ListView) b.findViewById(R.id.lv_gift)).getAdapter() != null);
		assertTrue(shown(b.findViewById(R.id.tv_gift_empty)));
	}
}
