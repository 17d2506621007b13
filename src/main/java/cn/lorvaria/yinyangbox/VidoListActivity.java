/*
 * Lists the entries held in NewsDetailActivity's static videoList and plays the tapped one in
 * FullScreenVideo, passing it on as a URL.
 */
package cn.lorvaria.yinyangbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.adapter.VideoListAdapter;

import com.baidu.mobstat.StatService;

public class VidoListActivity extends Activity {

	private ListView ls;
	private ImageView bk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shares its layout with VideoPage. The list view is looked up by the id list.
		setContentView(R.layout.videolist);
		loadview();
		loadlisten();
	}

	private void loadview() {
		ls = (ListView) findViewById(R.id.list);
		bk = (ImageView) findViewById(R.id.btn_back);
	}

	private void loadlisten() {
		bk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The adapter is given the static list directly, so this page shows whatever that list
		// holds when it opens.
		ls.setAdapter(new VideoListAdapter(getApplicationContext(),
				NewsDetailActivity.videoList));
		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each item is cast to String at tap time, so videoList must hold URL strings. The
				// string is passed on as the "url" extra.
				String url = (String) ls.getItemAtPosition(position);
				Intent intent = new Intent(getApplicationContext(),
						FullScreenVideo.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
