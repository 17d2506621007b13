/*
 * Shows a paged grid of articles for one category id passed in as "sid". Page 1 loads on create,
 * and the next page loads each time the user scrolls to the end. Every page is appended to one
 * list that backs the adapter. The server's "next" flag decides whether more pages are asked for
 * and whether the loading footer stays visible. Replies are handed to a handler on the main looper
 * as mission objects, so list and view changes happen there. The search box forwards the typed
 * words with the same category id to the search page, and tapping a cell opens its detail page.
 */
package cn.lorvaria.yinyangbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.adapter.VideosAdapter;
import cn.lorvaria.yinyangbox.data.NewsRaiders;
import cn.lorvaria.yinyangbox.util.AppManager;
import cn.lorvaria.yinyangbox.util.MessageHandler;
import cn.lorvaria.yinyangbox.util.NetAddress;
import cn.lorvaria.yinyangbox.util.ToastUtils;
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

public class VideoListPage extends Activity {
	private EditText searched;
	private Button btn_search;
	private GridView gridView;
	private VideosAdapter tongyongAdapter;
	private List<NewsRaiders> tongyongList;
	private RelativeLayout loadMoreView;
	private RelativeLayout noResult;
	private ImageView ivBack;
	/**
	 * Guards the building of a page request. It is set false just before the request is built and
	 * true again when that request answers or fails.
	 */
	private boolean isStatus = true;
	/**
	 * Holds the server's "next" field from the latest reply. Once it is false, scrolling to the
	 * end asks for nothing more.
	 */
	private boolean next = true;
	/**
	 * The number of the last page asked for; a failed page is taken back, so the next scroll asks
	 * for it again. Page 1 comes from initData, so the first scroll to the end asks for page 2.
	 */
	private int pageNo = 1;
	private View loadingTishi;
	private RequestQueue mQueue;
	private ImageView cancle;
	/**
	 * The category id from the "sid" extra. It stays 0 when no extras were passed, and it is used
	 * in every list URL and in search.
	 */
	private int sid;
	private String title;
	private RelativeLayout rl_header;
	private Handler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videos_list);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		tongyongList = new ArrayList<NewsRaiders>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			sid = bundle.getInt("sid");
			title = bundle.getString("title");
		}
		// Views must be found before initData and initClick, because their callbacks and listeners
		// use them.
		initView();
		initData("");
		initClick();
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动到底部时加载下一页
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if (isStatus && next) {
						isStatus = false;
						// Incremented before the URL is built, so each request asks for the page
						// after the last one asked for.
						pageNo++;
						String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&typeid="
								+ sid + "&page=" + pageNo;
						JsonObjectRequest jor = new JsonObjectRequest(url,
								null,
								new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(
											final JSONObject response) {
										try {
											// Read on the callback before posting, so the value is
											// current when the mission runs. A missing field
											// leaves the previous value in place.
											next = response.getBoolean("next");
										} catch (JSONException e) {
											e.printStackTrace();
										}

										Message message = Message.obtain();
										message.obj = new MessageHandler.HandlerMission() {

											@Override
											public void exec() {
												// Appends to the same list the adapter was built on,
												// so notifyDataSetChanged is enough to show the new
												// cells.
												tongyongList
														.addAll(NetAddress
																.getTujianData(response));
												if (!next) {
													loadMoreView
															.setVisibility(View.GONE);
												}
												tongyongAdapter
														.notifyDataSetChanged();
												isStatus = true;
											}
										};
										messageHandler.sendMessage(message);
									}
								},
								new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError error) {
										pageNo--;
										isStatus = true;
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
						// Lets the queue keep this reply in its cache.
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
		AppManager.getAppManager().addActivity(this);
	}

	private void initView() {
		loadMoreView = (RelativeLayout) findViewById(R.id.layout_loading);
		gridView = (GridView) findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = findViewById(R.id.loading_tishi);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		searched = (EditText) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		cancle = (ImageView) findViewById(R.id.cancle);
		rl_header = (RelativeLayout) findViewById(R.id.title);
	}

	/**
	 * Shared by the first-page and later-page error paths. It hides the loading hint and shows the
	 * empty-result layout when no cell is shown.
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
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searched.setText("");
			}
		});
		searched.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon shows only while the field holds text.
				if (!s.toString().equals("")) {
					cancle.setVisibility(View.VISIBLE);
				} else {
					cancle.setVisibility(View.GONE);
				}
			}
		});
		// 搜索
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read before the field is cleared below, so the intent still gets the typed
				// words.
				String s = searched.getText().toString().trim();
				if (s.equals("")) {
					ToastUtils.show(VideoListPage.this, "请输入搜索关键词");
					return;
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// The keyboard is hidden only when the input method reports an active view.
					boolean isOpen = imm.isActive(); // isOpen若返回true，则表示输入法打开
					// 隐藏键盘
					if (isOpen) {
						imm.hideSoftInputFromWindow(searched.getWindowToken(), 0);
					}
					searched.setText("");
					searched.setHint("请输入搜索关键词");
					// 获取焦点
					rl_header.setFocusable(true);
					rl_header.setFocusableInTouchMode(true);
					rl_header.requestFocus();
					rl_header.requestFocusFromTouch();
					Intent intent = new Intent(VideoListPage.this,
							SearchPage.class);
					// SearchPage gets the category id as "typeid", the key name "typeid" as "type"
					// and the trimmed words as "result".
					intent.putExtra("typeid", sid);
					intent.putExtra("type", "typeid");
					intent.putExtra("result", s);
					startActivity(intent);
				}
			}
		});

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Cells are NewsRaiders items from the adapter. Their aid, title and litpic go to
				// the detail page.
				NewsRaiders data = (NewsRaiders) gridView
						.getItemAtPosition(position);
				Intent intent = new Intent(VideoListPage.this,
						NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取列表第一页数据
	 */
	public void initData(String keyword) {
		// Always asks for page 1 of the current sid. Later pages come from the scroll listener.
		String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid="
				+ sid;
		JsonObjectRequest jor = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						setAdapter(response);
					}
				},
				new Response.ErrorListener() {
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

	/**
	 * Handles the first page. It reads next, then on the main looper appends the data, builds the
	 * adapter over the list and picks which view to show.
	 */
	private void setAdapter(final JSONObject response) {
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
				tongyongAdapter = new VideosAdapter(VideoListPage.this,
						tongyongList);
				// The loading footer appears only when the server reports more pages. The scroll
				// listener hides it again once next is false.
				if (next) {
					loadMoreView.setVisibility(View.VISIBLE);
				}
				// An empty first page leaves the grid without an adapter and shows the no-result
				// layout instead.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		// Uses the same page name as onResume, so the start and end calls pair up.
		MobclickAgent.onPageEnd("RoleListPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart("RoleListPage");
		MobclickAgent.onResume(this);
	}
}
