/*
 * Builds two tabs whose arcenumid filters are both 1963, so both pages request the same category.
 */
package cn.lorvaria.yinyangbox.adapter;

import android.support.v4.app.FragmentManager;

/**
 * 实用资料页（SYZLListPage）的标签，两页同一分类
 */
public class PagerSlidingTabShiYZLdapter extends TabPagerAdapter {
	public PagerSlidingTabShiYZLdapter(FragmentManager fm) {
		super(fm, "arcenumid", new String[] { "最新", "全部" }, new int[] { 1963, 1963 });
	}
}
