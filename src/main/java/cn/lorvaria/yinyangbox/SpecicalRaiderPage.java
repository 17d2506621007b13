/*
 * An Activity that shows one type of article in a grid, fetched from a JSON list API in pages of
 * 20 rows. initData requests page 1, and the grid's scroll listener requests each later page once
 * the last row is visible. Both paths pass their UI work as HandlerMission objects to a
 * MessageHandler on the main looper, and both append to the one list that the adapter shows. The
 * fields next, isStatus and pageNo are shared between the two paths and control when another page
 * may be asked for. Tapping the search field or the search button opens SearchPage, and tapping a
 * row opens NewsDetailActivity.
 */
package cn.lorvaria.yinyangbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecicalRaiderPage extends Activity {
	/**
	 * Gate for the scroll loader: it is cleared when a later page is requested, and set again by
	 * that request's success mission or its error listener.
	 */
	private boolean isStatus = true;
	/**
	 * Holds the server's "next" flag from the latest response; once it is false, scrolling
	 * requests no more pages.
	 */
	private boolean next = true;
	/**
	 * The last page number requested; it starts at 1 because initData always asks for page 1.
	 */
	private int pageNo = 1;
	/**
	 * Appended as is to every later-page URL; it starts empty.
	 */
	private String keyword = "";
	private Handler messageHandler;
	private RequestQueue mQueue;
	private RelativeLayout layout_gametujian, loadMoreView, noResult;
	private EditText et_search;
	private ImageView iv_cancel, ivBack;
	/**
	 * The adapter and both loaders share this list, and rows are only ever appended to it here.
	 */
	private List<NewsRaiders> tongyongList;
	private TongYongAdapter tongyongAdapter;
	private GridView gridView;
	private Button btn_search;
	/**
	 * Both values come from the extras: typename is the query parameter name and typeid its value,
	 * so typename "tid" with typeid 7 adds "&tid=7". With no extras, typeid stays 0 and typename
	 * stays null.
	 */
	private int typeid;
	private String title, typename;
	private View loadingTishi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specical_list);
		// Built on the main looper so that each mission touches views on the UI thread.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		tongyongList = new ArrayList<NewsRaiders>();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			typeid = bundle.getInt("typeid");
			title = bundle.getString("title");
			typename = bundle.getString("typename");
		}
		// initView has to run first, because initData's missions and initClick's listeners use the
		// views it looks up; initData(null) loads page 1 with an empty keyword.
		initView();
		initData(null);
		initClick();
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when the scroll state changes. With 20 rows loaded, it requires the
				// last visible position to be 19.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& isStatus && next) {
					// isStatus stays false until this page answers, so a second scroll event
					// while a page is still loading asks for nothing.
					isStatus = false;
					// pageNo is raised before the request goes out and lowered again on error,
					// so a failed page is asked for again on the next scroll.
					pageNo++;
					String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&"
							+ typename + "=" + typeid + "&page=" + pageNo
							+ "&keyword=" + keyword;
					JsonObjectRequest jor = new JsonObjectRequest(url, null,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(final JSONObject response) {
									try {
										// If "next" is missing, the exception is only printed and
										// next keeps its previous value.
										next = response.getBoolean("next");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									Message msg = Message.obtain();
									msg.obj = new MessageHandler.HandlerMission() {
										@Override
										public void exec() {
											tongyongList
													.addAll(NetAddress
															.getTujianData(response));
											// Hides the loading footer once the server reports
											// that no further page exists.
											if (next == false) {
												loadMoreView
														.setVisibility(View.GONE);
											}
											tongyongAdapter
													.notifyDataSetChanged();
											isStatus = true;
										}
									};
									messageHandler.sendMessage(msg);
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									pageNo--;
									isStatus = true;
									errorLogView();
								}
							}) {
						// Made once, so the retries are counted.
						private RetryPolicy retryPolicy;

						public RetryPolicy getRetryPolicy() {
							// 2000 ms timeout, up to 10 retries, backoff multiplier 1.0, so each
							// attempt waits twice as long as the one before: at most 11 attempts
							// before the error listener runs.
							if (retryPolicy == null) {
								retryPolicy = new DefaultRetryPolicy(2000,10,1.0f);
							}
							return retryPolicy;
						};
					};;
					// Lets Volley answer this request from its cache.
					jor.setShouldCache(true);
					mQueue.add(jor);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// Registers with AppManager; onDestroy removes this Activity again through finishActivity.
		AppManager.getAppManager().addActivity(this);
	}

	private void initView() {
		layout_gametujian = (RelativeLayout) findViewById(R.id.layout_gametujian);
		et_search = (EditText) findViewById(R.id.searched);
		iv_cancel = (ImageView) findViewById(R.id.cancle);
		loadMoreView = (RelativeLayout) findViewById(R.id.layout_loading);
		gridView = (GridView) findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = findViewById(R.id.loading_tishi);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		btn_search = (Button) findViewById(R.id.btn_search);
	}

	/**
	 * Shared failure path for first and later pages: hides the loading hint and shows the
	 * empty-result layout when no rows are shown.
	 */
	public void errorLogView() {
		Message msg = Message.obtain();
		msg.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				loadingTishi.setVisibility(View.GONE);
				// The empty layout appears only when no rows exist, so a failed later page leaves
				// the rows already loaded on screen.
				if (tongyongList.isEmpty()) {
					noResult.setVisibility(View.VISIBLE);
				}
			}
		};
		messageHandler.sendMessage(msg);
	}

	private void initClick() {
		// Returning false lets the touch go on to the view; only ACTION_DOWN hides the keyboard.
		layout_gametujian.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideInputMethod();
				}
				return false;
			}
		});
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideInputMethod();
				}
				return false;
			}
		});
		et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// The field behaves as a button. As soon as it gains focus, it is made unfocusable
				// and then focusable in touch mode again, and SearchPage opens for this typeid.
				if (arg1) {
					et_search.setFocusable(false);
					et_search.setFocusableInTouchMode(true);
					Intent intent = new Intent(SpecicalRaiderPage.this,
							SearchPage.class);
					intent.putExtra("type", "typeid");
					intent.putExtra("typeid", typeid);
					startActivity(intent);
				}
			}
		});
		// Opens the same search as focusing the field does.
		btn_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SpecicalRaiderPage.this,
						SearchPage.class);
				intent.putExtra("type", "typeid");
				intent.putExtra("typeid", typeid);
				startActivity(intent);
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputMethod();
				finish();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The row comes from the adapter at the tapped position; its aid, title and litpic
				// are passed to the detail screen.
				NewsRaiders news = (NewsRaiders) gridView
						.getItemAtPosition(position);

				Intent intent = new Intent(SpecicalRaiderPage.this,
						NewsDetailActivity.class);
				intent.putExtra("aid", news.getAid());
				intent.putExtra("title", news.getTitle());
				intent.putExtra("litpic", news.getLitpic());
				startActivity(intent);
			}

		});
	}

	/**
	 * Returns keyword URL-encoded as UTF-8, or an empty string if encoding throws.
	 */
	private String initEncode(String keyword) {
		String keywordEncode = "";
		try {
			keywordEncode = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "");
		}
		return keywordEncode;
	}

	/**
	 * Builds the page-1 URL, treating a null keyword as empty. On success it appends the rows and
	 * then chooses the footer, empty-result and loading views from the adapter's contents; on
	 * failure it goes to errorLogView.
	 */
	public void initData(final String keyword) {
		StringBuilder initURL = new StringBuilder();
		initURL.append("http://api.example/index.php?m=Article&a=lists&pageSize=20&page=1&");
		initURL.append(typename).append("=").append(typeid).append("&keyword=")
				.append(keyword == null ? "" : keyword);

		JsonObjectRequest jor = new JsonObjectRequest(initURL.toString(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						try {
							// As with later pages, a missing flag leaves next unchanged.
							next = response.getBoolean("next");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						Message msg = Message.obtain();
						msg.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								tongyongList.addAll(NetAddress
										.getTujianData(response));
								// The first response creates the adapter over the shared list and
								// shows the grid; any later call only refreshes it.
								if (tongyongAdapter == null) {
									tongyongAdapter = new TongYongAdapter(
											SpecicalRaiderPage.this,
											tongyongList);
									gridView.setAdapter(tongyongAdapter);
									gridView.setVisibility(View.VISIBLE);
								} else {
									tongyongAdapter.notifyDataSetChanged();
								}
								// The footer is only ever shown here, and only while more pages
								// exist.
								if (next == true) {
									loadMoreView.setVisibility(View.VISIBLE);
								}
								// Checks the adapter after the append, so an empty first page
								// shows the no-result layout instead of the grid's contents.
								if (!tongyongAdapter.isEmpty()) {
									loadingTishi.setVisibility(View.GONE);
									noResult.setVisibility(View.GONE);
									// Jumps back to the top only when a keyword was passed in.
									if (keyword != null) {
										gridView.smoothScrollToPosition(0);
									}
								} else {
									noResult.setVisibility(View.VISIBLE);
									loadingTishi.setVisibility(View.GONE);
								}
							}
						};
						messageHandler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						errorLogView();
					}
				}){
				// Made once, so the retries are counted.
				private RetryPolicy retryPolicy;

				public RetryPolicy getRetryPolicy() {
					if (retryPolicy == null) {
						retryPolicy = new DefaultRetryPolicy(2000,10,1.0f);
					}
					return retryPolicy;
				};
			};;
		
		jor.setShouldCache(true);
		mQueue.add(jor);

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
		// Pairs with onResume, so both analytics services see the same page name start and end.
		StatService.onPause(this);
		MobclickAgent.onPageEnd("SpecicalRaiderPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart("SpecicalRaiderPage");
		MobclickAgent.onResume(this);
	}

	/**
	 * Makes the search field unfocusable and then focusable in touch mode again, then hides the
	 * soft keyboard from whichever view has focus; it does nothing more if no view has focus.
	 */
	private void hideInputMethod() {
		et_search.setFocusable(false);
		et_search.setFocusableInTouchMode(true);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focused = getCurrentFocus();
		if (focused != null) {
			imm.hideSoftInputFromWindow(focused.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
