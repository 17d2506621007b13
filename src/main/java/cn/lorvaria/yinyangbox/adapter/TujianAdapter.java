/*
 * Adds nothing to TongYongAdapter, so cells use item_grid with picture and title.
 */
package cn.lorvaria.yinyangbox.adapter;

import android.content.Context;

import cn.lorvaria.yinyangbox.data.NewsRaiders;

import java.util.List;

/**
 * 文章网格，同 TongYongAdapter
 */
public class TujianAdapter extends TongYongAdapter {
	public TujianAdapter(Context context, List<NewsRaiders> list) {
		super(context, list);
	}
}
