/*
 * Backs a grid of strings. getView inflates item_text only when no recycled cell is offered, and
 * the text comes from getText, so subclasses can relabel cells.
 */
package cn.lorvaria.yinyangbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.dutyofhonorbox.R;

import java.util.List;

/**
 * 热门关键词网格：每格一个关键词
 */
public class KeywordAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public KeywordAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 格子里显示的文字 */
	protected String getText(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
		}
		((TextView) convertView).setText(getText(position));
		return convertView;
	}
}
