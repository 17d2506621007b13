/*
 * A ListView with a pull-down header that asks for a refresh and a footer that loads more, by
 * pulling up at the bottom or by a tap.
 */
package cn.lorvaria.yinyangbox.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final LinearLayout headBox;
	private final TextView headState, headTime, footText;
	private final int headHeight, pullLoad;
	private IXListViewListener listener;
	private boolean refreshEnable = true, loadEnable = true, refreshing, loading;
	private float lastY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = getResources().getDisplayMetrics().density;
		headHeight = (int) (60 * d);
		pullLoad = (int) (50 * d);
		LinearLayout text = new LinearLayout(context);
		text.setOrientation(LinearLayout.VERTICAL);
		text.setGravity(Gravity.CENTER);
		headState = new TextView(context);
		headState.setText("下拉刷新");
		headTime = new TextView(context);
		headTime.setTextSize(12);
		text.addView(headState);
		text.addView(headTime);
		headBox = new LinearLayout(context);
		headBox.setGravity(Gravity.BOTTOM);
		headBox.addView(text, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headHeight));
		LinearLayout header = new LinearLayout(context);
		header.addView(headBox, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
		footText = new TextView(context);
		footText.setText("查看更多");
		footText.setGravity(Gravity.CENTER);
		footText.setOnClickListener(v -> startLoadMore());
		LinearLayout footer = new LinearLayout(context);
		footer.addView(footText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * d)));
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		headBox.getChildAt(0).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		headTime.setText(time);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headState.setText("下拉刷新");
			animateTo(headBox, 0);
		}
	}

	public void stopLoadMore() {
		loading = false;
		footText.setText("查看更多");
	}

	private void startLoadMore() {
		if (!loading && listener != null) {
			loading = true;
			footText.setText("正在加载…");
			listener.onLoadMore();
		}
	}

	/** 头部用高度、底部用下边距表示拉出的距离 */
	private static int pulled(View v) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
		return v instanceof TextView ? lp.bottomMargin : lp.height;
	}

	private static void setPulled(View v, int px) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
		if (v instanceof TextView) {
			lp.bottomMargin = Math.max(0, px);
		} else {
			lp.height = Math.max(0, px);
		}
		v.setLayoutParams(lp);
	}

	private static void animateTo(final View v, int px) {
		ValueAnimator a = ValueAnimator.ofInt(pulled(v), px).setDuration(200);
		a.addUpdateListener(an -> setPulled(v, (Integer) an.getAnimatedValue()));
		a.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY < 0) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = (int) ((ev.getRawY() - lastY) / 1.8f);
			lastY = ev.getRawY();
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (pulled(headBox) > 0 || dy > 0)) {
				setPulled(headBox, pulled(headBox) + dy);
				headState.setText(pulled(headBox) > headHeight ? "松开刷新" : "下拉刷新");
				setSelection(0);
			} else if (loadEnable && !loading && getLastVisiblePosition() == getCount() - 1 && (pulled(footText) > 0 || dy < 0)) {
				setPulled(footText, pulled(footText) - dy);
			}
			break;
		default:
			lastY = -1;
			if (!refreshing && pulled(headBox) > 0) {
				if (pulled(headBox) > headHeight && listener != null) {
					refreshing = true;
					headState.setText("正在刷新…");
					listener.onRefresh();
				}
				animateTo(headBox, refreshing ? headHeight : 0);
			}
			if (pulled(footText) > 0) {
				if (pulled(footText) > pullLoad) {
					startLoadMore();
				}
				animateTo(footText, 0);
			}
		}
		return super.onTouchEvent(ev);
	}
}
