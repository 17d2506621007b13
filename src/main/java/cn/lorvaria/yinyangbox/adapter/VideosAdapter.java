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
public class VideosAdapter extends TongYongAdapter {
	public VideosAdapter(Context context, List<NewsRaiders> list) {
		super(context, list);
	}
}
