/*
 * Shows a paged grid of article items for the typeid and typename taken from the launching intent,
 * titled by its title extra. initData fetches page 1 through the shared Volley queue. A later page
 * loads when a scroll state change finds the last row visible, and its rows are appended to
 * tongyongList. Network callbacks post MessageHandler missions to the main looper, so list and
 * view updates happen on the UI thread. isStatus keeps page loads from overlapping, next from each
 * response ends paging, and failures go to errorLogView.
 */
package cn.lorvaria.yinyangbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.adapter.TongYongAdapter;
import cn.lorvaria.yinyangbox.data.NewsRaiders;
import cn.lorvaria.yinyangbox.util.AppManager;
import cn.lorvaria.yinyangbox.util.MessageHandler;
import cn.lorvaria.yinyangbox.util.NetAddress;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialRedersPage extends Activity{
	private ImageView ivBack, btn_search;
	private TextView tvTitle;
	private int typeid;
	private String title,typename;
	private RelativeLayout loadMoreView, noResult;
	private ProgressBar loadingTishi;
	/**
	 * isStatus is true when no later-page request is pending. next holds the server's next flag,
	 * and paging stops once it is false.
	 */
	private boolean isStatus = true, next = true;
	/**
	 * The last page requested. initData asks for page 1, so the first scroll load asks for page 2.
	 */
	private int pageNo = 1;
	private GridView gridView;
	/**
	 * Both load paths append to this list, and the adapter built in initData reads it, so
	 * notifyDataSetChanged shows the appended rows.
	 */
	private List<NewsRaiders> tongyongList;

	private TongYongAdapter tongyongAdapter;

	private RequestQueue mQueue;

	private Handler messageHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_list);
		// Missions posted to this handler run on the main thread, where the view changes made in
		// network callbacks must happen.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		// Uses the application-wide request queue instead of creating a new one.
		mQueue = MainApplication.queue;
		tongyongList = new ArrayList<NewsRaiders>();
		Bundle bundle = getIntent().getExtras();
		// Without extras, typeid stays 0 and typename and title stay null; a null typename is
		// concatenated into the URL as the text null.
		if(bundle!=null){
			typeid = bundle.getInt("typeid");
			typename = bundle.getString("typename");
			title = bundle.getString("title");
		}
		// initView must run first, because initData and initClick use the views it looks up.
		initView();
		initData();
		initClick();
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// For example, with 10 items the load fires when position 9 is the last visible
				// one as the scroll state changes.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {// 当拉到最后一行时加载更多
					if (isStatus && next) {
						// isStatus stays false until this page answers, so no other page is asked
						// for meanwhile.
						isStatus = false;
						// pageNo is bumped before the request is sent. If the request fails, it is
						// stepped back, so that page is asked for again on the next scroll.
						pageNo += 1;
						// With typename typeid and typeid 5, the first scroll load requests
						// ...&pageSize=10&typeid=5&page=2.
						String httpUrl = "http://api.example/index.php"
								+ "?m=Article&a=lists"
								+ "&pageSize=10&"
								+ typename
								+ "="
								+ typeid
								+ "&page=" + pageNo;

						JsonObjectRequest jor = new JsonObjectRequest(
								httpUrl, null,
								new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(final JSONObject response) {
										try {
											// If next is missing or not a boolean, getBoolean
											// throws, next keeps its old value, and the rows are
											// still appended.
											next = response.getBoolean("next");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										Message message = Message.obtain();
										// Runs on the main looper. It appends the page, hides the
										// footer when no more pages remain, refreshes the grid,
										// and only then frees isStatus for the next load.
										message.obj = new MessageHandler.HandlerMission() {

											@Override
											public void exec() {
												tongyongList.addAll(NetAddress.getTujianData(response));
												if (!next) {
													loadMoreView
															.setVisibility(View.GONE);
												}
												tongyongAdapter.notifyDataSetChanged();
												isStatus = true;
											}
										};

										messageHandler.sendMessage(message);

									}
								}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								pageNo -= 1;
								isStatus = true;
								errorLogView();
							}
						}) {
							// Made once, so the retries are counted.
							private RetryPolicy retryPolicy;

							@Override
							public RetryPolicy getRetryPolicy() {
								// Timeout starts at 2000 ms with up to 10 retries, and a
								// multiplier of 1.0 doubles the timeout on each try.
								if (retryPolicy == null) {
									retryPolicy = new DefaultRetryPolicy(
											2000, 10, 1.0f);
								}
								return retryPolicy;
							}
						};
						// Lets Volley store and reuse the response for this URL.
						jor.setShouldCache(true);
						mQueue.add(jor);
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}
		});
		// Registered with AppManager here and removed again in onDestroy.
		AppManager.getAppManager().addActivity(this);
	}

	private void initView() {
		loadMoreView = (RelativeLayout) findViewById(R.id.layout_loading);
		gridView = (GridView) findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = (ProgressBar) findViewById(R.id.loading_tishi);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btn_search = (ImageView) findViewById(R.id.btn_search);
		// title is null when the intent did not carry it.
		tvTitle.setText(title);


	}

	/**
	 * Hides the spinner and, when no rows are shown, shows the no-result view on the main looper.
	 * It is used for both initial and paging failures; a failed later page keeps the rows.
	 */
	public void errorLogView() {
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {

			@Override
			public void exec() {
				loadingTishi.setVisibility(View.GONE);
				if (tongyongList.isEmpty()) {
					noResult.setVisibility(View.VISIBLE);
				}

			}
		};
		messageHandler.sendMessage(message);
	}

	private void initClick() {
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes this page's typeid, and its typename as type, on to SearchPage.
				Intent intent = new Intent(SpecialRedersPage.this, SearchPage.class);
				intent.putExtra("typeid", typeid);
				intent.putExtra("type", typename);
				startActivity(intent);

			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped item comes from the grid's adapter by position, and its aid, title
				// and litpic are sent to the detail screen.
				NewsRaiders data= (NewsRaiders) gridView.getItemAtPosition(position);
				Intent intent = new Intent(SpecialRedersPage.this, NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				startActivity(intent);
			}
		});
	}

	public void initData() {
		// With typename typeid and typeid 5, this requests ...&pageSize=10&page=1&typeid=5.
		String httpUrl = "http://api.example/index.php"
				+ "?m=Article&a=lists"
				+ "&pageSize=10&page=1&"
				+ typename
				+ "="
				+ typeid;
		JsonObjectRequest jor = new JsonObjectRequest(
				httpUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						try {
							next = response.getBoolean("next");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {

							@Override
							public void exec() {
								tongyongList.addAll(NetAddress.getTujianData(response));
								// The adapter is created only here, over the shared list, so later
								// pages need only notifyDataSetChanged.
								tongyongAdapter = new TongYongAdapter(SpecialRedersPage.this,
										tongyongList);
								// The footer shows only when more pages exist. An empty first page
								// shows the no-result view and leaves the grid without an adapter.
								if (next)
									loadMoreView.setVisibility(View.VISIBLE);
								if (!tongyongAdapter.isEmpty()) {
									gridView.setAdapter(tongyongAdapter);
									gridView.setVisibility(View.VISIBLE);
									loadingTishi.setVisibility(View.GONE);
									noResult.setVisibility(View.GONE);
								} else {
									noResult.setVisibility(View.VISIBLE);
									loadingTishi.setVisibility(View.GONE);
								}
							}
						};

						messageHandler.sendMessage(message);

					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				errorLogView();
			}
		}) {
			// Made once, so the retries are counted.
			private RetryPolicy retryPolicy;

			@Override
			public RetryPolicy getRetryPolicy() {
				if (retryPolicy == null) {
					retryPolicy = new DefaultRetryPolicy(
							2000, 10, 1.0f);
				}
				return retryPolicy;
			}
		};
		jor.setShouldCache(true);
		mQueue.add(jor);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from AppManager's list, pairing with addActivity in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics for the page named SpecialRedersPage are ended here and started again in
		// onResume.
		StatService.onPause(this);
		MobclickAgent.onPageEnd("SpecialRedersPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart("SpecialRedersPage");
		MobclickAgent.onResume(this);
	}
}
