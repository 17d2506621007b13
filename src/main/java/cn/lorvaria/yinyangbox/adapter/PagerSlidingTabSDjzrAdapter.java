/*
 * Builds two tabs that filter articles by arcenumid, one id per title in the same order.
 */
package cn.lorvaria.yinyangbox.adapter;

import android.support.v4.app.FragmentManager;

/**
 * 斗技阵容页（DjzrActivity）的标签
 */
public class PagerSlidingTabSDjzrAdapter extends TabPagerAdapter {
	public PagerSlidingTabSDjzrAdapter(FragmentManager fm) {
		super(fm, "arcenumid", new String[] { "主流阵容", "冷门阵容" }, new int[] { 38446, 38448 });
	}
}
