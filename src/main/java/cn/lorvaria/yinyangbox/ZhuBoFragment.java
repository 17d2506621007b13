/*
 * Lists articles by category, with a side list of three category buttons and a pull-down list that
 * can load more at its bottom. A GetDataTask builds a Volley request for the current page and
 * category and puts it on the shared queue. Its listeners wrap the UI update in a
 * MessageHandler.HandlerMission and send it to a handler on the main looper. The fields pageNo,
 * next, typeid and newsList are shared by the listeners, the tasks and the click handlers. Three
 * search entry points open SearchPage with the same extras.
 */
package cn.lorvaria.yinyangbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.adapter.ZhuBobtnAdapter;
import cn.lorvaria.yinyangbox.adapter.zhuboAdapter;
import cn.lorvaria.yinyangbox.data.NewsRaiders;
import cn.lorvaria.yinyangbox.data.ZhuBoData;
import cn.lorvaria.yinyangbox.util.MessageHandler;
import cn.lorvaria.yinyangbox.util.NetAddress;
import cn.lorvaria.yinyangbox.util.ToastUtils;
import cn.lorvaria.yinyangbox.view.DropDownListView;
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

@SuppressLint("ValidFragment")
public class ZhuBoFragment extends BaseActivity {

	// 主播列表
	private DropDownListView listView;
	private ProgressBar proLoading;
	private RelativeLayout layoutNoresult;
	private Handler messageHandler;
	private RequestQueue mQueue;
	private List<NewsRaiders> newsList;
	private zhuboAdapter newsRaidersAdapter;

	/**
	 * The page that getUrl asks for next; it is reset to 1 on pull-down and on a category change,
	 * and raised by one after each non-empty page that has more pages after it.
	 */
	private int pageNo = 1;
	/**
	 * Written on the response callback from the parsed answer, then read by the mission that
	 * updates the list.
	 */
	private boolean next = false;
	private String key = "";

	private ImageView ivBack;
	private EditText searched;
	private Button btn_search;
	private ImageView cancle;// 编辑框取消

	// 按钮
	private ListView listbtn;// 分类按钮
	private List<ZhuBoData> buttonlist = new ArrayList<ZhuBoData>();// 按钮的值集
	private ZhuBobtnAdapter zbadapter;// 主播按钮适配器

