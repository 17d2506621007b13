/*
 * Builds five tabs, each listing articles whose typeid matches the id at the same array position.
 */
package cn.lorvaria.yinyangbox.adapter;

import android.support.v4.app.FragmentManager;

/**
 * 资料页（DataListPage）的标签
 */
public class PagerSlidingTabDatadapter extends TabPagerAdapter {
	public PagerSlidingTabDatadapter(FragmentManager fm) {
		super(fm, "typeid", new String[] { "新手", "玩法", "进阶", "活动", "其他" }, new int[] { 3714, 3715, 3716, 3717, 3718 });
	}
}
