/*
 * Adds no behaviour of its own: the constructor passes every argument to NewsRaidersAdapter, so
 * rows look and act exactly as they do there.
 */
package cn.lorvaria.yinyangbox.adapter;

import android.content.Context;

import cn.lorvaria.yinyangbox.data.NewsRaiders;
import cn.lorvaria.yinyangbox.view.DropDownListView;

import java.util.List;

/**
 * 主播视频列表行，同 NewsRaidersAdapter
 */
public class zhuboAdapter extends NewsRaidersAdapter {
	public zhuboAdapter(Context context, List<NewsRaiders> list, DropDownListView listView, int type) {
		super(context, list, listView, type);
	}
}
