/*
 * Covers the news list, the search page, the pets grid and two grid pages against the backend. It
 * checks paging by drag, by the footer and by idle scroll reports, refresh by pulling down,
 * no-result views, and the toast each screen gives on failure. offline sets http.proxyPort to 1 so
 * that requests fail, and pointAtBackend is called before loads must work again. gridPage holds
 * the paging checks shared by the two grid pages. Counts come from count, which uses -1 to tell
 * "no adapter yet" apart from an empty list.
 */
package cn.lorvaria.yinyangbox.lists;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.AppTestBase;
import cn.lorvaria.yinyangbox.NewsDetailActivity;
import cn.lorvaria.yinyangbox.NewsRaidersPage;
import cn.lorvaria.yinyangbox.PetsPage;
import cn.lorvaria.yinyangbox.SearchPage;
import cn.lorvaria.yinyangbox.SpecialRedersPage;
import cn.lorvaria.yinyangbox.SpecicalRaiderPage;

public class ArticleListsTest extends AppTestBase {

	/**
	 * Runs every task queued on the main looper, so posted UI updates land before the next step.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * -1 while no adapter is set, so a wait for 0 cannot pass before the first load.
	 */
	static int count(AdapterView<?> v) {
		return v.getAdapter() == null ? -1 : v.getAdapter().getCount();
	}

	static NewsRaidersPage news(int typeid) {
		return start(NewsRaidersPage.class, intent(NewsRaidersPage.class).putExtra("typeid", typeid)
				.putExtra("type", "typeid").putExtra("title", "每日更新"));
	}

	/**
	 * Unlike news, the key here is "typename", and the title is "标题" followed by the typeid, for
	 * example "标题41777".
	 */
	static <T extends Activity> T grid(Class<T> c, int typeid) {
		return start(c, intent(c).putExtra("typeid", typeid).putExtra("typename", "typeid")
				.putExtra("title", "标题" + typeid));
	}

	/** a finger drag by dy pixels */
	static void drag(View v, float dy) {
		// Down at (100, 200), then ten moves 10 ms apart, each a tenth of dy further, then up at
		// 200 + dy. With dy = -300 the moves go 170, 140, ... -100. Negative dy scrolls toward the
		// end, and positive dy pulls down.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		for (int k = 1; k <= 10; k++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, 100, 200 + dy * k / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
		idle();
	}

