/*
 * A ListView with a drop-down refresh header and a "load more" button at the bottom.
 */
package cn.lorvaria.yinyangbox.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class DropDownListView extends ListView {

	public interface OnDropDownListener {
		void onDropDown();
	}

	private final LinearLayout headBox;
	private final TextView headState, headTime;
	private final Button bottom;
	private final int headHeight;
	private OnDropDownListener dropDownListener;
	private View.OnClickListener bottomListener;
	private boolean dropDownStyle = true, bottomStyle, hasMore = true, refreshing;
	private float lastY = -1;

	public DropDownListView(Context context) {
		this(context, null);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headHeight = (int) (60 * getResources().getDisplayMetrics().density);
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
		bottom = new Button(context);
		bottom.setText("加载更多");
		bottom.setVisibility(View.GONE);
		bottom.setOnClickListener(v -> {
			if (bottomListener != null && bottom.isEnabled()) {
				bottom.setEnabled(false);
				bottom.setText("正在加载…");
				bottomListener.onClick(v);
			}
		});
		LinearLayout footer = new LinearLayout(context);
		footer.addView(bottom, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
	}

	public void setOnDropDownListener(OnDropDownListener l) {
		dropDownListener = l;
	}

	public void setOnBottomListener(View.OnClickListener l) {
		bottomListener = l;
	}

	public void setDropDownStyle(boolean on) {
		dropDownStyle = on;
		headBox.getChildAt(0).setVisibility(on ? View.VISIBLE : View.INVISIBLE);
	}

	/** 打开底部按钮时认为还有更多 */
	public void setOnBottomStyle(boolean on) {
		bottomStyle = on;
		if (on) {
			hasMore = true;
		}
		onBottomComplete();
	}

	public void setHasMore(boolean more) {
		hasMore = more;
	}

	public void onDropDownComplete(CharSequence text) {
		headTime.setText(text);
		if (refreshing) {
			refreshing = false;
			headState.setText("下拉刷新");
			animateHead(0);
		}
	}

	/** 底部按钮恢复；没有更多时隐藏。未完成的下拉也一并收起 */
	public void onBottomComplete() {
		bottom.setEnabled(true);
		bottom.setText("加载更多");
		bottom.setVisibility(bottomStyle && hasMore ? View.VISIBLE : View.GONE);
		if (refreshing) {
			onDropDownComplete(headTime.getText());
		}
	}

	private void setHead(int px) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headBox.getLayoutParams();
		lp.height = Math.max(0, px);
		headBox.setLayoutParams(lp);
	}

	private void animateHead(int px) {
		ValueAnimator a = ValueAnimator.ofInt(headBox.getLayoutParams().height, px).setDuration(200);
		a.addUpdateListener(an -> setHead((Integer) an.getAnimatedValue()));
		a.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY < 0) {
			lastY = ev.getRawY();
		}
		int h = headBox.getLayoutParams().height;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = (int) ((ev.getRawY() - lastY) / 1.8f);
			lastY = ev.getRawY();
			if (dropDownStyle && !refreshing && getFirstVisiblePosition() == 0 && (h > 0 || dy > 0)) {
				setHead(h + dy);
				headState.setText(h + dy > headHeight ? "松开刷新" : "下拉刷新");
				setSelection(0);
			}
			break;
		default:
			lastY = -1;
			if (!refreshing && h > 0) {
				if (h > headHeight && dropDownListener != null) {
					refreshing = true;
					headState.setText("正在加载…");
					dropDownListener.onDropDown();
				}
				animateHead(refreshing ? headHeight : 0);
			}
		}
		return super.onTouchEvent(ev);
	}
}
