/*
 * Robolectric tests for MainPage: banner auto-scroll, the guide entries, search, the popup menu,
 * channel-dependent entries and double back to exit. The menu covers share, collection, login,
 * feedback and update. A queue listener records every request URL as queued or finished, so
 * launchAll can wait until all start-up requests are done. Channel and version are changed in the
 * package info that the shadow package manager returns, and the After method restores the default
 * channel and clears the feedback property.
 */
package cn.lorvaria.yinyangbox;

import static android.os.Looper.getMainLooper;
import static com.android.volley.RequestQueue.RequestEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.util.AppManager;
import cn.lorvaria.yinyangbox.view.BadgeView;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

public class MainPageTest extends AppTestBase {
	static final String UPDATE = "m=app&a=update";
	/**
	 * Copy-on-write lists, because the queue listener adds to them while waitFor reads them.
	 */
	final List<String> queued = new CopyOnWriteArrayList<>(), done = new CopyOnWriteArrayList<>();

	@Before
	public void reset() {
		// Finishes activities left over from an earlier test so they do not remain open.
		AppManager.getAppManager().finishAllActivity();
		// The open counter is reset so the feedback test can expect exactly one open.
		FeedbackAPI.openCount = 0;
		// Only queued and finished events are kept, each stored as the request URL; comparing the
		// two list sizes shows whether anything is still in flight.
		MainApplication.queue.addRequestEventListener((r, e) -> {
			if (e == REQUEST_QUEUED || e == REQUEST_FINISHED) {
				(e == REQUEST_QUEUED ? queued : done).add(r.getUrl());
			}
		});
	}

