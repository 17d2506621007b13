/*
 * Lists the articles saved in the local collect table and opens one in NewsDetailActivity when
 * tapped. loadData reads every saved row through AddDataDao, toggles the empty-state text and
 * installs a fresh adapter. It runs from onResume rather than onCreate, so a collect or uncollect
 * made on the detail screen shows up when the user comes back. The click listener reads
 * collectList by position, so that field must stay the same list the current adapter was built
 * from.
 */
package cn.lorvaria.yinyangbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.data.CollectData;
import cn.lorvaria.yinyangbox.sqlite.AddDataDao;
import cn.lorvaria.yinyangbox.util.AppManager;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 我的收藏：列出收藏的文章，点击打开文章
 */
public class CollectListPage extends Activity {
	private ListView lv_collect;
	private TextView tv_empty;
	private List<CollectData> collectList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collectlist);
		lv_collect = (ListView) findViewById(R.id.lv_collect);
		tv_empty = (TextView) findViewById(R.id.tv_collect_empty);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes collectList directly, which matches because the adapter
				// wraps that same list with no header rows.
				CollectData data = collectList.get(position);
				Intent intent = new Intent(CollectListPage.this, NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				startActivity(intent);
			}
		});
		AppManager.getAppManager().addActivity(this);
	}

	// 读取收藏表并显示
	private void loadData() {
		collectList = AddDataDao.getInstance(this).getAllCollectData();
		// An empty table shows the placeholder text instead of a blank list.
		tv_empty.setVisibility(collectList.isEmpty() ? View.VISIBLE : View.GONE);
		lv_collect.setAdapter(new ArrayAdapter<CollectData>(this, R.layout.item_collect, collectList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row when the list offers one and inflates item_collect only
				// otherwise.
				View view = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.item_collect, parent, false);
				CollectData data = getItem(position);
				((TextView) view.findViewById(R.id.tv_collect_title)).setText(data.getTitle());
				((TextView) view.findViewById(R.id.tv_collect_date)).setText(data.getPubdate());
				return view;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
		StatService.onResume(this);
		MobclickAgent.onPageStart("CollectListPage");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPageEnd("CollectListPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
