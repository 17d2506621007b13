/*
 * Robolectric tests for the hero list page, ShiShenPage, and the hero detail screen, checked
 * against the same bundled hero data DbNetTest reads. Tab state is sampled as the pager index plus
 * the two tab text colours. Text views are read in bulk by id, so one assertion compares a whole
 * screen.
 */
package cn.lorvaria.yinyangbox;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.data.HeroData;

public class HeroTest extends AppTestBase {

	/**
	 * Casts each adapter item to HeroData, so it only works on the hero grid and not the article
	 * grid.
	 */
	static List<Object> heroIds(GridView grid) {
		List<Object> ids = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			ids.add(((HeroData) grid.getAdapter().getItem(i)).getId());
		}
		return ids;
	}

	static List<Object> texts(View a, int... ids) {
		List<Object> out = new ArrayList<>();
		for (int id : ids) {
			out.add(((TextView) a.findViewById(id)).getText().toString());
		}
		return out;
	}

	/**
	 * The selected tab's text is yellow 0xffFFE400 and the other white, so page 1 reads as [1,
	 * WHITE, yellow].
	 */
	static List<Object> state(ViewPager p, TextView top, TextView all) {
		return asList(p.getCurrentItem(), top.getCurrentTextColor(), all.getCurrentTextColor());
	}

	@Test
	public void shiShenPageSwitchesPagesFiltersAndSearches() {
		ShiShenPage page = start(ShiShenPage.class, intent(ShiShenPage.class));
		ViewPager pager = page.findViewById(R.id.pager);
		TextView top = page.findViewById(R.id.tv_top), all = page.findViewById(R.id.tv_all);
		GridView grid = page.findViewById(R.id.grid_shishen);
		assertEquals(asList(1, 2, 3, 4, 5, 6, 7, 8, 9), heroIds(grid));
		GridView articles = page.findViewById(R.id.grid_tongyong);
		// The second grid fills from the network, so the test waits until its two articles arrive.
		waitFor(() -> articles.getAdapter().getCount() == 2);
		click(page, R.id.tv_all);
		assertEquals(asList(1, Color.WHITE, 0xffFFE400), state(pager, top, all));
		// On the second page the filter arrow does nothing: no popup window is created.
		click(page, R.id.ic_arrow);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		click(page, R.id.tv_top);
		assertEquals(asList(0, 0xffFFE400, Color.WHITE), state(pager, top, all));
		// Moving the pager in code recolours the tabs just as clicking them does.
		pager.setCurrentItem(1, false);
		assertEquals(asList(1, Color.WHITE, 0xffFFE400), state(pager, top, all));
		pager.setCurrentItem(0, false);
		click(page, R.id.ic_arrow);
		// On page 0 the arrow opens the filter popup; choosing pop_week narrows the grid to heroes
		// 4, 5 and 6 and closes the popup.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.pop_week).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asList(4, 5, 6), heroIds(grid));
		assertFalse(pop.isShowing());
		// In the filtered grid, position 1 is hero 5, which is passed to the detail screen as the
		// "id" extra.
		grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
		Intent detail = next(page);
		assertEquals(asList(HeroDetailActivity.class.getName(), 5),
				asList(detail.getComponent().getClassName(), detail.getIntExtra("id", 0)));
		// Search from this page sends typeid 38084 with type "typeid".
		click(page, R.id.btn_search);
		Intent search = next(page);
		assertEquals(asList(SearchPage.class.getName(), 38084, "typeid"), asList(search.getComponent().getClassName(),
				search.getIntExtra("typeid", 0), search.getStringExtra("type")));
		click(page, R.id.btn_back);
		assertTrue(page.isFinishing());
	}

	@Test
	public void heroDetailShowsCharacterAndSwitchesSkills() {
		HeroDetailActivity a = start(HeroDetailActivity.class, intent(HeroDetailActivity.class).putExtra("id", 7));
		ImageView hero = a.findViewById(R.id.iv_hero), s1 = a.findViewById(R.id.iv_skill1),
				s2 = a.findViewById(R.id.iv_skill2), s3 = a.findViewById(R.id.iv_skill3);
		waitFor(() -> hero.getDrawable().getIntrinsicWidth() == 16); // the stand-in's picture
		assertEquals(asList("霜华", "类型：控制", "CV：白苏", "斗技指数：A", "刷图指数：A", "获取途径：神秘召唤", "霜之符×4", "霜之符×8",
				"霜之灵×4", "霜之灵×8", "110", "1170", "49", "118", "5%", "霜华定位控制，适合前期培养。", "霜·普攻",
				"以霜华为核心，搭配雾川姬和纸鸢。", "霜华先手控制，队友补足伤害。"),
				texts(a.getWindow().getDecorView(), R.id.tv_name, R.id.tv_type, R.id.tv_cv, R.id.tv_dj, R.id.tv_st, R.id.tv_hdtj, R.id.tv_jx1,
						R.id.tv_jx2, R.id.tv_jx3, R.id.tv_jx4, R.id.tv_gj, R.id.tv_sm, R.id.tv_fy, R.id.tv_sd, R.id.tv_bj,
						R.id.tv_ssdp, R.id.tv_skillname, R.id.tv_tjzr, R.id.tv_zrdp));
		// Only the selected skill icon has no colour filter; the others carry one. At first that
		// is skill 1, and after clicking skill 3 only skill 3.
		assertEquals(asList(true, false, false), asList(s1.getColorFilter() == null, s2.getColorFilter() == null,
				s3.getColorFilter() == null));
		s3.performClick();
		assertEquals(asList(false, false, true), asList(s1.getColorFilter() == null, s2.getColorFilter() == null,
				s3.getColorFilter() == null));
		// Selecting a skill replaces its name and both description texts with that skill's data.
		assertEquals(asList("霜·绝技", "霜华的绝技：对敌方造成160%攻击的伤害。", "2级：伤害+5%\n3级：伤害+20%"),
				texts(a.getWindow().getDecorView(), R.id.tv_skillname, R.id.tv_skilldes1, R.id.tv_skilldes2));
		// One row is inflated per entry from getYhdpListByid; hero 7 has two, and the second shows
		// its name in tv_dpmc.
		LinearLayout yuhun = a.findViewById(R.id.ll_yhdp_container);
		assertEquals(2, yuhun.getChildCount());
		assertEquals("落羽", ((TextView) yuhun.getChildAt(1).findViewById(R.id.tv_dpmc)).getText().toString());
	}
}
