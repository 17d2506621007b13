/*
 * Binds a list of articles to cells showing title and picture, inflating the layout held in the
 * protected layout field so subclasses can swap it. The list is kept by reference, so callers that
 * change it must notify the adapter themselves.
 */
package cn.lorvaria.yinyangbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.MainApplication;
import cn.lorvaria.yinyangbox.data.NewsRaiders;

import java.util.List;

/**
 * 文章网格：图片和标题（点击由网格所在页面处理）
 */
public class TongYongAdapter extends BaseAdapter {
	protected Context context;
	protected List<NewsRaiders> list;
	/**
	 * Subclasses may assign a different layout in their constructor, but it must still contain
	 * item_title and item_pic.
	 */
	protected int layout = R.layout.item_grid;

	public TongYongAdapter(Context context, List<NewsRaiders> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public NewsRaiders getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		NewsRaiders data = list.get(position);
		((TextView) convertView.findViewById(R.id.item_title)).setText(data.getTitle());
		ImageView pic = (ImageView) convertView.findViewById(R.id.item_pic);
		// Resets to the default picture before the cache lookup, so a recycled cell does not carry
		// over the previous article's image.
		pic.setImageResource(R.drawable.pic_default);
		MainApplication.IMAGE_CACHE.get(data.getLitpic(), pic);
		return convertView;
	}
}
