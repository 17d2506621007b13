/*
 * Drives VideoListPage, ZhuBoFragment, YhdlActivity, Yhdl2Activity and five tabbed list screens
 * through AppTestBase's start, waitFor, click, next, toast and pending helpers. Each check reads
 * titles off adapters, extras off the next started intent, or toast texts. Network failure is made
 * by setting http.proxyPort to 1, and pointAtBackend is called before loads are expected to work
 * again. Late or silent answers come from ServerSockets the test controls, and one test starts a
 * second BackendServer over copied data with a larger category.
 */
package cn.lorvaria.yinyangbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import backend.BackendServer;
import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.data.NewsRaiders;

/** VideoListPage, ZhuBoFragment, Yhdl(2)Activity and the tab screens. */
public class VideoZhuBoTabsTest extends AppTestBase {

	/**
	 * Joins the title of each NewsRaiders item with a trailing comma and skips items of any other
	 * type. A null adapter gives "". Items titled A and B give "A,B,".
	 */
	static String titles(AbsListView v) {
		StringBuilder b = new StringBuilder();
		ListAdapter a = v.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof NewsRaiders) {
				b.append(((NewsRaiders) a.getItem(i)).getTitle()).append(',');
			}
		}
		return b.toString();
	}

	/** Titles in the grid of the pager's page pos, once loaded. */
	static String grid(FragmentActivity a, int pager, int pos) {
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
		// fragments. If that page has no fragment or no view yet, this line throws
		// NullPointerException.
		GridView g = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + pos)
				.getView().findViewById(R.id.grid_tongyong);
		// Cells arrive asynchronously, so titles are read only after the grid has at least one
		// cell.
		waitFor(() -> g.getCount() > 0);
		return titles(g);
	}

	/**
	 * Sends touch events at x 50 from y0 to y1 in 20-pixel steps, all with one timestamp. Action 0
	 * (down) goes at y0, 1 (up) at y1 and 2 (move) in between. y1 - y0 must be a multiple of 20,
	 * or y steps past y1 and no up is sent. For example, 300 to 100 gives a down at 300, moves at
	 * 280 through 120 and an up at 100.
	 */
	static void drag(View v, int y0, int y1) {
		long t = SystemClock.uptimeMillis();
		for (int y = y0; y0 < y1 ? y <= y1 : y >= y1; y += y0 < y1 ? 20 : -20) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, y == y0 ? 0 : y == y1 ? 1 : 2, 50, y, 0));
		}
	}

	/**
	 * Jumps to the last item and lets the main looper lay it out, then drags up 200 pixels past
	 * the end.
	 */
	static void scrollEnd(AbsListView v) {
		v.setSelection(v.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(v, 300, 100);
	}

	/**
	 * A null next intent fails here with NullPointerException rather than an assertion message.
	 */
	static Intent opened(Activity a, Class<?> c) {
		Intent i = next(a);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void videoListPageGridPagingSearchAndCell() {
		VideoListPage p = start(VideoListPage.class,
				intent(VideoListPage.class).putExtra("sid", 36297).putExtra("title", "游戏视频"));
		GridView g = p.findViewById(R.id.grid_tongyong);
		waitFor(() -> g.getAdapter() != null);
		assertEquals("精彩对局视频1,精彩对局视频2,", titles(g));
		assertFalse(shown(p.findViewById(R.id.layout_loading)));
		// performItemClick's position 1 picks the second cell, whose article id is 45.
		g.performItemClick(g.getChildAt(1), 1, 1);
		assertEquals(45, opened(p, NewsDetailActivity.class).getIntExtra("aid", 0));
		click(p, R.id.btn_search);
		// An empty field gives this toast, and no activity is started.
		assertEquals("请输入搜索关键词", toast());
		assertNull(next(p));
		((EditText) p.findViewById(R.id.searched)).setText(" 视频 ");
		click(p, R.id.btn_search);
		Intent i = opened(p, SearchPage.class);
		assertEquals(36297, i.getIntExtra("typeid", 0));
		// The typed " 视频 " arrives trimmed to "视频", and the sid becomes the int typeid.
		assertEquals("视频", i.getStringExtra("result"));

		VideoListPage q = start(VideoListPage.class, intent(VideoListPage.class).putExtra("sid", 6082));
		GridView h = q.findViewById(R.id.grid_tongyong);
		waitFor(() -> h.getAdapter() != null);
		// sid 6082 has 20 cells on the first page. The loading layout still shows because more
		// cells remain: 25 in all, as the end of this test waits for.
		assertEquals(20, h.getCount());
		assertTrue(shown(q.findViewById(R.id.layout_loading)));
		// a failed page leaves the cells in view and is asked for again; an end reached twice asks once
		System.setProperty("http.proxyPort", "1");
		scrollEnd(h);
		// Waits for the failed request to finish before checking that the no-result layout stayed
		// hidden.
		waitFor(() -> pending() == 0);
		assertFalse(shown(q.findViewById(R.id.tongyong_none_result_layout)));
		pointAtBackend();
		scrollEnd(h);
		// The idle state is reported by hand on top of scrollEnd's drag, so the end is reached
		// twice while one page is still out.
		shadowOf(h).getOnScrollListener().onScrollStateChanged(h, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, pending());
		// 20 + 5 = 25. The loading layout goes once the last page is in.
		waitFor(() -> h.getCount() == 25 && !shown(q.findViewById(R.id.layout_loading)));
	}

	@Test
	public void zhuBoCategoriesRefreshRowSearchAndLoadMore() throws Exception {
		ZhuBoFragment p = start(ZhuBoFragment.class, intent(ZhuBoFragment.class));
		// lift_btn is a ListView whose children are the three category buttons.
		ListView l = p.findViewById(R.id.listview_zhubo), b = p.findViewById(R.id.lift_btn);
		waitFor(() -> titles(l).equals("主播精选1,主播精选2,"));
		String[] cat = { "主播精选", "主播教学", "主播趣闻" };
		int on = p.getResources().getColor(R.color.title_text);
		// Runs from the last category to the first, so each click changes the selection. Category
		// 0 is already chosen at start.
		for (int k = 2; k >= 0; k--) {
			b.performItemClick(b.getChildAt(k), k, k);
			String want = cat[k] + "1," + cat[k] + "2,";
			waitFor(() -> titles(l).equals(want));
			for (int j = 0; j < 3; j++) {
				// Only the clicked button, j == k, has the title_text color.
				assertEquals(j == k, ((TextView) b.getChildAt(j)).getCurrentTextColor() == on);
			}
		}
		l.getChildAt(1).performClick();
		assertEquals(125, opened(p, NewsDetailActivity.class).getIntExtra("aid", 0));
		click(p, R.id.btn_search);
		// Here typeid travels as the string "1350", not as an int extra as in VideoListPage.
		assertEquals("1350", opened(p, SearchPage.class).getStringExtra("typeid"));
		ListAdapter a = l.getAdapter();
		// The downward drag from the top (10 to 330) must install a new adapter holding the first
		// category again.
		drag(l, 10, 330);
		waitFor(() -> l.getAdapter() != a && titles(l).equals("主播精选1,主播精选2,"));

		// a stand-in whose category outgrows the page size of 200
		Path d = Files.createTempDirectory("zhubo");
		// Every data file is copied into the temp folder, so only articles.txt differs from the
		// usual data.
		for (File f : new File("stubs/data").listFiles()) {
			Files.copy(f.toPath(), d.resolve(f.getName()));
		}
		Files.writeString(d.resolve("articles.txt"), "41799|205|精选%d|-|0\n");
		System.setProperty("backend.data", d.toString());
		BackendServer big = BackendServer.start(0);
		// Cleared once the server is up, so other backends started later use the normal data.
		System.clearProperty("backend.data");
		try {
			System.setProperty("http.proxyPort", String.valueOf(big.port()));
			ZhuBoFragment z = start(ZhuBoFragment.class, intent(ZhuBoFragment.class));
			ListView m = z.findViewById(R.id.listview_zhubo), c = z.findViewById(R.id.lift_btn);
			View none = z.findViewById(R.id.news_none_result_layout_zhubo);
			waitFor(() -> m.getAdapter() != null);
			// 202 = the first 200 articles plus two entries that are not NewsRaiders. The end of
			// the test shows 205 articles with a count of 207.
			assertEquals(202, m.getAdapter().getCount());
			View more = footer(m);
			assertTrue(shown(more));
			// a failed load-more leaves the rows in view and the button ready
			System.setProperty("http.proxyPort", "1");
			more.performClick();
			waitFor(() -> "请检查网络是否连接正常".equals(toast()));
			assertFalse(shown(none));
			// a category switch while a load-more is out: the rows go at once, the late page is dropped
			try (ServerSocket late = new ServerSocket(0)) {
				// accept throws SocketTimeoutException after 10 seconds, so a load-more that never
				// connects fails the test instead of hanging it.
				late.setSoTimeout(10000);
				System.setProperty("http.proxyPort", String.valueOf(late.getLocalPort()));
				more.performClick();
				// accept returns only after the load-more has connected, so the request is surely
				// in flight when the category changes.
				Socket s = late.accept();
				System.setProperty("http.proxyPort", String.valueOf(big.port()));
				ListAdapter was = m.getAdapter();
				c.performItemClick(c.getChildAt(1), 1, 1);
				drag(m, 300, 100);
				waitFor(() -> m.getAdapter() != was);
				// A raw HTTP reply with Content-Length lets the client read the body without the
				// socket closing. It carries one row titled "old".
				byte[] body = "{\"next\":true,\"data\":[{\"aid\":1,\"title\":\"old\"}]}".getBytes();
				s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
				s.getOutputStream().write(body);
				waitFor(() -> pending() == 0);
				// The late "old" row never reaches the list.
				assertEquals("", titles(m));
			}
			// after a failed switch, the rows of the next one come without the no-result layout
			System.setProperty("http.proxyPort", "1");
			c.performItemClick(c.getChildAt(2), 2, 2);
			waitFor(() -> shown(none));
			System.setProperty("http.proxyPort", String.valueOf(big.port()));
			c.performItemClick(c.getChildAt(0), 0, 0);
			// Back online, category 0 loads 202 entries again, and the no-result layout left by
			// the failed switch is hidden.
			waitFor(() -> m.getAdapter().getCount() == 202);
			assertFalse(shown(none));
			more.performClick();
			waitFor(() -> m.getAdapter().getCount() == 207);
			assertTrue(titles(m).startsWith("精选1,") && titles(m).endsWith("精选205,"));
			// The load-more footer hides once all 205 articles are in.
			assertFalse(shown(more));
		} finally {
			// Stopped in finally, so the second server does not outlive a failing test.
			big.stop();
		}
	}

	/** Requests that time out count their retries (to 10), so their error comes in the end. */
	@Test
	public void timedOutListRequestsCountRetries() throws Exception {
		// The socket listens but never accepts. Connections are made, but no answer ever comes, so
		// the requests time out.
		try (ServerSocket silent = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			for (Class<? extends Activity> c : List.of(ZhuBoFragment.class, VideoListPage.class, PetsPage.class)) {
				start(c, intent(c));
				// Each screen must reach AppTestBase's retried state before the next one starts.
				waitFor(AppTestBase::retried);
			}
		}
	}

	@Test
	public void yhdlTabsPagesSearchAndMode() {
		int[] rl = { R.id.rl_hand, R.id.rl_team, R.id.rl_match, R.id.rl_all, R.id.rl_personal };
		int[] tv = { R.id.tv_hand, R.id.tv_team, R.id.tv_match, R.id.tv_all, R.id.tv_personal };
		String[] part = { "第1关攻略", "支线1", "首领1", "收集1", "结局1" };
		Class<?>[] cls = { YhdlActivity.class, Yhdl2Activity.class };
		for (int c = 0; c < 2; c++) {
			FragmentActivity p = start(cls[c].asSubclass(FragmentActivity.class), intent(cls[c]));
			ViewPager vp = p.findViewById(R.id.guide_pager);
			// Runs from tab 4 down to 0, so each click moves away from the current tab. Tab 0 is
			// shown at start.
			for (int k = 4; k >= 0; k--) {
				click(p, rl[k]);
				assertEquals(k, vp.getCurrentItem());
				assertTrue(grid(p, R.id.guide_pager, k).startsWith((c == 0 ? "一" : "二") + "周目" + part[k]));
				for (int j = 0; j < 5; j++) {
					// Only the label of the chosen tab, j == k, has color 0xff8fc31f.
					assertEquals(j == k, ((TextView) p.findViewById(tv[j])).getCurrentTextColor() == 0xff8fc31f);
				}
				click(p, R.id.btn_search);
				// typeid = 41777 + 2k on YhdlActivity and 41789 + 2k on Yhdl2Activity. For
				// example, k = 3 on Yhdl2Activity gives 41795.
				assertEquals((c == 0 ? 41777 : 41789) + 2 * k, opened(p, SearchPage.class).getIntExtra("typeid", 0));
			}
			if (c == 0) {
				GridView g = p.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.guide_pager + ":0")
						.getView().findViewById(R.id.grid_tongyong);
				assertEquals(20, g.getCount());
				scrollEnd(g);
				// A second end report while page 2 loads must not add a request. Page 2 brings the
				// count from 20 to 22.
				shadowOf(g).getOnScrollListener().onScrollStateChanged(g, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
				assertEquals(1, pending());
				waitFor(() -> g.getCount() == 22);
				vp.setCurrentItem(4, false); // page 0's view is dropped and made again: it pages from 1 again
				vp.setCurrentItem(0, false);
				GridView h = p.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.guide_pager + ":0")
						.getView().findViewById(R.id.grid_tongyong);
				// h is the grid of the page's new view, which starts again at 20 cells.
				waitFor(() -> h.getCount() == 20);
				scrollEnd(h);
				// Plain scrollEnd on the new view loads page 2 again, 20 to 22.
				waitFor(() -> h.getCount() == 22);
			}
			click(p, R.id.btn_mode);
			// btn_mode finishes the activity.
			assertTrue(p.isFinishing());
		}
	}

	@Test
	public void tabScreensTitlesTabsSearchAndBack() {
		Object[][] screens = { // class, titles, tab 1's typeid and first article, tab 0's first article
				{ DataListPage.class, "新手,玩法,进阶,活动,其他,", 3715, "御魂图鉴1", "式神图鉴1" },
				{ DjzrActivity.class, "主流阵容,冷门阵容,", 38448, "斗技心得1", "斗技阵容1" },
				{ SYZLListPage.class, "最新,全部,", 1963, "式神养成1", "式神养成1" },
				{ VideoPage.class, "精彩视频,教学视频,", 35414, "实战视频1", "解说视频1" },
				{ ZhenXingListPage.class, "新手阵容,副本阵容,斗技阵容,", 6271, "御魂副本阵容1", "推图阵容1" } };
		for (Object[] s : screens) {
			FragmentActivity p = start(((Class<?>) s[0]).asSubclass(FragmentActivity.class), intent((Class<?>) s[0]));
			ViewPager vp = p.findViewById(R.id.pager);
			// The tabs view's first child holds one TextView per tab. Their texts joined with
			// commas must equal s[1].
			ViewGroup row = (ViewGroup) ((ViewGroup) p.findViewById(R.id.tabs)).getChildAt(0);
			StringBuilder t = new StringBuilder();
			for (int i = 0; i < row.getChildCount(); i++) {
				t.append(((TextView) row.getChildAt(i)).getText()).append(',');
			}
			assertEquals(s[1], t.toString());
			vp.beginFakeDrag();
			// A fake finger drag left by 70% of the pager's width must land on page 1.
			vp.fakeDragBy(-vp.getWidth() * 0.7f);
			vp.endFakeDrag();
			assertEquals(1, vp.getCurrentItem());
			assertTrue(grid(p, R.id.pager, 1).startsWith((String) s[3]));
			click(p, R.id.btn_search);
			// s[2] is a boxed Integer, so assertEquals compares it by equals with the boxed
			// getIntExtra result.
			assertEquals(s[2], opened(p, SearchPage.class).getIntExtra("typeid", 0));
			row.getChildAt(0).performClick();
			assertEquals(0, vp.getCurrentItem());
			assertTrue(grid(p, R.id.pager, 0).startsWith((String) s[4]));
			// Tab 0's label takes 0xffffe400 after it is tapped.
			assertEquals(0xffffe400, ((TextView) row.getChildAt(0)).getCurrentTextColor());
			click(p, R.id.btn_back);
			assertTrue(p.isFinishing());
		}
	}
}
