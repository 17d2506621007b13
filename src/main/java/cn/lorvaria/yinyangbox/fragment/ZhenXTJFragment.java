/*
 * Shows one article category as a paged grid. newInstance stores typeid and typename as arguments;
 * onCreateView reads them back and requests page 1, and the scroll listener requests further
 * pages. Volley replies are posted to a main-looper MessageHandler, so list, pageNo and next
 * change on the main thread. showResult then decides which of the grid, loading hint, load-more
 * footer and no-result view is visible.
 */
package cn.lorvaria.yinyangbox.fragment;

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

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.MainApplication;
import cn.lorvaria.yinyangbox.adapter.NewsRaidersAdapter;
import cn.lorvaria.yinyangbox.adapter.TujianAdapter;
import cn.lorvaria.yinyangbox.data.NewsRaiders;
import cn.lorvaria.yinyangbox.util.MessageHandler;
import cn.lorvaria.yinyangbox.util.NetAddress;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 一个分类（参数 typename=typeid）的文章网格，滑到底部时加载下一页
 */
public class ZhenXTJFragment extends Fragment {
	/**
	 * Pages are appended in the order they arrive; onCreateView clears the list, so a recreated
	 * view starts again from page 1.
	 */
	private List<NewsRaiders> list = new ArrayList<NewsRaiders>();
	private TujianAdapter adapter;
	private GridView gridView;
	private View loadMoreView, noResult, loadingTishi;
	private Handler messageHandler;
	// 是否有下一页、是否正在请求
	private boolean next, isLoading;
	private int pageNo, typeid;
	private String typename;

	public static ZhenXTJFragment newInstance(int typeid, String typename) {
		ZhenXTJFragment fragment = new ZhenXTJFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("typeid", typeid);
		bundle.putString("typename", typename);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.raiderdata_list, container, false);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		typeid = getArguments().getInt("typeid");
		typename = getArguments().getString("typename");
		loadMoreView = view.findViewById(R.id.layout_loading);
		gridView = (GridView) view.findViewById(R.id.grid_tongyong);
		noResult = view.findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = view.findViewById(R.id.loading_tishi);

		list.clear();
		adapter = new TujianAdapter(getActivity(), list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				NewsRaiders data = adapter.getItem(position);
				NewsRaidersAdapter.openArticle(getActivity(), data.getAid(), data.getTitle(), data.getLitpic());
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView v, int scrollState) {
				// 滑到最后一项且还有下一页时加载
				if (v.getLastVisiblePosition() == v.getCount() - 1 && next && !isLoading) {
					// This check runs only when the scroll state changes, and isLoading blocks a
					// second request while one is pending. Example: with 20 items and next true,
					// once the cell at index 19 is visible, page pageNo+1 is requested.
					load(pageNo + 1);
				}
			}

			@Override
			public void onScroll(AbsListView v, int first, int visibleCount, int totalCount) {
			}
		});
		load(1);
		return view;
	}

	/**
	 * 请求第 page 页，加到列表末尾
	 */
	private void load(final int page) {
		isLoading = true;
		// With typename t and typeid 5, the query ends in &t=5; each page asks for 20 items.
		String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&page=" + page
				+ "&" + typename + "=" + typeid;
		JsonObjectRequest jor = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								next = response.optBoolean("next");
								// pageNo advances only on success. After a failure, pageNo and
								// next keep their old values, so a later scroll asks for the same
								// page again if next was true.
								pageNo = page;
								list.addAll(NetAddress.getTujianData(response));
								adapter.notifyDataSetChanged();
								showResult();
							}
						};
						messageHandler.sendMessage(message);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								showResult();
							}
						};
						messageHandler.sendMessage(message);
					}
				});
		// 2000 ms timeout, up to 10 retries, and a backoff multiplier of 1.0, so every retry waits
		// the same 2000 ms.
		jor.setRetryPolicy(new DefaultRetryPolicy(2000, 10, 1.0f));
		jor.setShouldCache(true);
		MainApplication.queue.add(jor);
	}

	/**
	 * 请求结束：有数据显示网格，否则显示无结果
	 */
	private void showResult() {
		// Clearing isLoading here, on both success and error, is what lets the scroll listener
		// request another page.
		isLoading = false;
		boolean empty = list.isEmpty();
		loadingTishi.setVisibility(View.GONE);
		loadMoreView.setVisibility(next ? View.VISIBLE : View.GONE);
		gridView.setVisibility(empty ? View.GONE : View.VISIBLE);
		noResult.setVisibility(empty ? View.VISIBLE : View.GONE);
	}
}
