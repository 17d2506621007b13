/*
 * Supplies the category rows of a list: each row shows a ZhuBoData name, and the row at the stored
 * selection index is drawn highlighted.
 */
package cn.lorvaria.yinyangbox.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.data.ZhuBoData;

import java.util.List;

/**
 * 主播页左侧分类按钮，选中的一行高亮
 */
public class ZhuBobtnAdapter extends BaseAdapter {
	private Context context;
	private List<ZhuBoData> list;
	/**
	 * Starts at 0, so the first row is highlighted until a caller picks another.
	 */
	private int selected = 0;

	public ZhuBobtnAdapter(Context context, List<ZhuBoData> list) {
		this.context = context;
		this.list = list;
	}

	/** 标记选中的行 */
	public void setSelectedPosition(int position) {
		// Only stores the index; the rows show the new highlight once the list calls getView
		// again, for example after notifyDataSetChanged.
		selected = position;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ZhuBoData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
		}
		// The item_text layout's root must be a TextView, because the view is cast directly.
		TextView tv = (TextView) convertView;
		tv.setText(list.get(position).getName());
		boolean sel = position == selected;
		tv.setTextColor(context.getResources().getColor(sel ? R.color.title_text : R.color.text_main));
		// Both colours are set on every call, because recycled rows keep whatever colours they had
		// before.
		tv.setBackgroundColor(sel ? context.getResources().getColor(R.color.tab_selected) : Color.TRANSPARENT);
		return convertView;
	}
}
