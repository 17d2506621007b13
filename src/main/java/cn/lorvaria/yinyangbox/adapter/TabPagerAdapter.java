/*
 * Turns parallel title and id arrays into tabs. getCount and getPageTitle use titles, while
 * getItem passes typeids[position] and the shared filter key to ZhenXTJFragment.newInstance.
 * typeids must therefore have at least as many entries as titles.
 */
package cn.lorvaria.yinyangbox.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.yinyangbox.fragment.ZhenXTJFragment;

/**
 * 标签页适配器：每个标签一个分类（typename=typeid）的 ZhenXTJFragment
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
	private String typename;
	private String[] titles;
	private int[] typeids;

	public TabPagerAdapter(FragmentManager fm, String typename, String[] titles, int[] typeids) {
		super(fm);
		this.typename = typename;
		this.titles = titles;
		this.typeids = typeids;
	}

	@Override
	public Fragment getItem(int position) {
		return ZhenXTJFragment.newInstance(typeids[position], typename);
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