	/** scrolls to the last item and reports the scroll's end as the platform does */
	static void toEnd(AbsListView v) {
		v.setSelection(v.getCount() - 1);
		idle();
		shadowOf(v).getOnScrollListener().onScrollStateChanged(v, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * value must be of the same boxed type as the extra. For example, Integer 5 does not equal a
	 * Long 5.
	 */
	static void opens(Activity a, Class<?> c, String key, Object value) {
		Intent i = next(a);
		assertEquals(c.getName(), i.getComponent().getClassName());
		assertEquals(value, i.getExtras().get(key));
	}

	static void tapCell(AdapterView<?> v, int pos) {
		// getChildAt counts only the children on screen, so the grid is first scrolled to the top
		// to make child pos match adapter position pos.
		v.setSelection(0);
		idle();
		v.performItemClick(v.getChildAt(pos), pos, pos);
	}

	static void offline() {
		System.setProperty("http.proxyPort", "1");
	}

	@Test
	public void newsPagesRefreshesAndOpensArticle() {
		NewsRaidersPage page = news(6082);
		ListView lv = page.findViewById(R.id.listview);
		waitFor(() -> count(lv) == 22);
		lv.setSelection(20); // last row
		idle();
		// Dragging up at the last row loads the next page, 22 to 27.
		drag(lv, -300);
		waitFor(() -> count(lv) == 27);
		// The footer hides once no pages remain.
		assertFalse(shown(footer(lv)));
		lv.setSelection(0);
		idle();
		// Pulling down at the top reloads the first page alone, 27 back to 22.
		drag(lv, 300);
		waitFor(() -> count(lv) == 22);
		lv.getChildAt(1).performClick();
		opens(page, NewsDetailActivity.class, "aid", 5);
		// The footer also loads more when tapped.
		footer(lv).performClick();
		waitFor(() -> count(lv) == 27);
	}

	@Test
	public void newsEmptyCategoryAndSearchEntries() {
		NewsRaidersPage page = news(99999);
		// Category 99999 has no articles.
		waitFor(() -> shown(page.findViewById(R.id.news_none_result_layout)));
		click(page, R.id.btn_search);
		opens(page, SearchPage.class, "typeid", 99999);
		// Focusing the search field also opens SearchPage, and its extras carry type "typeid".
		page.findViewById(R.id.searched).requestFocus();
		opens(page, SearchPage.class, "type", "typeid");
	}

	@Test
	public void newsNetworkFailureToasts() {
		offline();
		news(6082);
		waitFor(() -> "请检查网络是否连接正常".equals(toast()));
		pointAtBackend();
		NewsRaidersPage page = news(6082);
		ListView lv = page.findViewById(R.id.listview);
		waitFor(() -> count(lv) == 22);
		offline();
		footer(lv).performClick(); // a failed load-more, then a failed refresh keep the rows
		// Toast 1 came from the offline first launch, and toast 2 from the failed load-more.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		lv.setSelection(0);
		idle();
		drag(lv, 300);
		waitFor(() -> ShadowToast.shownToastCount() == 3);
		ArrayList<View> busy = new ArrayList<>();
		lv.getAdapter().getView(0, null, lv).findViewsWithText(busy, "正在刷新…", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(busy.isEmpty()); // the header stopped
		// Both failures keep all 22 rows, and the empty view stays hidden.
		assertEquals(22, count(lv));
		assertFalse(shown(page.findViewById(R.id.news_none_result_layout)));
		pointAtBackend();
		footer(lv).performClick();
		waitFor(() -> count(lv) == 27);
		lv.setSelection(0);
		idle();
		drag(lv, 300);
		waitFor(() -> count(lv) == 22);
	}

	@Test
	public void searchKeywordTapBlankAndNoMatch() {
		SearchPage page = start(SearchPage.class, intent(SearchPage.class).putExtra("type", "typeid").putExtra("typeid", 6082));
		AdapterView<?> keys = page.findViewById(R.id.gd_key);
		ListView lv = page.findViewById(R.id.lv_gift);
		// Typeid 6082 offers 5 keyword cells.
		waitFor(() -> count(keys) == 5);
		idle();
		// Tapping the first keyword runs a search for it, which finds exactly one article.
		tapCell(keys, 0);
		waitFor(() -> count(lv) == 1);
		assertEquals("新手入门指南", ((TextView) lv.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
		EditText et = page.findViewById(R.id.searched);
		// A blank text counts as empty: toast, no search.
		et.setText(" ");
		click(page, R.id.btn_search);
		assertEquals("请输入搜索关键词", toast());
		et.setText("式神");
		click(page, R.id.btn_search);
		// "式神" matches nothing, so the no-result text replaces the list.
		waitFor(() -> shown(page.findViewById(R.id.tv_noResult)));
		assertFalse(shown(lv));
	}

	@Test
	public void searchWithIntentTypePagesOnScroll() {
		SearchPage page = start(SearchPage.class, intent(SearchPage.class).putExtra("type", "typeid")
				.putExtra("typeid", 6082).putExtra("intenttype", 1));
		// intenttype 1 hides the keyword area.
		assertFalse(shown(page.findViewById(R.id.rl_key)));
		ListView lv = page.findViewById(R.id.lv_gift);
		((EditText) page.findViewById(R.id.searched)).setText("更新");
		click(page, R.id.btn_search);
		waitFor(() -> count(lv) == 21);
		page.findViewById(R.id.btn_search).performClick(); // again, over the first results,
		drag(lv, -300); // and scrolls them before the new ones come
		// The second search's 21 results replace the first ones instead of being added to them.
		waitFor(() -> count(lv) == 21);
		assertEquals(1, lv.getFooterViewsCount());
		offline();
		toEnd(lv);
		// For the same network failure, this screen's toast text differs from the news page's.
		waitFor(() -> "数据访问有异常, 请稍后再试".equals(toast()));
		pointAtBackend();
		toEnd(lv);
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, pending());
		// 21 to 25 is the last page, so the footer is removed.
		waitFor(() -> count(lv) == 25);
		assertEquals(0, lv.getFooterViewsCount());
	}

	@Test
	public void searchFailureShowsBrokenNetViewThatRetries() {
		offline();
		SearchPage page = start(SearchPage.class, intent(SearchPage.class).putExtra("type", "typeid").putExtra("typeid", 36289));
		// The keyword load at start fails with this screen's own toast.
		waitFor(() -> "网络状态不好哦,请检查网络是否正常".equals(toast()));
		((EditText) page.findViewById(R.id.searched)).setText("御魂");
		click(page, R.id.btn_search);
		// The broken-net view is added only on failure, so findViewById returns null until then.
		waitFor(() -> page.findViewById(R.id.broken_net_refresh) != null && page.findViewById(R.id.broken_net_refresh).isShown());
		View retry = page.findViewById(R.id.broken_net_refresh);
		// A parent height above zero shows that the view was laid out, not only added.
		assertTrue(((View) retry.getParent()).getHeight() > 0);
		pointAtBackend();
		retry.performClick();
		ListView lv = page.findViewById(R.id.lv_gift);
		// After a successful retry the broken-net view is removed again, so findViewById gives
		// null.
		waitFor(() -> count(lv) == 1 && page.findViewById(R.id.broken_net_refresh) == null);
		assertTrue(shown(lv));
	}

	@Test
	public void petsGridFiltersPagesAndOpens() {
		PetsPage page = start(PetsPage.class, intent(PetsPage.class).putExtra("sid", 6082).putExtra("title", "每日更新"));
		AbsListView g = page.findViewById(R.id.grid_tongyong);
		EditText et = page.findViewById(R.id.et_search);
		// The hint is "请输入" + the title + "关键字", here "请输入每日更新关键字".
		assertEquals("请输入每日更新关键字", et.getHint().toString());
		waitFor(() -> count(g) == 10);
		toEnd(g);
		shadowOf(g).getOnScrollListener().onScrollStateChanged(g, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, pending());
		// Ten a page: the second page brings the grid to 20.
		waitFor(() -> count(g) == 20);
		// a new text leaves no old cell to scroll to; typed fast, only the last text's page shows
		et.setText("无此");
		drag(g, -150);
		waitFor(() -> shown(page.findViewById(R.id.tongyong_none_result_layout)));
		et.setText("第");
		et.setText("第2");
		waitFor(() -> pending() == 0);
		// Only "第2"'s answer shows, 7 cells, even though "第" was asked for first.
		assertEquals(7, count(g));
		et.setText("");
		// Cleared text brings back the unfiltered first page of 10.
		waitFor(() -> count(g) == 10);
		tapCell(g, 1);
		opens(page, NewsDetailActivity.class, "aid", 6);
	}

	/** paging to the end, search button and cell of a grid page over 6082 (10 a page) or 41777 (20) */
	static void gridPage(Class<? extends Activity> c, int typeid, int... pages) {
		Activity page = grid(c, typeid);
		AbsListView g = page.findViewById(R.id.grid_tongyong);
		for (int n : pages) {
			waitFor(() -> count(g) == n);
			assertEquals(n != pages[pages.length - 1], shown(page.findViewById(R.id.layout_loading)));
			toEnd(g);
			shadowOf(g).getOnScrollListener().onScrollStateChanged(g, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // while that page loads
			assertTrue(pending() < 2);
		}
		click(page, R.id.btn_search);
		opens(page, SearchPage.class, "typeid", typeid);
		tapCell(g, 0);
		// The first cell's article id is 5 under 6082 and 85 under 41777.
		opens(page, NewsDetailActivity.class, "aid", typeid == 6082 ? 5 : 85);
	}

	@Test
	public void specialRedersPagesAndOpens() {
		gridPage(SpecialRedersPage.class, 6082, 10, 20, 25);
	}

	@Test
	public void specicalRaiderPagesAndOpens() {
		gridPage(SpecicalRaiderPage.class, 41777, 20, 22);
		SpecicalRaiderPage page = grid(SpecicalRaiderPage.class, 41777);
		// Focusing the search field opens SearchPage with this grid's typeid.
		page.findViewById(R.id.searched).requestFocus();
		opens(page, SearchPage.class, "typeid", 41777);
		AbsListView g = page.findViewById(R.id.grid_tongyong);
		waitFor(() -> count(g) == 20);
		offline();
		toEnd(g); // a failed page 2 is asked for again, and the rows stay without "no result"
		waitFor(() -> pending() == 0);
		assertFalse(shown(page.findViewById(R.id.tongyong_none_result_layout)));
		pointAtBackend();
		toEnd(g);
		// Back online, the end asks for page 2 again and the grid grows from 20 to 22.
		waitFor(() -> count(g) == 22);
	}

	@Test
	public void gridPagesShowNoResultWhenEmptyOrOffline() {
		// Alternates between the two pages. From k = 2 on every load fails, so the no-result
		// layout is checked both for the empty category 99999 and for a failed load.
		for (int k = 0; k < 4; k++) {
			if (k == 2)
				offline();
			Class<? extends Activity> c = k % 2 == 0 ? SpecialRedersPage.class : SpecicalRaiderPage.class;
			Activity page = grid(c, 99999);
			waitFor(() -> shown(page.findViewById(R.id.tongyong_none_result_layout)));
			// The loading hint is hidden whenever the no-result layout shows.
			assertFalse(shown(page.findViewById(R.id.loading_tishi)));
		}
	}
}
