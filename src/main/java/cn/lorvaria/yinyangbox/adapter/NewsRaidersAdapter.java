/*
 * Extends TongYongAdapter with the item_news row, which adds the publish date, and makes each row
 * open its article; openArticle is also used by the carousel.
 */
package cn.lorvaria.yinyangbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.NewsDetailActivity;
import cn.lorvaria.yinyangbox.data.NewsRaiders;

import java.util.List;

/**
 * 文章列表行：图片、标题、日期；点击一行打开文章
 */
public class NewsRaidersAdapter extends TongYongAdapter {

	public NewsRaidersAdapter(Context context, List<NewsRaiders> list, ListView listView, int type) {
		super(context, list);
		// Replaces the grid layout the parent would inflate and takes effect from the first
		// getView.
		layout = R.layout.item_news;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		final NewsRaiders data = list.get(position);
		((TextView) view.findViewById(R.id.item_date)).setText(data.getPubdate());
		// The listener is set again on every bind, so a recycled row opens the article now at its
		// position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openArticle(context, data.getAid(), data.getTitle(), data.getLitpic());
			}
		});
		return view;
	}

	/**
	 * 打开文章详情
	 */
	public static void openArticle(Context context, int aid, String title, String litpic) {
		Intent intent = new Intent(context, NewsDetailActivity.class);
		intent.putExtra("aid", aid);
		intent.putExtra("title", title);
		intent.putExtra("litpic", litpic);
		context.startActivity(intent);
	}
}