	@After
	public void restoreChannel() {
		System.clearProperty("feedback.unread");
		channel("guidebox");
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Writes the UMENG_CHANNEL meta-data, so it must be called before launch to change the
	 * channel-dependent entries.
	 */
	static void channel(String c) {
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData.putString("UMENG_CHANNEL", c);
	}

	static void appVersion(int code) {
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = code;
	}

	static SharedPreferences prefs() {
		return app().getSharedPreferences("yinyangbox", 0);
	}

	/**
	 * Advances the main looper clock by ms, running every delayed post due in that window, such as
	 * the banner timer, the press animation or the back-key timeout.
	 */
	static void idle(long ms) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Taps a guide entry: the click runs after its press animation. */
	static Intent tap(MainPage p, int id) {
		// 200 ms covers the press animation, after which the entry's handler starts its screen.
		p.findViewById(id).performClick();
		idle(200);
		return next(p);
	}

	static PopupWindow pop() {
		return shadowOf(app()).getLatestPopupWindow();
	}

	static View menuItem(MainPage p, int id) {
		// Opens the menu when there is no popup, when it belongs to another MainPage instance, or
		// when it is hidden; clicking btn_mode while it is showing would close it.
		if (pop() == null || pop().getContentView().getContext() != p || !pop().isShowing()) {
			click(p, R.id.btn_mode);
		}
		return pop().getContentView().findViewById(id);
	}

	static Intent menu(MainPage p, int id) {
		menuItem(p, id).performClick();
		idle(0);
		return next(p);
	}

	/**
	 * Renders the short class name plus the extras sorted by key, for example
	 * "SearchPage{type=typeid, typeid=3704}", so each intent is compared as one string; an intent
	 * with no extras gives "{}".
	 */
	static String opened(Intent i) {
		Bundle b = i.getExtras();
		TreeMap<String, Object> m = new TreeMap<>();
		for (String k : b == null ? java.util.Set.<String>of() : b.keySet()) {
			m.put(k, b.get(k));
		}
		return i.getComponent().getShortClassName().replace("cn.lorvaria.yinyangbox.", "") + m;
	}

	/**
	 * Returns the second child of the view's parent when that child is a BadgeView, otherwise
	 * null.
	 */
	static BadgeView badge(View target) {
		ViewGroup box = (ViewGroup) target.getParent();
		return box.getChildCount() > 1 && box.getChildAt(1) instanceof BadgeView ? (BadgeView) box.getChildAt(1) : null;
	}

	/**
	 * With no actions given this is a down-then-up tap at (5, 5); passing single actions lets a
	 * press be held across idle time.
	 */
	static void touch(View v, int... actions) {
		long t = SystemClock.uptimeMillis();
		for (int action : actions.length == 0 ? new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP } : actions) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
		}
		idle(0);
	}

	static void back(MainPage p) {
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(0);
	}

	/**
	 * Waits until every queued request has finished, so dialogs from the start-up checks are in
	 * place before the test looks.
	 */
	MainPage launchAll() {
		MainPage p = Start.launch();
		waitFor(() -> done.size() == queued.size());
		return p;
	}

	@Test
	public void bannerShowsFlaggedArticlesMovesEvery5sUnlessHeldWithDotsAndOpensArticle() {
		MainPage p = Start.launch();
		ViewPager b = p.findViewById(R.id.tuijian_pager);
		RadioGroup dots = p.findViewById(R.id.radioGroup1);
		touch(b);
		assertEquals("NewsDetailActivity{aid=1, litpic=http://img.example/a1.png, title=新版本活动预告1}", opened(next(p)));
		int[] dot = { R.id.radio1, R.id.radio2, R.id.radio0 };
		// The banner advances every 5000 ms: at 4900 ms it is still on page k, at 5000 ms on page
		// k+1. The checked dot cycles radio1, radio2, radio0, so page 3 wraps back to radio0.
		for (int k = 0; k < 3; k++) {
			idle(4900);
			assertEquals(k, b.getCurrentItem());
			idle(100);
			assertEquals(k + 1, b.getCurrentItem());
			assertEquals(dot[k], dots.getCheckedRadioButtonId());
		}
		// a finger on the banner holds it; lifting it taps page 3, the 1st article again
		idle(1000);
		b.computeScroll(); // frames end the smooth scroll
		b.computeScroll();
		// A press held for 12 s keeps the banner on page 3. Lifting it taps page 3, which opens
		// article 1 again, and the timer moves on only after that.
		touch(b, MotionEvent.ACTION_DOWN);
		idle(12000);
		assertEquals(3, b.getCurrentItem());
		touch(b, MotionEvent.ACTION_UP);
		assertEquals("NewsDetailActivity{aid=1, litpic=http://img.example/a1.png, title=新版本活动预告1}", opened(next(p)));
		idle(5100);
		assertEquals(4, b.getCurrentItem());
	}

	@Test
	public void standInUnreachableAtStartOnlyToastsNetwork() {
		// With requests unable to connect, the two start-up requests finish with a single network
		// toast, no dialog and no banner adapter, while entries that need no data still open.
		System.setProperty("http.proxyPort", "1");
		MainPage p = start(MainPage.class, intent(MainPage.class));
		waitFor(() -> done.size() == 2);
		assertEquals("网络连接失败，请检查网络是否正常", toast());
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(((ViewPager) p.findViewById(R.id.tuijian_pager)).getAdapter());
		assertEquals("NewsRaidersPage{title=每日更新, type=typeid, typeid=6082}", opened(tap(p, R.id.layout_1)));
		assertEquals("CollectListPage{}", opened(menu(p, R.id.pop_collect)));
	}

	@Test
	public void guideEntriesOpenTheirScreensAndSwipeSwitchesDots() {
		MainPage p = Start.launch();
		// Expected intents for each entry on the first guide page; layout_9 stays hidden on the
		// default channel.
		Object[][] one = { { R.id.layout_1, "NewsRaidersPage{title=每日更新, type=typeid, typeid=6082}" },
				{ R.id.layout_2, "YhdlActivity{}" },
				{ R.id.layout_3, "NewsRaidersPage{title=单人模式, type=typeid, typeid=41769}" },
				{ R.id.layout_4, "ZhuBoFragment{}" },
				{ R.id.layout_5, "NewsRaidersPage{title=双人模式, type=typeid, typeid=41771}" },
				{ R.id.layout_6, "NewsRaidersPage{title=小队模式, type=typeid, typeid=41773}" },
				{ R.id.layout_7, "NewsRaidersPage{title=游戏攻略, type=typeid, typeid=1348}" },
				{ R.id.layout_8, "Yhdl2Activity{}" } };
		Object[][] two = { { R.id.layout_10, "NewsRaidersPage{title=御魂百科, type=typeid, typeid=38090}" },
				{ R.id.layout_11, "NewsRaidersPage{title=悬赏封印, type=typeid, typeid=38092}" },
				{ R.id.layout_12, "VideoListPage{sid=36297, title=游戏视频}" },
				{ R.id.layout13, "NewsRaidersPage{title=游戏攻略, type=typeid, typeid=36295}" } };
		for (Object[] e : one) {
			assertEquals(e[1], opened(tap(p, (Integer) e[0])));
		}
		assertFalse(shown(p.findViewById(R.id.layout_9)));
		ViewPager g = p.findViewById(R.id.guide_pager);
		// A drag in the negative direction moves to the second guide page and swaps which dot is
		// selected.
		swipe(g, -1);
		assertEquals(1, g.getCurrentItem());
		assertDots(p, R.drawable.guide_point_selct, R.drawable.guide_point_norm);
		for (Object[] e : two) {
			assertEquals(e[1], opened(tap(p, (Integer) e[0])));
		}
		swipe(g, 1);
		assertEquals(0, g.getCurrentItem());
		assertDots(p, R.drawable.guide_point_norm, R.drawable.guide_point_selct);
	}

	/**
	 * Ten fake-drag steps of a fifteenth of the width each (two thirds in total), with short
	 * sleeps in between; the final idle lets the page settle.
	 */
	static void swipe(ViewPager g, int dir) {
		g.beginFakeDrag();
		for (int i = 0; i < 10; i++) {
			g.fakeDragBy(dir * g.getWidth() / 15f);
			SystemClock.sleep(10);
		}
		g.endFakeDrag();
		idle(1000);
	}

	static void assertDots(MainPage p, int one, int two) {
		// getCreatedFromResId tells which drawable resource each dot shows.
		assertEquals(one, shadowOf(((ImageView) p.findViewById(R.id.img_one)).getDrawable()).getCreatedFromResId());
		assertEquals(two, shadowOf(((ImageView) p.findViewById(R.id.img_two)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void entryNineOnlyForLenovoAndJifeng() {
		// Entry 9 is shown only for these two channels, and each opens a different screen.
		channel("lenovo");
		MainPage p = Start.launch();
		assertTrue(shown(p.findViewById(R.id.layout_9)));
		assertEquals("PhoneassistCollection{}", opened(tap(p, R.id.layout_9)));
		channel("jifeng");
		p = Start.launch();
		assertTrue(shown(p.findViewById(R.id.layout_9)));
		assertEquals("CordovaActivity{webtitle=游戏推荐, weburl=http://h5game.gfan.com/html.php?gid=7}", opened(tap(p, R.id.layout_9)));
	}

	@Test
	public void searchFieldAndButtonOpenSearchPage() {
		MainPage p = Start.launch();
		// Launching opens no other screen.
		assertNull(next(p));
		EditText et = p.findViewById(R.id.searched);
		// Touching the search field opens search with typeid 3704, while the search button uses
		// 36289.
		touch(et);
		assertEquals("SearchPage{type=typeid, typeid=3704}", opened(next(p)));
		click(p, R.id.btn_search);
		assertEquals("SearchPage{type=typeid, typeid=36289}", opened(next(p)));
	}

	@Test
	public void menuTogglesSharesOpensScreensAndChecksUpdate() {
		MainPage p = launchAll();
		// The start-up update dialog is dismissed and kept, so the menu's own update dialog can be
		// told apart by identity.
		AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
		atStart.dismiss();
		click(p, R.id.btn_mode);
		assertTrue(pop().isShowing());
		click(p, R.id.btn_mode);
		assertFalse(pop().isShowing());
		// Share is wrapped in a chooser whose inner intent is a text/plain SEND ending with the
		// app link.
		Intent share = menu(p, R.id.pop_share);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://msg.appbox.example/"));
		assertEquals("CollectListPage{}", opened(menu(p, R.id.pop_collect)));
		assertEquals("AboutActivity{}", opened(menu(p, R.id.pop_about)));
		menu(p, R.id.pop_update);
		// Choosing update closes the menu before the check runs.
		assertFalse(pop().isShowing());
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != atStart);
		assertEquals("发现新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Version code 2 makes the manual check toast instead of showing a dialog.
		appVersion(2);
		menu(p, R.id.pop_update);
		waitFor(() -> toast() != null);
		assertEquals("已经是最新版本", toast());
	}

	@Test
	public void giftsNeedLoginAndLoginBroadcastShowsLogoutWhichLogsOut() {
		MainPage p = Start.launch();
		View logout = menuItem(p, R.id.pop_logon);
		assertFalse(shown(logout));
		// Gifts leads to LoginActivity while logged out; a successful login shows the logout item
		// and its divider, iv_line.
		LoginActivity l = start(LoginActivity.class, menu(p, R.id.pop_mygift));
		((TextView) l.findViewById(R.id.usermanage_username)).setText("tester");
		((TextView) l.findViewById(R.id.usermanage_passwd)).setText("secret1");
		click(l, R.id.usermanage_btn_login);
		waitFor(() -> shown(logout));
		assertTrue(shown(pop().getContentView().findViewById(R.id.iv_line)));
		assertEquals("MyGiftActivity{}", opened(menu(p, R.id.pop_mygift)));
		// Logging out toasts, hides both items, closes the menu and stores uid -1, so gifts leads
		// to login again.
		menu(p, R.id.pop_logon);
		assertEquals("您已退出登录", toast());
		assertFalse(shown(logout) || shown(pop().getContentView().findViewById(R.id.iv_line)) || pop().isShowing());
		assertEquals(-1, prefs().getInt("uid", 0));
		assertEquals("LoginActivity{}", opened(menu(p, R.id.pop_mygift)));
	}

	@Test
	public void feedbackBadgeShowsUnreadAndClearsOnOpen() {
		// With the property at 3, the count shows on the btn_mode badge, then moves to the
		// feedback item once the menu opens; opening feedback clears it.
		System.setProperty("feedback.unread", "3");
		MainPage p = Start.launch();
		BadgeView mode = badge(p.findViewById(R.id.btn_mode));
		assertTrue(shown(mode));
		assertEquals("3", mode.getText().toString());
		View fb = menuItem(p, R.id.pop_feedback);
		assertFalse(shown(mode));
		assertTrue(shown(badge(fb)));
		assertEquals("3", badge(fb).getText().toString());
		fb.performClick();
		assertFalse(shown(badge(fb)));
		assertEquals(1, FeedbackAPI.openCount);
		// At 0 no badge is attached to either view.
		System.setProperty("feedback.unread", "0");
		p = Start.launch();
		assertNull(badge(p.findViewById(R.id.btn_mode)));
		assertNull(badge(menuItem(p, R.id.pop_feedback)));
	}

	@Test
	public void startDropsStoredUidUnlessAutoLoginAndChecksUpdateSilently() {
		// A stored uid without isAutoLogin is reset to -1 at start, and the silent check still
		// shows the dialog for a newer version.
		prefs().edit().putInt("uid", 1).commit();
		MainPage p = launchAll();
		assertEquals("发现新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(-1, prefs().getInt("uid", 0));
		assertFalse(shown(menuItem(p, R.id.pop_logon)));
		ShadowAlertDialog.reset();
		appVersion(2);
		// With auto-login and version code 2, the uid survives and logout shows; the update
		// request is still queued, but the silent check stays quiet. queued accumulates across
		// both launches, hence two.
		prefs().edit().putInt("uid", 1).putBoolean("isAutoLogin", true).commit();
		p = launchAll();
		assertTrue(queued.stream().filter(u -> u.endsWith(UPDATE)).count() == 2);
		assertNull(toast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, prefs().getInt("uid", 0));
		assertTrue(shown(menuItem(p, R.id.pop_logon)));
	}

	@Test
	public void backOnceToastsTwiceWithin2sLeaves() {
		MainPage p = Start.launch();
		CollectListPage c = start(CollectListPage.class, menu(p, R.id.pop_collect));
		// The first back press only toasts. After 2100 ms the window has passed, so the next press
		// toasts again; a press within 1500 ms of that one exits and finishes the other open
		// activity too.
		back(p);
		assertEquals("再按一次退出程序", toast());
		idle(2100);
		back(p);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(p.isFinishing());
		idle(1500);
		back(p);
		assertTrue(p.isFinishing() && c.isFinishing());
	}

	@Test
	public void channelsHideGiftsOrUseAppStoreUpdate() {
		// queued is cleared before each launch so the update check is counted per channel.
		for (String c : new String[] { "oppo", "anzhi", "baidu", "91", "hiapk" }) {
			channel(c);
			queued.clear();
			MainPage p = Start.launch();
			boolean hide = c.equals("oppo") || c.equals("anzhi");
			// gifts hidden, or the update check left to the app store
			assertEquals(c, hide, !shown(menuItem(p, R.id.pop_mygift)) && !shown(pop().getContentView().findViewById(R.id.iv_wdlb)));
			assertEquals(c, !hide, queued.stream().noneMatch(u -> u.endsWith(UPDATE)));
		}
	}
}
