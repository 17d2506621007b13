/*
 * Adds a load-more footer to the shared pull-to-refresh list, triggered by a tap or by pulling up
 * at the list's end. A header refresh calls the listener's onRefresh through refresher(). Moves
 * the header does not take reach pullFoot, which grows the footer text's bottom margin.
 * releaseFoot starts a load when that margin passes pullLoad. loading blocks new loads until
 * stopLoadMore.
 */
package cn.lorvaria.yinyangbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带下拉刷新头部和加载更多底部的 ListView，在底部上拉或点击底部都会加载更多
 */
public class XListView extends PullHeaderListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView footText;
	private final int pullLoad;
	private IXListViewListener listener;
	private boolean loadEnable = true, loading;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs, "正在刷新…");
		float d = getResources().getDisplayMetrics().density;
		// 50 dp is the upward pull needed to load more: 150 px at density 3.
		pullLoad = (int) (50 * d);
		footText = new TextView(context);
		footText.setText("查看更多");
		footText.setGravity(Gravity.CENTER);
		footText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		LinearLayout footer = new LinearLayout(context);
		footer.addView(footText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * d)));
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		setPullEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		headTime.setText(time);
	}

	public void stopRefresh() {
		endRefresh();
	}

	public void stopLoadMore() {
		loading = false;
		footText.setText("查看更多");
	}

	private void startLoadMore() {
		// Blocks a second request while one is loading; with no listener a tap changes nothing.
		if (!loading && listener != null) {
			loading = true;
			footText.setText("正在加载…");
			listener.onLoadMore();
		}
	}

	@Override
	Runnable refresher() {
		return listener == null ? null : new Runnable() {
			@Override
			public void run() {
				listener.onRefresh();
			}
		};
	}

	@Override
	void pullFoot(int dy) {
		// Only while the last row, the footer, is visible, and only when already open or the
		// finger moves up.
		if (loadEnable && !loading && getLastVisiblePosition() == getCount() - 1 && (pulled(footText) > 0 || dy < 0)) {
			// An upward move gives negative dy, so subtracting grows the margin: margin 30 with dy
			// -20 becomes 50.
			setPulled(footText, pulled(footText) - dy);
		}
	}

	@Override
	void releaseFoot() {
		if (pulled(footText) > 0) {
			if (pulled(footText) > pullLoad) {
				startLoadMore();
			}
			// The margin always animates back to 0, even when a load has just started.
			animateTo(footText, 0);
		}
	}
}
