package cn.lorvaria.yinyangbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.adapter.PetsAdapter;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of articles for one sid, filtered by a keyword. Page 1 comes from initData, and later pages
 * load when the grid is scrolled to its last item.
 */
public class PetsPage extends Activity {

	private RequestQueue mQueue;
	private List<NewsRaiders> tongyongList;// 存放最终解析的数据
	private RelativeLayout loadMoreView;
	/**
	 * Stops a second next-page request while one is running. It is set back to true when that
	 * request answers or fails, or when a new search drops it.
	 */
	private boolean isStatus = true;// 下载状态，防止重复加载。
	private boolean next = true;// 是否还有下一页,默认有
	private int pageNo = 1;// 页码
	private GridView gridView;
	private Handler messageHandler;
	private String title;
	private PetsAdapter tongyongAdapter;
	private RelativeLayout noResult;
	private View loadingTishi;
	private EditText et_search;
	/**
	 * Holds the URL-encoded text of the search box, ready to be put into request URLs.
	 */
	private String keyword = "";
	private int sid;
	private ImageView ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pets_list);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		tongyongList = new ArrayList<NewsRaiders>();
		Bundle bundle = getIntent().getExtras();
		// With no extras, sid stays 0 and title stays null, so the hint reads "null".
		if (bundle != null) {
			sid = bundle.getInt("sid");
			title = bundle.getString("title");
		}
		initView();
		initData("");// 加载网络数据
		initClick();// 处理点击事件
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动状态改变时触发，滑到最后一项时加载下一页
				if(view.getLastVisiblePosition() == view.getCount() - 1 && isStatus && next){
					isStatus = false;
					// pageNo goes up before the request is sent; a failed request takes it back,
					// so the next scroll asks for that page again.
					pageNo++;// 加载下一页数据
					// 拼接请求网址
					String lstURL = "http://api.guidebox.example/index.php?m=Article&a=lists&pageSize=10&typeid="+ sid + "&page=" + pageNo + "&keyword=" + keyword;
					// 创建JsonObjectRequest请求
					JsonObjectRequest jor = new JsonObjectRequest(lstURL, null,
							new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(
										final JSONObject response) {
									try {
										// If "next" is missing, the exception leaves next with its
										// previous value.
										next = response.getBoolean("next");
									} catch (JSONException e) {
										e.printStackTrace();
									}

									Message message = Message.obtain();
									message.obj = new MessageHandler.HandlerMission() {

										@Override
										public void exec() {
											// New items are appended to the list the adapter
											// already holds, so notifying the adapter is enough
											// and it is not rebuilt.
											tongyongList.addAll(NetAddress
													.getTujianData(response));

											// The footer is only hidden here. initData is what
											// shows it again.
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
									// A failed next page leaves the items already loaded in view.
									pageNo--;
									isStatus = true;
									errorLogView();
								
								}
							}) {

						// Made once, so the retries are counted.
						private RetryPolicy retryPolicy;

						@Override
						public RetryPolicy getRetryPolicy() {
							// 超时时间
							int TIME = 2000;
							// 请求错误重新载入数据
							if (retryPolicy == null) {
								retryPolicy = new DefaultRetryPolicy(
										TIME, 10,
										1.0F);
							}
							return retryPolicy;
						}
					};

					jor.setTag(PetsPage.this);
					jor.setShouldCache(true);
					mQueue.add(jor);
				
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// 当滑动时触发
				
			}

		});

		AppManager.getAppManager().addActivity(this);
	}

	// 初始化控件
	private void initView() {
		loadMoreView = (RelativeLayout) findViewById(R.id.layout_loading);
		gridView = (GridView) findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = findViewById(R.id.loading_tishi);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setHint("请输入"+title+"关键字");
	}

	/**
	 * Shows the empty view in place of the loading hint when no item is shown. It can be called
	 * from network callbacks because the change is posted to the main looper.
	 */
	public void errorLogView(){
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
	
	// 处理点击事件
	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
				finish();
			}
		});
		
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewsRaiders data = (NewsRaiders) gridView
						.getItemAtPosition(position);
				Intent intent = new Intent(PetsPage.this,
						NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				startActivity(intent);
			}

		});

		et_search.addTextChangedListener(new TextWatcher() {

			// 在文本更改之前调用的回调信息。
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// 在s内的文本更改时调用此回调信息。
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str_search = et_search.getText().toString().trim();
				// The trimmed text is encoded, so, for example, "a b" is sent as "a+b".
				keyword = str_search;
				try {
					keyword = URLEncoder.encode(keyword, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					Log.e("", "");
				}
				// 新的搜索从第一页开始
				pageNo = 1;
				// Answers still due for the earlier text, a next page among them, are dropped.
				mQueue.cancelAll(PetsPage.this);
				isStatus = true;
				// An empty or whitespace-only search reloads the unfiltered first page.
				if (str_search.equals("")) {
					tongyongList.clear();
					// initData always requests page 1 and ignores pageNo.
					initData("");
				} else {
					tongyongList.clear();
					initData(keyword);
				}
				// The grid is told at once that the list was emptied, so no old cell stays on it.
				if (tongyongAdapter != null) {
					tongyongAdapter.notifyDataSetChanged();
				}
			}

			// 在文本更改之后通知调用回调。
			public void afterTextChanged(Editable s) {

			}

		});

	}
	// 加载列表数据
	public void initData(String keyword) {

		// 拼接请求网址
		String requestURL = "http://api.guidebox.example/index.php?m=Article&a=lists&pageSize=10&page=1"
				+ "&typeid="+ sid + "&keyword=" + keyword;
		// 创建JsonObjectRequest请求
		JsonObjectRequest jor = new JsonObjectRequest(requestURL, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject response) {
		
						try {
							next = response.getBoolean("next");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								tongyongList.addAll(NetAddress.getTujianData(response));
								// 创建Adapter对象
								tongyongAdapter = new PetsAdapter(PetsPage.this,tongyongList);
								if (next) {
									loadMoreView.setVisibility(View.VISIBLE);
								}

								if (!tongyongAdapter.isEmpty()) {
									gridView.setAdapter(tongyongAdapter);
									gridView.setVisibility(View.VISIBLE);
									loadingTishi.setVisibility(View.GONE);
									noResult.setVisibility(View.GONE);
								} else {
									// When there are no results, the old adapter stays on the grid
									// over the emptied list, which the grid was told of.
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
				// 超时时间
				int TIME = 2000;
				// 请求错误重新载入数据
				if (retryPolicy == null) {
					retryPolicy = new DefaultRetryPolicy(TIME,
							10,
							1.0F);
				}
				return retryPolicy;
			}
		};
		jor.setTag(PetsPage.this);
		// 设置缓存
		jor.setShouldCache(true);
		// 将jor放入队列
		mQueue.add(jor);

	}

	// 销毁
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);

	}

	// 暂停
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPageEnd("TujianListPage");
		MobclickAgent.onPause(this);
	}

	// 恢复
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart("TujianListPage");
		MobclickAgent.onResume(this);
	}

}
