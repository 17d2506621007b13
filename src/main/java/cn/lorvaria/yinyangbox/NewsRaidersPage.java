/*
 * Shows a paged list of articles for one type, fetched as JSON with Volley, with pull-down refresh
 * and pull-up load more through the XListView listener. onCreate reads the type extras and starts
 * the first load; onRefresh and onLoadMore start later loads; each one goes through getDataTask.
 * Each response is parsed by NetAddress into a next-page flag and a row list. The view changes are
 * then posted as a mission to the main-looper MessageHandler. pageNo is shared between the loads
 * and always holds the page the next request will ask for. The search box and button open
 * SearchPage with the same type and typeid.
 */
package cn.lorvaria.yinyangbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.adapter.NewsRaidersAdapter;
import cn.lorvaria.yinyangbox.data.NewsRaiders;
import cn.lorvaria.yinyangbox.util.AppManager;
import cn.lorvaria.yinyangbox.util.MessageHandler;
import cn.lorvaria.yinyangbox.util.NetAddress;
import cn.lorvaria.yinyangbox.util.ToastUtils;
import cn.lorvaria.yinyangbox.view.XListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class NewsRaidersPage extends Activity implements XListView.IXListViewListener {
	private NewsRaidersAdapter newsRaidersAdapter;
	private RelativeLayout rl_content;
	private EditText et_search;
	private ImageView iv_cancel;
	private XListView listView;
	private ImageView btn_back;
	private Button btn_search;
	private List<NewsRaiders> newsList;
	/**
	 * After a successful load this is one past the last page shown. For example, after page 1
	 * arrives it is 2, so a pull-up asks for page 2.
	 */
	private int pageNo = 1;
	private String title;
	private int typeid;
	private String type;
	private Handler messageHandler;
	/**
	 * This is taken from element 0 of the parsed response and decides whether pull-up loading is
	 * enabled.
	 */
	private boolean next = false;
	private RequestQueue mQueue;
	private RelativeLayout layoutNoresult;
    private ProgressBar proLoading;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);
		// Volley callbacks wrap their view changes in HandlerMission objects and send them through
		// this handler, so they run on the main looper.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		// The starting intent must carry extras, because bundle is used without a null check.
		Bundle bundle = getIntent().getExtras();
		typeid = bundle.getInt("typeid");
		type = bundle.getString("type");
		title = bundle.getString("title");
		intView();
		// true makes the first page replace the empty list and scrolls the list to the top.
		getDataTask(true);
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * 绑定页面组件
	 */
	private void intView() {
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		et_search = (EditText) findViewById(R.id.searched);
		iv_cancel = (ImageView) findViewById(R.id.cancle);
		listView = (XListView) findViewById(R.id.listview);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_search = (Button) findViewById(R.id.btn_search);
		proLoading=(ProgressBar) findViewById(R.id.progress_list);
		layoutNoresult = (RelativeLayout) findViewById(R.id.news_none_result_layout);
		// Pull-up stays off until a response reports that a next page exists.
		listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		/**
		 * 点击返回按钮，关闭本页面
		 */
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputMethod();
				finish();
			}
		});
		/**
		 * 搜索框获得焦点时打开搜索页面
		 */
		et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					// Dropping focus and making the box focusable in touch mode again lets the
					// next touch focus it and open SearchPage once more.
					et_search.setFocusable(false);
					et_search.setFocusableInTouchMode(true);
					Intent intent = new Intent(NewsRaidersPage.this,
							SearchPage.class);
					intent.putExtra("type", type);
					intent.putExtra("typeid", typeid);
					startActivity(intent);
				}
			}
		});
		/**
		 * 点击清除按钮，清空搜索框并重新获取焦点
		 */
		iv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_search.setText("");
				et_search.setFocusable(true);//设置焦点
				et_search.requestFocus();
			}
		});
		/**
		 * 点击搜索按钮，打开搜索页面
		 */
		btn_search.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsRaidersPage.this, SearchPage.class);
				intent.putExtra("type", type);
				intent.putExtra("typeid", typeid);
				startActivity(intent);
			}
		});
		/**
		 * 点击listview，键盘消失
		 */
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the down event is handled, and false is returned, so the list still scrolls
				// and sees pull gestures.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					et_search.setFocusable(false);
					et_search.setFocusableInTouchMode(true);
					hideInputMethod();
				}
				return false;
			}
		});
		/**
		 * 点击空白的其他区域，键盘消失
		 */
		rl_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					et_search.setFocusable(false);
					et_search.setFocusableInTouchMode(true);
					hideInputMethod();
				}
				return false;
			}
		});

	}
	/**
	 * 拼接获得资讯攻略网址
	 */
	private String getUrl(int typeid) {
		// type supplies the parameter name and typeid its value. For example, with pageNo 2, type
		// "typeid" and typeid 5, the URL ends "&page=2&typeid=5". Each page holds 20 rows.
		return "http://api.guidebox.example/index.php?m=Article&a=lists&pageSize=20&page="
				+ pageNo + "&" + type + "=" + typeid ;
	}

	/**
	 * 请求资讯攻略数据
	 * */
	private void getDataTask(final boolean isDropDown) {
		/**
		 * 拼接获得资讯攻略网址
		 */
		String raidersURL = getUrl(typeid);
		/**
		 * 使用 Volley 请求资讯攻略数据
		 */
		JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET,
				raidersURL, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// object[0] is the Boolean next flag and object[1] the row list, which may
						// be null.
						final Object[] object = NetAddress.getNewsRaidersData(response);
						// This is set on the callback before the mission runs, so the mission
						// reads the value from this response.
						next = (Boolean) object[0];
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							
							@Override
							public void exec() {
								// An empty or null page with no rows shown shows the no-result
								// layout and turns off both pull directions. The list cannot be
								// refreshed from that state.
								if (object[1] != null &&((List<NewsRaiders>) object[1]).size()> 0) {
									layoutNoresult.setVisibility(View.GONE);
									// The first load and a pull-down ask for page 1: it replaces the rows shown.
									if (isDropDown) {
										// For example, on a refresh pageNo goes 1, then 2 after
										// the increment below, whatever it was before.
										pageNo = 1;
										newsList.clear();
									}
									pageNo++;
									newsList.addAll((List<NewsRaiders>) object[1]);
									// The adapter is made once over newsList; later loads change
									// the same list and only notify.
									if (newsRaidersAdapter == null) {
										newsRaidersAdapter = new NewsRaidersAdapter(NewsRaidersPage.this,newsList, listView, 1);
										listView.setAdapter(newsRaidersAdapter);
									} else {
										newsRaidersAdapter.notifyDataSetChanged();
									}
									SimpleDateFormat dateFormat = new SimpleDateFormat(
										"MM-dd HH:mm:ss");
									listView.setRefreshTime("更新于" + dateFormat.format(new Date()));
								}else if (newsList.isEmpty()) {
                                    layoutNoresult.setVisibility(View.VISIBLE);
                                    listView.setPullLoadEnable(false);
                                    listView.setPullRefreshEnable(false);
								}
								// The server's flag is applied after every response, including an
								// empty one.
								if (next) {
									listView.setPullLoadEnable(true);  
								} else {
									listView.setPullLoadEnable(false);  
								}
								if (isDropDown) {
									listView.smoothScrollToPosition(0);
								} 
								proLoading.setVisibility(View.GONE);
								// Both are stopped because the mission does not know which gesture
								// started the load.
								listView.stopRefresh();
								listView.stopLoadMore();
							}
						};
						messageHandler.sendMessage(message);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								proLoading.setVisibility(View.GONE);
								// Rows already shown are kept and pageNo is not changed, so the
								// next pull-up asks for the same page again.
								if (newsList.isEmpty()) {
									layoutNoresult.setVisibility(View.VISIBLE);
								}
								listView.stopRefresh();
								listView.stopLoadMore();
								ToastUtils.show(NewsRaidersPage.this, "请检查网络是否连接正常");
							}
						};
						messageHandler.sendMessage(message);
					}
				}) {
			// Made once, so the retries are counted.
			private RetryPolicy retryPolicy;

			@Override
			public RetryPolicy getRetryPolicy() {
				/**
				 * Volley 超时处理机制
				 */
				int TIME = 2000;
				// 超时时间的设置
				if (retryPolicy == null) {
					// The first timeout is 2000 ms with up to 10 retries. Volley adds the timeout
					// times the multiplier on each retry, so 1.0 makes the tries last 2000, 4000,
					// 8000 ms and so on.
					retryPolicy = new DefaultRetryPolicy(TIME,
							10,
							1.0F);
				}
				return retryPolicy;
			}
		};
		// Volley may answer from its cache for a URL it has already fetched.
		jrequest.setShouldCache(true);
		mQueue.add(jrequest); 
	}

	/*
	 * Activity 销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This undoes the registration made in onCreate.
		AppManager.getAppManager().finishActivity(this);

	}
	/*
	 * Activity 恢复
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// The page name is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("NewsRaidersPage");
		MobclickAgent.onResume(this);
	}
	/*
	 * Activity 暂停
	 */
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPageEnd("NewsRaidersPage");
		MobclickAgent.onPause(this);
	}
	/**
	 * 隐藏键盘
	 */
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		View focusView = getCurrentFocus();
		// When no view has focus there is no window token, so nothing is hidden.
		if (focusView != null) {
			imm.hideSoftInputFromWindow(focusView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * 下拉刷新
	 */

	@Override
	public void onRefresh() {
		// Page 1 is asked for, but the rows and pageNo stay as they are until it arrives.
		int shownPageNo = pageNo;
		pageNo = 1;
		getDataTask(true);
		pageNo = shownPageNo;
	}
	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		// pageNo already points to the next page, and false appends rows instead of replacing
		// them.
		getDataTask(false);
	}

}
