/*
 * Builds two video tabs, each an article list filtered by the typeid at the same position.
 */
package cn.lorvaria.yinyangbox.adapter;

import android.support.v4.app.FragmentManager;

/**
 * 视频页（VideoPage）的标签
 */
public class PagerSlidingTabVideosdapter extends TabPagerAdapter {
	public PagerSlidingTabVideosdapter(FragmentManager fm) {
		super(fm, "typeid", new String[] { "精彩视频", "教学视频" }, new int[] { 3709, 35414 });
	}
}
