/*
 * Fetches the gift codes of the user whose id is stored in the "yinyangbox" preferences and lists
 * each gift's name and code. onCreate sends one uncached JSON request. The success path parses the
 * response with NetAddress.getUserGiftData, and the failure path prepares a toast. Both hand their
 * UI work to post, which wraps it in a Message for the main-looper MessageHandler, and showGifts
 * then toggles the empty text and installs the adapter.
 */
package cn.lorvaria.yinyangbox;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.dutyofhonorbox.R;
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

import java.util.List;

import org.json.JSONObject;

/**
 * 我的礼包：登录用户领取过的礼包（名称和激活码）
 */
public class MyGiftActivity extends Activity {
	private ListView lv_gift;
	private TextView tv_empty;
	private Handler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygift);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		lv_gift = (ListView) findViewById(R.id.lv_gift);
		tv_empty = (TextView) findViewById(R.id.tv_gift_empty);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// -1 is the fallback when no uid has been saved, and it goes to the URL builder unchanged.
		int uid = getSharedPreferences("yinyangbox", Context.MODE_PRIVATE).getInt("uid", -1);
		JsonObjectRequest jor = new JsonObjectRequest(NetAddress.getUserGift(uid), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Parsing happens in the listener, and only the finished list is captured
						// for the UI step.
						final List<String[]> gifts = NetAddress.getUserGiftData(response);
						post(new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								showGifts(gifts);
							}
						});
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						post(new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								ToastUtils.show(MyGiftActivity.this, "礼包加载失败,请检查网络");
							}
						});
					}
				});
		// Volley retry policy: 2000 ms initial timeout, up to 10 retries after the first attempt,
		// backoff multiplier 1.0; the error listener runs only once these are used up.
		jor.setRetryPolicy(new DefaultRetryPolicy(2000, 10, 1.0f));
		// With caching off, each opening of the page asks the server for the current list instead
		// of reusing a stored reply.
		jor.setShouldCache(false);
		MainApplication.queue.add(jor);
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * An empty list shows the placeholder text and an empty adapter.
	 */
	private void showGifts(List<String[]> gifts) {
		tv_empty.setVisibility(gifts.isEmpty() ? View.VISIBLE : View.GONE);
		lv_gift.setAdapter(new ArrayAdapter<String[]>(this, R.layout.item_gift, gifts) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.item_gift, parent, false);
				// Each entry must hold at least two strings: index 0 is shown as the gift name,
				// index 1 as the code.
				String[] gift = getItem(position);
				((TextView) view.findViewById(R.id.tv_gift_name)).setText(gift[0]);
				((TextView) view.findViewById(R.id.tv_gift_code)).setText(gift[1]);
				return view;
			}
		});
	}

	/**
	 * Wraps a UI step as the object of a pooled Message and sends it to the handler built on the
	 * main looper.
	 */
	private void post(MessageHandler.HandlerMission mission) {
		Message msg = Message.obtain();
		msg.obj = mission;
		messageHandler.sendMessage(msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart("MyGiftActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPageEnd("MyGiftActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
