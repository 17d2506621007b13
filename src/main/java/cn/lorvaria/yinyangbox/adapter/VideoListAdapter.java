/*
 * Shows each video URL as a numbered label instead of the URL text.
 */
package cn.lorvaria.yinyangbox.adapter;

import android.content.Context;

import java.util.List;

/**
 * 文章的视频列表：每行一个视频地址，显示为“视频 n”
 */
public class VideoListAdapter extends KeywordAdapter {
	public VideoListAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	protected String getText(int position) {
		// Numbers from 1, so position 0 shows "视频 1".
		return "视频 " + (position + 1);
	}
}
