package cn.lorvaria.yinyangbox;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.adapter.ImagePagerAdapter;
import cn.lorvaria.yinyangbox.adapter.NewsRaidersAdapter;
import cn.lorvaria.yinyangbox.adapter.PagerSlidingTabSDjzrAdapter;
import cn.lorvaria.yinyangbox.data.NewsRaiders;
import cn.lorvaria.yinyangbox.util.ButtonClickAnimationUtil;
import cn.lorvaria.yinyangbox.util.NetAddress;
import cn.lorvaria.yinyangbox.view.AutoScrollViewPager;
import cn.lorvaria.yinyangbox.view.BadgeView;
import cn.lorvaria.yinyangbox.view.DropDownListView;
import cn.lorvaria.yinyangbox.view.PagerSlidingTabStrip;
import cn.lorvaria.yinyangbox.view.XListView;

public class WidgetTest extends AppTestBase {
	private final FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void touch(View v, int action, int y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
	}

	static void pull(View v) {
		touch(v, MotionEvent.ACTION_DOWN, 10);
		touch(v, MotionEvent.ACTION_MOVE, 200);
		touch(v, MotionEvent.ACTION_MOVE, 400);
		touch(v, MotionEvent.ACTION_UP, 400);
		idle(300);
	}

	static View footer(ListView l) {
		ListAdapter ad = l.getAdapter();
		return ((ViewGroup) ad.getView(ad.getCount() - 1, null, l)).getChildAt(0);
	}

	static List<Object> article(Intent i) {
		assertEquals(NewsDetailActivity.class.getName(), i.getComponent().getClassName());
		return asList(i.getIntExtra("aid", 0), i.getStringExtra("title"), i.getStringExtra("litpic"));
	}

	<T extends View> T show(T v) {
		a.setContentView(v);
		idle(100);
		return v;
	}

	@Test
	public void xListViewPullDownRefreshesAndFooterLoadsMore() {
		int[] calls = new int[2];
		XListView list = new XListView(a);
		list.setPullLoadEnable(true);
		list.setPullRefreshEnable(true);
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				calls[0]++;
			}

			public void onLoadMore() {
				calls[1]++;
			}
		});
		list.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, asList("a", "b")));
		show(list);
		pull(list);
		pull(list);
		assertEquals(1, calls[0]);
		list.stopRefresh();
		pull(list);
		assertEquals(2, calls[0]);
		View more = footer(list);
		more.performClick();
		more.performClick();
		assertEquals(1, calls[1]);
		list.stopLoadMore();
		more.performClick();
		assertEquals(2, calls[1]);
		list.setPullLoadEnable(false);
		assertFalse(shown(more));
	}

	@Test
	public void dropDownListViewBottomButtonAndDropDownCallListeners() {
		int[] calls = new int[2];
		DropDownListView list = new DropDownListView(a);
		list.setOnDropDownListener(() -> calls[0]++);
		list.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, asList("a", "b")));
		list.setDropDownStyle(true);
		list.setOnBottomStyle(true);
		list.setOnBottomListener(v -> calls[1]++);
		show(list);
		Button more = (Button) footer(list);
		more.performClick();
		more.performClick();
		assertEquals(1, calls[1]);
		list.onBottomComplete();
		more.performClick();
		assertEquals(2, calls[1]);
		list.setHasMore(false);
		list.onBottomComplete();
		assertFalse(shown(more));
		pull(list);
		pull(list);
		assertEquals(1, calls[0]);
		list.onDropDownComplete("更新于");
		pull(list);
		assertEquals(2, calls[0]);
	}

	@Test
	public void tabTapSelectsItsPage() {
		LinearLayout box = new LinearLayout(a);
		PagerSlidingTabStrip tabs = new PagerSlidingTabStrip(a);
		ViewPager pager = new ViewPager(a);
		pager.setId(R.id.pager);
		box.addView(tabs);
		box.addView(pager);
		pager.setAdapter(new PagerSlidingTabSDjzrAdapter(a.getSupportFragmentManager()));
		tabs.setViewPager(pager);
		tabs.setTextColor(Color.WHITE);
		tabs.setSelectedTextColor(0xffFFE400);
		show(box);
		ViewGroup row = (ViewGroup) tabs.getChildAt(0);
		TextView t0 = (TextView) row.getChildAt(0), t1 = (TextView) row.getChildAt(1);
		assertEquals(asList("主流阵容", "冷门阵容"), asList(t0.getText().toString(), t1.getText().toString()));
		t1.performClick();
		assertEquals(asList(1, Color.WHITE, 0xffFFE400),
				asList(pager.getCurrentItem(), t0.getCurrentTextColor(), t1.getCurrentTextColor()));
	}

	@Test
	public void bannerLoopsOpensItsArticleAndAutoScrollsPausingOnTouch() throws Exception {
		ImagePagerAdapter banner = new ImagePagerAdapter(a, NetAddress.getHeaderData(
				DbNetTest.get("m=Article&a=lists&page=1&typeid=6081&flag=f,p,l&pageSize=5"))).setInfiniteLoop(true);
		assertEquals(Integer.MAX_VALUE, banner.getCount());
		((View) banner.instantiateItem(new FrameLayout(a), 4)).performClick();
		assertEquals(asList(2, "新版本活动预告2", "http://img.example/a2.png"), article(next(a)));
		AutoScrollViewPager pager = show(new AutoScrollViewPager(a));
		pager.startAutoScroll();
		pager.setAdapter(banner);
		pager.setInterval(5000);
		pager.setStopScrollWhenTouch(true);
		idle(4900);
		assertEquals(0, pager.getCurrentItem());
		idle(200);
		assertEquals(1, pager.getCurrentItem());
		pager.computeScroll(); // frames end the smooth scroll
		pager.computeScroll();
		touch(pager, MotionEvent.ACTION_DOWN, 10);
		idle(12000);
		assertEquals(1, pager.getCurrentItem());
		touch(pager, MotionEvent.ACTION_UP, 10);
		idle(5100);
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void newsRowShowsArticleAndTapOpensIt() throws Exception {
		List<NewsRaiders> news = NetAddress
				.getTujianData(DbNetTest.get("m=Article&a=lists&pageSize=20&page=1&typeid=36289"));
		ListView list = new ListView(a);
		list.setAdapter(new NewsRaidersAdapter(a, news, list, 1));
		View row = show(list).getChildAt(1);
		assertEquals(asList("御魂搭配心得", "2026-02-20"), HeroTest.texts(row, R.id.item_title, R.id.item_date));
		row.performClick();
		assertEquals(asList(47, "御魂搭配心得", "http://img.example/a47.png"), article(next(a)));
	}

	@Test
	public void badgeShowsAndHidesOverItsTarget() {
		LinearLayout box = show(new LinearLayout(a));
		TextView target = new TextView(a);
		box.addView(target);
		BadgeView badge = new BadgeView(a, target);
		badge.setText("3");
		badge.setBadgePosition(1);
		badge.setBadgeBackgroundColor(Color.RED);
		assertFalse(badge.isShown());
		badge.show();
		assertTrue(badge.isShown());
		assertSame(target.getParent(), badge.getParent());
		assertSame(box, target.getParent().getParent());
		badge.hide();
		assertFalse(badge.isShown());
	}

	@Test
	public void clickAnimationCallsBackWithTheView() {
		View[] got = new View[1];
		View v = show(new View(a));
		ButtonClickAnimationUtil.animateClickView(v, x -> got[0] = x);
		assertNull(got[0]);
		idle(300);
		assertSame(v, got[0]);
	}
}
