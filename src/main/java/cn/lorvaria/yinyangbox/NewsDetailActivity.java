/*
 * Shows one article. The title passed in the intent appears at once, then a JSON request fills in
 * the server title, date, HTML body and list of video URLs. The collect button toggles a local row
 * keyed by aid through AddDataDao and relabels itself from a fresh query each time. The video
 * button publishes this article's URLs in the static videoList and opens VidoListActivity, which
 * reads that field rather than an intent extra.
 */
package cn.lorvaria.yinyangbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.data.CollectData;
import cn.lorvaria.yinyangbox.sqlite.AddDataDao;
import cn.lorvaria.yinyangbox.util.AppManager;
import cn.lorvaria.yinyangbox.util.MessageHandler;
import cn.lorvaria.yinyangbox.util.NetAddress;
import cn.lorvaria.yinyangbox.util.ToastUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章详情界面：正文、视频入口和收藏
 */
public class NewsDetailActivity extends Activity {
	/** 当前文章的视频地址，VidoListActivity 读取 */
	public static List<String> videoList = new ArrayList<String>();

	private int aid;
	private String title;
	private String litpic;
	/**
	 * Remains unset until the detail response arrives, so a collect made earlier stores no date.
	 */
	private String pubdate = "";
	/**
	 * Starts as an empty list so the video button always has a list to publish, even before
	 * loading finishes.
	 */
	private List<String> videos = new ArrayList<String>();
	private TextView tv_title;
	private TextView tv_date;
	private WebView wv_body;
	private Button btn_video;
	private Button btn_collect;
	private Handler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsdetail);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		// The caller must supply the aid, title and litpic extras, as CollectListPage and
		// NewsRaidersAdapter.openArticle do; a missing aid reads as 0.
		Bundle bundle = getIntent().getExtras();
		aid = bundle.getInt("aid");
		title = bundle.getString("title");
		litpic = bundle.getString("litpic");
		tv_title = (TextView) findViewById(R.id.tv_news_title);
		tv_date = (TextView) findViewById(R.id.tv_news_date);
		wv_body = (WebView) findViewById(R.id.wv_news_body);
		btn_video = (Button) findViewById(R.id.btn_news_video);
		btn_collect = (Button) findViewById(R.id.btn_news_collect);
		tv_title.setText(title);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reassigned on every click because another detail page may have replaced the
				// shared static list since this one loaded.
				videoList = videos;
				startActivity(new Intent(NewsDetailActivity.this, VidoListActivity.class));
			}
		});
		btn_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddDataDao dao = AddDataDao.getInstance(NewsDetailActivity.this);
				// The table is queried on each click rather than kept in a flag, so the toggle
				// follows what is actually stored.
				if (isCollected()) {// 已收藏则取消
					dao.deleteCollectData(aid);
					ToastUtils.show(NewsDetailActivity.this, "已取消收藏");
				} else {
					CollectData data = new CollectData();
					data.setAid(aid);
					data.setTitle(title);
					data.setLitpic(litpic);
					data.setPubdate(pubdate);
					// pubdate holds whatever the detail response has set so far.
					dao.saveCollectData(data);
					ToastUtils.show(NewsDetailActivity.this, "收藏成功");
				}
				// Relabels from a fresh query after the write, so the button reflects the stored
				// result.
				showCollect();
			}
		});
		showCollect();
		loadData();
		AppManager.getAppManager().addActivity(this);
	}

	private boolean isCollected() {
		// An article counts as collected when at least one stored row has this aid.
		return !AddDataDao.getInstance(this).queryCollectData(aid).isEmpty();
	}

	private void showCollect() {
		btn_collect.setText(isCollected() ? "已收藏" : "收藏");
	}

	// 加载文章详情
	private void loadData() {
		JsonObjectRequest jor = new JsonObjectRequest(NetAddress.getArticleDetail(aid), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Expected order: [0] title, [1] date, [2] HTML body, [3] list of
							// video URLs. A JSONException while parsing ends in the same failure
							// toast as a network error.
							final Object[] data = NetAddress.getArticleDetailData(response);
							post(new MessageHandler.HandlerMission() {
								@SuppressWarnings("unchecked")
								@Override
								public void exec() {
									tv_title.setText((String) data[0]);
									pubdate = (String) data[1];
									tv_date.setText(pubdate);
									// A null base URL with mime type text/html loads the body
									// string directly as UTF-8 HTML.
									wv_body.loadDataWithBaseURL(null, (String) data[2], "text/html", "utf-8", null);
									videos = (List<String>) data[3];
									videoList = videos;
									// The video button appears only when the article has at least
									// one video URL.
									btn_video.setVisibility(videos.isEmpty() ? View.GONE : View.VISIBLE);
								}
							});
						} catch (JSONException e) {
							fail();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						fail();
					}
				});
		// Same Volley policy as the other pages: 2000 ms initial timeout, up to 10 retries,
		// backoff multiplier 1.0.
		jor.setRetryPolicy(new DefaultRetryPolicy(2000, 10, 1.0f));
		jor.setShouldCache(false);
		MainApplication.queue.add(jor);
	}

	private void fail() {
		post(new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				ToastUtils.show(NewsDetailActivity.this, "文章加载失败,请检查网络");
			}
		});
	}

	private void post(MessageHandler.HandlerMission mission) {
		Message msg = Message.obtain();
		msg.obj = mission;
		messageHandler.sendMessage(msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart("NewsDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPageEnd("NewsDetailActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