	/**
	 * The chosen category; it is sent in the URL and also used to drop answers that belong to an
	 * earlier choice.
	 */
	private int typeid = 41799;
	// 41799 光荣时刻
	// 41801 逗比集锦
	// 41803 教学科普

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainzhubo_list);
		// Bound to the main looper, so the missions sent from the Volley listeners are handled on
		// the UI thread.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		initView();
		intListen();
		intData();
		// 数据
		new GetDataTask(true, typeid).execute();

	}

	private void initView() {
		listbtn = (ListView) findViewById(R.id.lift_btn);
		listView = (DropDownListView) findViewById(R.id.listview_zhubo);
		proLoading = (ProgressBar) findViewById(R.id.progress_list_zhubo);
		layoutNoresult = (RelativeLayout) findViewById(R.id.news_none_result_layout_zhubo);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		searched = (EditText) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		cancle = (ImageView) findViewById(R.id.cancle);
	}

	private void intData() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard through the search field's window before the activity
				// closes.
				imm.hideSoftInputFromWindow(searched.getWindowToken(), 0);
				finish();
			}
		});
		
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				searched.setText("");
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(ZhuBoFragment.this, SearchPage.class);
				it.putExtra("typeid", "1350");
				it.putExtra("type", "typeid");
				startActivity(it);
			}
		});

		searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean isFocused) {
				if (isFocused) {
					// Turning focusability off clears focus from the field, so a later focus can
					// open the search again.
					searched.setFocusable(false);
					searched.setFocusableInTouchMode(true);
					Intent it = new Intent(ZhuBoFragment.this, SearchPage.class);
					it.putExtra("typeid", "1350");
					it.putExtra("type", "typeid");
					startActivity(it);
				}
			}
		});

		searched.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(ZhuBoFragment.this, SearchPage.class);
				it.putExtra("typeid", "1350");
				it.putExtra("type", "typeid");
				startActivity(it);
			}
		});
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// A pull-down asks for page 1 again with isDropDown true, so the answer replaces
				// the rows instead of adding to them.
				pageNo = 1;
				new GetDataTask(true, typeid).execute();
			}
		});
	}

	private void intListen() {
		// The position of each entry here is the click position arg2 used below to read its
		// category.
		buttonlist.add(new ZhuBoData("光荣时刻", 41799));
		buttonlist.add(new ZhuBoData("逗比集锦", 41801));
		buttonlist.add(new ZhuBoData("教学科普", 41803));
		zbadapter = new ZhuBobtnAdapter(this, buttonlist);
		listbtn.setAdapter(zbadapter);
		listbtn.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (newsList != null) {
					newsList.clear();
					// The list on screen is told at once, so it shows no row that is gone.
					if (newsRaidersAdapter != null) {
						newsRaidersAdapter.notifyDataSetChanged();
					}
				}
				// Reset before typeid changes, so getUrl asks for page 1 of the new category.
				pageNo = 1;
				typeid = buttonlist.get(arg2).getType();
				new GetDataTask(true, typeid).execute();
				// Marks the tapped button as selected and redraws the button list.
				zbadapter.setSelectedPosition(arg2);
				zbadapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * doInBackground only builds the request, queues it and returns; the list is updated later
	 * from the Volley listeners.
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, List<NewsRaiders>> {

		/**
		 * The category in force when the task was made; the response compares it with the current
		 * typeid.
		 */
		private int typeids;

		/**
		 * True makes the answer replace the list with a new adapter; false appends the answer to
		 * the rows already shown.
		 */
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown, int typeid) {
			this.isDropDown = isDropDown;
			typeids = typeid;
		}

		@Override
		protected List<NewsRaiders> doInBackground(Void... params) {

			// getUrl reads pageNo when the task runs, not when it was made.
			String raidersURL = getUrl(typeids);
			JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET,
					raidersURL, null, new Response.Listener<JSONObject>() {
						public void onResponse(JSONObject response) {
							final Object[] object = NetAddress
									.getNewsRaidersData(response);
							// As used below, object[0] is the has-more flag and object[1] is the
							// list of rows for this page.
							next = (Boolean) object[0];

							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								public void exec() {
									// An answer for a category that is no longer chosen is dropped.
									if (typeids != typeid) {
										return;
									}
									// Each answer takes the no-result layout away; an empty page below
									// shows it again.
									layoutNoresult.setVisibility(View.GONE);

									// Example: next true with 20 rows moves pageNo from 1 to 2;
									// next true with no rows shows the no-result layout; next
									// false treats this page as the last one.
									if (next) {
										if (object[1] != null
												&& ((List<Object>) object[1])
														.size() > 0) {
											pageNo++;
											if (isDropDown) {
												listView.setDropDownStyle(true);
												listView.setOnBottomStyle(true);
												// Each tap at the bottom loads the next page of the
												// same category and appends it.
												listView.setOnBottomListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View arg0) {
														new GetDataTask(false,
																typeids)
																.execute();
													}
												});
												newsList = (List<NewsRaiders>) object[1];
												newsRaidersAdapter = new zhuboAdapter(
														ZhuBoFragment.this, newsList,
														listView,1);
												listView.setAdapter(newsRaidersAdapter);
												SimpleDateFormat format = new SimpleDateFormat(
														"MM-dd HH:mm:ss");
												// The label carries the update time in month-day
												// hours:minutes:seconds form.
												listView.onDropDownComplete("更新于"
														+ format.format(new Date()));

											} else {
												newsList
														.addAll((List<NewsRaiders>) object[1]);
												newsRaidersAdapter
														.notifyDataSetChanged();
												listView.onBottomComplete();

											}
										} else {
											listView.setHasMore(false);
											listView.onBottomComplete();
											layoutNoresult
													.setVisibility(View.VISIBLE);
										}
									} else {
										// With no more pages, load-more is turned off; a load-more
										// keeps the rows already shown ahead of the last page.
										if (!isDropDown) {
											((List<NewsRaiders>) object[1]).addAll(0, newsList);
										}
										newsList = (List<NewsRaiders>) object[1];
										newsRaidersAdapter = new zhuboAdapter(
												ZhuBoFragment.this, newsList, listView,1);
										listView.setAdapter(newsRaidersAdapter);
										listView.setHasMore(false);
										listView.onBottomComplete();
									}
									// Reached only for answers of the current category, since
									// stale answers return earlier.
									proLoading.setVisibility(View.GONE);
								}
							};
							messageHandler.sendMessage(message);
						}

					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError arg0) {
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {

								@Override
								public void exec() {
									proLoading.setVisibility(View.GONE);
									// Rows already shown stay in view, and a waiting pull-down or
									// load-more ends.
									if (newsList.isEmpty()) {
										layoutNoresult.setVisibility(View.VISIBLE);
									}
									listView.onBottomComplete();
									ToastUtils.show(ZhuBoFragment.this, "请检查网络是否连接正常");
								}
							};
							messageHandler.sendMessage(message);
						}

					}) {
				// Made once, so the retries are counted.
				private RetryPolicy retryPolicy;

				@Override
				public RetryPolicy getRetryPolicy() {
					// Timeout of 2000 ms, up to 10 retries, and backoff multiplier 1.0, so each
					// retry waits twice as long as the one before.
					if (retryPolicy == null) {
						retryPolicy = new DefaultRetryPolicy(2000, 10,
								1.0f);
					}
					return retryPolicy;
				}
			};
			// Lets Volley keep the answer in its cache for this URL.
			jrequest.setShouldCache(true);
			mQueue.add(jrequest);

			return newsList;
		}

	}

	/**
	 * Builds the list URL with a page size of 200; for example, with pageNo 2 and typeid 41801 the
	 * query ends in page=2 and typeid=41801.
	 */
	private String getUrl(int typeid) {
		return "http://api.boxservice.example/index.php?m=Article&a=lists&pageSize=200&page="
				+ pageNo + "&typeid=" + typeid;
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		// This matches the page-start call in onResume.
		MobclickAgent.onPageEnd("ZhuBoFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart("ZhuBoFragment");
	}

}
