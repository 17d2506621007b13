/*
 * Shows hero records in a grid backed by one shared list. onCreateView fills the list with every
 * hero from KPHeroDao, and reloaddata later replaces it with one rank; both go through show, which
 * swaps the contents and notifies the adapter. Tapping a cell starts HeroDetailActivity with that
 * hero's id.
 */
package cn.lorvaria.yinyangbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.HeroDetailActivity;
import cn.lorvaria.yinyangbox.MainApplication;
import cn.lorvaria.yinyangbox.data.HeroData;
import cn.lorvaria.yinyangbox.sqlite.KPHeroDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 式神图鉴网格：先显示全部，reloaddata 按稀有度筛选；点击打开式神详情
 */
public class ShishenDataFragment extends Fragment {
	/**
	 * The adapter's only data source. It is refilled in place rather than replaced, so the adapter
	 * keeps reading the same list.
	 */
	private List<HeroData> list = new ArrayList<HeroData>();

	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public HeroData getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the hero id rather than the position, so each id stays tied to its hero
			// across reloads.
			return list.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid, parent, false);
			}
			HeroData hero = list.get(position);
			((TextView) convertView.findViewById(R.id.item_title)).setText(hero.getName());
			ImageView pic = (ImageView) convertView.findViewById(R.id.item_pic);
			// Reset to the placeholder first, so a recycled cell does not show the previous hero's
			// picture while the cache loads the new one.
			pic.setImageResource(R.drawable.pic_default);
			MainApplication.IMAGE_CACHE.get("http://db.example/" + hero.getIcon(), pic);
			return convertView;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView gridView = (GridView) inflater.inflate(R.layout.fragment_shishen, container, false);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), HeroDetailActivity.class);
				intent.putExtra("id", list.get(position).getId());
				startActivity(intent);
			}
		});
		show(KPHeroDao.getInstance(getActivity()).getHeroList());
		return gridView;
	}

	/**
	 * 只显示某一稀有度（r、sr、ssr）的式神
	 */
	public void reloaddata(String rank) {
		show(KPHeroDao.getInstance(getActivity()).getHeroListByRank(rank));
	}

	/**
	 * Clears before adding, so an empty result leaves an empty grid rather than the previous
	 * heroes.
	 */
	private void show(List<HeroData> heros) {
		list.clear();
		list.addAll(heros);
		adapter.notifyDataSetChanged();
	}
}
