/*
 * Runs a keyword search screen that loads paged article results over HTTP and shows them in a
 * list. onCreate either fetches suggested keywords into a grid or, when started with an
 * "intenttype" extra, takes the category filter from the intent. A search-button tap or a grid
 * pick resets pageNumber to 1, encodes the keyword and calls getNewsRaiders. NetAddress turns each
 * response into a callback, and the callback posts a HandlerMission to a main-looper handler that
 * changes NewsRaidersList, the adapter and view visibility. Scrolling to the end fetches the next
 * page while isHaveNextPage holds, and a failed request shows a retry view that calls
 * getNewsRaiders again.
 */
package cn.lorvaria.yinyangbox;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.adapter.KeywordAdapter;
import cn.lorvaria.yinyangbox.adapter.NewsRaidersAdapter;
import cn.lorvaria.yinyangbox.data.NewsRaiders;
import cn.lorvaria.yinyangbox.util.AnimationUtil;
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
import cn.lorvaria.yinyangbox.webinterface.GetDataBackcall;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPage extends Activity {
	/**
	 * Taken from the second element of every result callback; it gates the scroll listener's
	 * next-page requests and decides whether the load-more footer is attached. It is cleared while
	 * a page request is pending.
	 */
	private boolean isHaveNextPage = true;
	/**
	 * Sent as the page query value; every new search resets it to 1 and only the scroll listener
	 * increments it, stepping back when that page fails.
	 */
	private int pageNumber = 1;
	/**
	 * Keeps brokenNetView from being added to rl_content twice; removing the view clears it.
	 */
	private boolean isAddBrokenNetView = false;
	private View brokenNetView;
	private ImageView brokeView;
	/**
	 * Already URL-encoded by initEncode, so getUrl appends it unchanged as the keyword value.
	 */
	private String keywordEncode = "";
	/**
	 * type is used as a query parameter name and typeid as its value, so getUrl emits "&" + type +
	 * "=" + typeid.
	 */
	private String type;
	private int typeid;
	private RequestQueue queue;
	private Handler handler;
	private LayoutInflater inflater;
	/**
	 * One backing list shared by every NewsRaidersAdapter built here: new searches clear it and
	 * each page of results is appended to it.
	 */
	private List<NewsRaiders> NewsRaidersList = new ArrayList<NewsRaiders>();
	private NewsRaidersAdapter newsRaidersAdapter;
	private View loadMoreView; // 加载更多View
	private View gift_loadMoreView;
	private RelativeLayout rl_content;
	private LinearLayout rl_key;
	private GridView gd_key;
	private EditText searched;
	private ImageView cancle;
	private ListView lv_gift;
	private Button btn_search;
	private ProgressBar progressBarLoding;
	private RelativeLayout tv_more;
	private ImageView btn_back;
	private TextView tv_noResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_page);
		inflater = getLayoutInflater();
		loadMoreView = inflater.inflate(R.layout.load_more, null);
		gift_loadMoreView = inflater.inflate(R.layout.loadmore_gift, null);
		// Network callbacks reach the UI only through messages sent to this main-looper handler.
		handler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;
		initView();
		// An intent-driven start skips the keyword grid and shows the result area at once, with
		// typeid defaulting to 0 when the extra is absent.
		if (getIntent().hasExtra("intenttype")) {
			rl_key.setVisibility(View.GONE);
			rl_content.setVisibility(View.VISIBLE);
			typeid = getIntent().getIntExtra("typeid", 0);
			type = getIntent().getStringExtra("type");
		} else {
			// The keyword request is sent before type and typeid are set, but its response does
			// not read them, and they are set before any result request can be built.
			getKeywords();
			typeid = 36289;
			type="typeid";
		}
		AppManager.getAppManager().addActivity(this);
	}

	private void initView() {
		rl_key = (LinearLayout) findViewById(R.id.rl_key);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		gd_key = (GridView) findViewById(R.id.gd_key);
		lv_gift = (ListView) findViewById(R.id.lv_gift);
		progressBarLoding = (ProgressBar) findViewById(R.id.progress_gift);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		searched = (EditText) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		tv_noResult = (TextView) findViewById(R.id.tv_noResult);
		// tv_more lives inside gift_loadMoreView, so onCreate must inflate that view before
		// calling initView.
		tv_more = (RelativeLayout) gift_loadMoreView
				.findViewById(R.id.gift_load_more);
		searched.setFocusable(true);
		searched.setFocusableInTouchMode(true);
		searched.requestFocus();
		// The keyboard is requested on a Timer thread 998 ms after setup rather than immediately;
		// the cancel button repeats the same pattern.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) searched
						.getContext().getSystemService(
								INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(searched, 0);
			}
		}, 998);
		tv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fetches the current pageNumber without changing it.
				getNewsRaiders();
			}
		});
		cancle = (ImageView) findViewById(R.id.cancle);
		lv_gift.setFadingEdgeLength(0);
		lv_gift.setVisibility(View.GONE);
		lv_gift.setOnScrollListener(scrollListener);

		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searched.setText("");
				searched.setHint("");
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) searched
								.getContext().getSystemService(
										INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(searched, 0);
					}
				}, 998);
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
				// The clear button is visible only while the box holds text.
				if (!s.toString().equals("")) {
					cancle.setVisibility(View.VISIBLE);
				} else {
					cancle.setVisibility(View.GONE);
				}
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panels switch even when the input is blank; only the fetch is skipped.
				rl_key.setVisibility(View.GONE);
				rl_content.setVisibility(View.VISIBLE);
				String s = searched.getText().toString().trim();
				if (s.equals("")) {
					ToastUtils.show(SearchPage.this, "请输入搜索关键词");
				} else {
					// A new search discards earlier results and restarts paging before the request
					// is built, because getUrl reads pageNumber and keywordEncode.
					NewsRaidersList.clear();
					if (newsRaidersAdapter != null) {
						newsRaidersAdapter.notifyDataSetChanged();
					}
					pageNumber = 1;
					keywordEncode = initEncode(s.toString() + "");
					getNewsRaiders();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					boolean isOpen = imm.isActive();// isOpen若返回true，则表示输入法打开
					if (isOpen) {
						// 隐藏键盘
						imm.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}
		});
		// While focused, the hint is moved into the view's tag and blanked; losing focus restores
		// it from that tag.
		searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					searched.setHint(searched.getTag().toString());
				} else {
					String hint = searched.getHint().toString();
					searched.setTag(hint);
					searched.setHint("");
				}
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searched.getWindowToken(), 0);
				SearchPage.this.finish();
			}
		});
	}

	/**
	 * For example, "a b" becomes "a+b" and non-ASCII characters become UTF-8 percent escapes; on
	 * an encoding failure the empty initial value is returned.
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

	private void getKeywords() {
		String url = getKeyUrl();
		queue.add(new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						setKeywordsView(response);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showErrorView();
					}
				}) {
			// Made once, so the retries are counted.
			private RetryPolicy retryPolicy;

			@Override
			public RetryPolicy getRetryPolicy() {
				// The arguments are the initial timeout in milliseconds (2000), the retry count
				// (10) and the backoff multiplier (1).
				if (retryPolicy == null) {
					retryPolicy = new DefaultRetryPolicy(2000, 10, 1f);
				}
				return retryPolicy;
			}
		});
	}

	/**
	 * 展示关键字View
	 */
	private void setKeywordsView(final JSONObject response) {
		// The response arrives on the request callback, so parsing and grid setup are wrapped in a
		// mission and sent to the main-looper handler.
		Message msg = Message.obtain();
		msg.obj = new MessageHandler.HandlerMission() {
			public void exec() {
				try {
					String arrayStr = response.getString("data");
					Gson gson = new Gson();
					// "data" must hold a JSON array of strings; the click listener below captures
					// this list and uses the clicked position arg2 as an index into it.
					final List<String> keyList = gson.fromJson(arrayStr,
							new TypeToken<List<String>>() {
							}.getType());
					gd_key.setAdapter(new KeywordAdapter(SearchPage.this,
							keyList));
					gd_key.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							searched.setText(keyList.get(arg2));
							searched.setSelection(searched.getText().length());
							NewsRaidersList.clear();
							pageNumber = 1;
							keywordEncode = initEncode(keyList.get(arg2)
									.toString() + "");
							getNewsRaiders();
							rl_key.setVisibility(View.GONE);
							rl_content.setVisibility(View.VISIBLE);
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									searched.getWindowToken(), 0);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		handler.sendMessage(msg);
	}

	private void getNewsRaiders() {
		progressBarLoding.setVisibility(View.VISIBLE);
		// No next page is asked for until this first page answers.
		isHaveNextPage = false;
		String url = getUrl();
		queue.add(new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						NetAddress.getNewsRaidersSearchData(getDataBackCall, response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showErrorView();
					}
				}) {
			// Made once, so the retries are counted.
			private RetryPolicy retryPolicy;

			@Override
			public RetryPolicy getRetryPolicy() {
				if (retryPolicy == null) {
					retryPolicy = new DefaultRetryPolicy(2000, 10, 1f);
				}
				return retryPolicy;
			}
		});
	}

	private final GetDataBackcall getDataBackCall = new GetDataBackcall() {
		@Override
		public void errorBackcall(Object option) {
			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission() {
				public void exec() {
					progressBarLoding.setVisibility(View.GONE);
					showErrorView();
				}
			};
			handler.sendMessage(message);
		}

		@Override
		public void backcall(Object option) {
			// option is an Object[] holding the page's list at index 0 and a Boolean more-pages
			// flag at index 1.
			isHaveNextPage = (Boolean) ((Object[]) option)[1];
			final List<NewsRaiders> list = (List<NewsRaiders>) ((Object[]) option)[0];
			Message msg = Message.obtain();
			msg.obj = new MessageHandler.HandlerMission() {
				public void exec() {
					progressBarLoding.setVisibility(View.GONE);
					tv_noResult.setVisibility(View.GONE);
					// An empty or null first page hides the list and shows the no-result text
					// instead.
					if (list == null || list.size() == 0) {
						lv_gift.setVisibility(View.GONE);
						tv_noResult.setVisibility(View.VISIBLE);
					} else {
						// Every first-page load builds a new adapter over the shared list and
						// attaches the footer, once, only when more pages exist.
						NewsRaidersList.addAll(list);
						lv_gift.removeFooterView(loadMoreView);
						if (isHaveNextPage) {
							lv_gift.addFooterView(loadMoreView);
						}
						newsRaidersAdapter = new NewsRaidersAdapter(
								SearchPage.this, NewsRaidersList, lv_gift, 1);
						lv_gift.setAdapter(newsRaidersAdapter);
						lv_gift.setVisibility(View.VISIBLE);
						progressBarLoding.setVisibility(View.GONE);
						// brokeView is non-null only after an error built the retry view, so a
						// successful load stops its animation and removes the overlay.
						if (brokeView != null) {
							brokeView.clearAnimation();
							rl_content.removeView(brokenNetView);
							isAddBrokenNetView = false;
						}
					}
				}
			};
			handler.sendMessage(msg);
		}
	};

	/**
	 * listview滑动监听
	 */
	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The count includes the footer: with 20 rows plus the footer the count is 21, so
			// position 20 triggers and pageNumber goes from 1 to 2.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (!isHaveNextPage)
					return;
				isHaveNextPage = false;
				pageNumber++;
				String url = getUrl();
				queue.add(new JsonObjectRequest(url, null,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								NetAddress.getNewsRaidersSearchData(scrollDataBackCall,
										response);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// A failed next-page request shows only a toast, and the same
								// page is asked for on the next scroll to the end.
								scrollDataBackCall.errorBackcall(error);
							}
						}) {
					// Made once, so the retries are counted.
					private RetryPolicy retryPolicy;

					@Override
					public RetryPolicy getRetryPolicy() {
						if (retryPolicy == null) {
							retryPolicy = new DefaultRetryPolicy(2000,
									10, 1f);
						}
						return retryPolicy;
					}
				});
			}
		}

	};
	/**
	 * 滑动获取数据回调
	 */
	private final GetDataBackcall scrollDataBackCall = new GetDataBackcall() {
		// Relies on newsRaidersAdapter having been created by getDataBackCall for the first page.
		public void backcall(final Object option) {
			isHaveNextPage = (Boolean) ((Object[]) option)[1];
			Message msg = Message.obtain();
			msg.obj = new MessageHandler.HandlerMission() {
				public void exec() {
					// The page is appended to the shared list and the existing adapter is
					// refreshed, and the footer is dropped once the flag reports no further pages.
					NewsRaidersList.addAll((List<NewsRaiders>) ((Object[]) option)[0]);
					if (!isHaveNextPage)
						lv_gift.removeFooterView(loadMoreView);
					newsRaidersAdapter.notifyDataSetChanged();
				}
			};
			handler.sendMessage(msg);
		}

		public void errorBackcall(final Object option) {
			// A failed or unreadable next page.
			isHaveNextPage = true;
			pageNumber--;
			Toast.makeText(SearchPage.this, "数据访问有异常, 请稍后再试",
					Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * 获取URL
	 */
	private String getUrl() {
		// With pageNumber 2, type "typeid", typeid 36289 and keyword "a b", the query ends
		// "page=2&typeid=36289&keyword=a+b".
		return "http://api.example/index.php?m="
				+ "Article&a=lists&pageSize=20&page="
				+ pageNumber
				+ "&"
				+ type
				+ "="
				+ typeid
				+ "&keyword=" + keywordEncode;
	}

	private String getKeyUrl() {
		return "http://api.example/index.php?m="
				+ "zhuanqu&a=getZqKeyword&did=1715297";
	}

	/**
	 * Hides the list and spinner, then overlays the retry view; any exception in this mission is
	 * printed and swallowed.
	 */
	private void showErrorView() {
		Message msg = Message.obtain();
		msg.obj = new MessageHandler.HandlerMission() {
			public void exec() {
				try {
					lv_gift.setVisibility(View.GONE);
					progressBarLoding.setVisibility(View.GONE);
					initBrokenNetView();
					brokeView.clearAnimation();
					if (!isAddBrokenNetView) {
						// The overlay fills rl_content, which may not be laid out yet.
						rl_content.addView(brokenNetView,
								new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.MATCH_PARENT));
						isAddBrokenNetView = true;
					}
					Toast.makeText(SearchPage.this, "网络状态不好哦,请检查网络是否正常",
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		handler.sendMessage(msg);
	}

	/**
	 * 断网刷新View
	 */
	private void initBrokenNetView() {
		// The retry view is inflated once and reused for every later error.
		if (brokenNetView == null) {
			brokenNetView = getLayoutInflater().inflate(
					R.layout.broken_network_view, null);
			brokeView = (ImageView) brokenNetView
					.findViewById(R.id.broken_net_refresh);
			brokeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap starts the spinning animation and fetches the current page again;
					// success then removes the overlay, and another failure stops the animation.
					AnimationUtil.loadanim(brokeView, SearchPage.this,
							R.anim.xuanzhuan);
					lv_gift.setVisibility(View.VISIBLE);
					getNewsRaiders();
				}
			});

		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	};

	@Override
	protected void onPause() {
		super.onPause();
		// The page-end and pause calls mirror the start and resume calls in onResume under the
		// same page name.
		MobclickAgent.onPageEnd("SearchGiftPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);// baidu
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchGiftPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);// baidu
	}
}
