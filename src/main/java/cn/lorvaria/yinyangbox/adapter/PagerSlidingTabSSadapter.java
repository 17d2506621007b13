/*
 * Builds two tabs: a ShishenDataFragment first, then an article list filtered by typeid.
 */
package cn.lorvaria.yinyangbox.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.lorvaria.yinyangbox.fragment.ShishenDataFragment;

/**
 * 式神页（ShiShenPage）：式神图鉴和阵容文章两页
 */
public class PagerSlidingTabSSadapter extends TabPagerAdapter {
	public PagerSlidingTabSSadapter(FragmentManager fm) {
		super(fm, "typeid", new String[] { "式神", "阵容" }, new int[] { 0, 38080 });
	}

	@Override
	public Fragment getItem(int position) {
		// Position 0 never reaches the parent, so the 0 in its id array is never requested.
		return position == 0 ? new ShishenDataFragment() : super.getItem(position);
	}
}
