/*
 * Shows a paged grid of articles for one type id, read from a JSON list service through the shared
 * Volley queue. onCreateView builds the views, asks for page 1 in initData, and wires item clicks
 * and a scroll listener that asks for the following pages. Each response is parsed by
 * NetAddress.getTujianData and appended to tongyongList in a task posted to messageHandler on the
 * main looper, so the list, adapter and views are changed there. The flags isStatus and next,
 * together with pageNo, are shared by the first load, the page loads and the error path.
 */
package cn.lorvaria.yinyangbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.MainApplication;
import cn.lorvaria.yinyangbox.NewsDetailActivity;
import cn.lorvaria.yinyangbox.adapter.TujianAdapter;
import cn.lorvaria.yinyangbox.data.NewsRaiders;
import cn.lorvaria.yinyangbox.util.MessageHandler;
import cn.lorvaria.yinyangbox.util.NetAddress;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RaiderTopFragment extends Fragment {

	// 网络请求队列
	private RequestQueue mQueue;

	// 通用工具列表
	private List<NewsRaiders> tongyongList;

	// 图鉴对象
	private TujianAdapter tujianAdapter;

	// 通用列表管理
	private GridView gridView;

	/**
	 * Root inflated in onCreateView; initView looks up every child view in it.
	 */
	private View view;

	/**
	 * Shown by errorLogView or initData when no rows came back, and hidden by a first load that
	 * returns rows.
	 */
	private RelativeLayout noResult;
	/**
	 * Spinner that stays visible until the first load answers or fails.
	 */
	private ProgressBar loadingTishi;

	// 上滑加载更多视图
	private RelativeLayout loadMoreView;

	/**
	 * Built on the main looper; every list and view change from a response is posted here as a
	 * MessageHandler.HandlerMission.
	 */
	private Handler messageHandler;

	// 与服务器交互标志
	private boolean isStatus = true, next = true;

	// 分页标记
	private int pageNo = 1;

	private String title;
	/**
	 * Type id read from the "sid" argument; it picks which list every request fetches.
	 */
	private int sid;

	/**
	 * This is where "sid" is put into the arguments that onCreateView reads back, so the fragment
	 * should be made here; Bundle.getInt gives 0 for a missing key.
	 */
	public static RaiderTopFragment newInstance(int sid) {
		RaiderTopFragment fragment = new RaiderTopFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("sid", sid);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = View.inflate(getContext(), R.layout.raiderdata_list, null);

		messageHandler = new MessageHandler(Looper.getMainLooper());

		mQueue = MainApplication.queue;

		tongyongList = new ArrayList<NewsRaiders>();
		// A view made again (the pager drops far pages) lists from page 1 again.
		pageNo = 1;

		sid = getArguments().getInt("sid");

		// initView must run first, since initClick and initData's tasks use the views it finds;
		// tongyongList is made above for the same reason.
		initView();

		initData();

		initClick();

		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Runs on each scroll state change while the last row is on screen, e.g. with 20
				// rows the last visible position is 19, equal to getCount() - 1.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					// isStatus gates concurrent loads until the page answers, and next stops
					// requests once the server reports no further pages.
					if (isStatus && next) {
						isStatus = false;

						// The page number is raised before the request and lowered again by the
						// error listener, so a failed page 2 sets pageNo back to 1 and the next
						// scroll to the end asks for page 2 again.
						pageNo++;
						String url = "http://api.guidebox.example/index.php?m=Article&a=lists&pageSize=20&typeid="
								+ sid + "&page=" + pageNo;
						JsonObjectRequest jor = new JsonObjectRequest(url, null,
								new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(final JSONObject response) {
										try {
											// If "next" is missing or not a boolean, the exception
											// is printed and next keeps its earlier value.
											next = response.getBoolean("next");
										} catch (JSONException e) {
											e.printStackTrace();
										}

										Message message = Message.obtain();
										message.obj = new MessageHandler.HandlerMission() {

											@Override
											public void exec() {
												// The adapter made in initData wraps this same list,
												// so appending and notifying shows the new rows
												// without a new adapter.
												tongyongList
														.addAll(NetAddress
																.getTujianData(response));
												if (next == false)
													loadMoreView
															.setVisibility(View.GONE);
												tujianAdapter
														.notifyDataSetChanged();
												// Set back only after the rows are added, so another
												// scroll to the end can't start a load while this
												// one is still being applied.
												isStatus = true;
											}
										};
										messageHandler.sendMessage(message);
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError volleyError) {
										pageNo--;
										isStatus = true;
										errorLogView();
									}
								}) {
									// Made once, so the retries are counted.
									private RetryPolicy retryPolicy;

									@Override
									public RetryPolicy getRetryPolicy() {
										// 2000 ms timeout, up to 10 retries, and a 1.0 backoff
										// multiplier, so each attempt waits twice as long as the
										// one before; the worst case is 11 attempts before the
										// error listener runs.
										if (retryPolicy == null) {
											retryPolicy = new DefaultRetryPolicy(
													2000, 10, 1.0f);
										}
										return retryPolicy;
									}
								};
						// Lets Volley answer from its cache for the same URL.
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

		return view;
	}

	/**
	 * 实例化页面空间管理
	 */
	private void initView() {
		// 设置上滑加载更多视图
		loadMoreView = (RelativeLayout) view.findViewById(R.id.layout_loading);
		// 初始化工具列表
		gridView = (GridView) view.findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) view
				.findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = (ProgressBar) view.findViewById(R.id.loading_tishi);
	}

	/**
	 * 网络请求错误界面
	 */
	public void errorLogView() {
		// Failures of both the first load and later page loads end here, replacing the spinner
		// with the no-result layout when no rows are shown.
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

	/**
	 * 为列表项添加点击事件
	 */
	private void initClick() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows come from the adapter, so the item is the NewsRaiders at that position; its
				// aid, title and litpic go to NewsDetailActivity as extras.
				NewsRaiders data = (NewsRaiders) gridView
						.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),
						NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				startActivity(intent);
			}
		});
	}

	/**
	 * 执行数据请求，保存到列表
	 */
	public void initData() {
		// Page 1 is fixed here; pageNo starts at 1, so the scroll listener asks for page 2 next.
		String url = "http://api.guidebox.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=" + sid;
		JsonObjectRequest jor = new JsonObjectRequest(url, null,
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
								tongyongList.addAll(NetAddress
										.getTujianData(response));
								// The adapter is made only here, over tongyongList itself, which
								// the page loads later append to.
								tujianAdapter = new TujianAdapter(getActivity(),
										tongyongList);

								// The load-more view appears only while the server reports more
								// pages.
								if (next) {
									loadMoreView.setVisibility(View.VISIBLE);
								}

								// An empty first page leaves the grid without an adapter and shows
								// the no-result layout instead.
								if (!tujianAdapter.isEmpty()) {
									gridView.setAdapter(tujianAdapter);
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
					public void onErrorResponse(VolleyError volleyError) {
						errorLogView();
					}
				}) {
			// Made once, so the retries are counted.
			private RetryPolicy retryPolicy;

			@Override
			public RetryPolicy getRetryPolicy() {
				// Same retry settings as page loads: 2000 ms for the first attempt, 10 retries,
				// the timeout doubling on each.
				if (retryPolicy == null) {
					retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);
				}
				return retryPolicy;
			}
		};

		jor.setShouldCache(true);
		mQueue.add(jor);
	}
}
