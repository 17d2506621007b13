/*
 * Builds three tabs, each an article list filtered by the typeid at the same array position.
 */
package cn.lorvaria.yinyangbox.adapter;

import android.support.v4.app.FragmentManager;

/**
 * 阵容推荐页（ZhenXingListPage）的标签
 */
public class PagerSlidingTabZhenXTJdapter extends TabPagerAdapter {
	public PagerSlidingTabZhenXTJdapter(FragmentManager fm) {
		super(fm, "typeid", new String[] { "新手阵容", "副本阵容", "斗技阵容" }, new int[] { 6274, 6271, 6273 });
	}
}
