/*
 * Implements pull-to-refresh for a ListView through a header whose height grows as the list is
 * pulled down at its top. The header's text sits at its bottom, so it slides into view.
 * onTouchEvent turns each move into a damped delta and gives it to the header when the header can
 * take it, otherwise to pullFoot. On release it starts a refresh if the header passed headHeight
 * and refresher() returns a task. It then animates the header to headHeight while refreshing, or
 * to 0. Subclasses call endRefresh when their refresh finishes.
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

/**
 * XListView 和 DropDownListView 的基类：下拉头部（状态和时间文字，高度随下拉变化），
 * 拉过头部高度松开时请求刷新
 */
abstract class PullHeaderListView extends ListView {

	/**
	 * headBox's height is the pulled distance; headState and headTime are package-visible so
	 * subclasses can set their text.
	 */
	final LinearLayout headBox;
	final TextView headState, headTime;
	final int headHeight;
	private final String busyText;
	private boolean pullEnable = true, refreshing;
	/**
	 * -1 means no baseline; the first event after a release sets it, so a gesture is not measured
	 * from an old finger position.
	 */
	private float lastY = -1;

	PullHeaderListView(Context context, AttributeSet attrs, String busyText) {
		super(context, attrs);
		this.busyText = busyText;
		// 60 dp is both the text box's height and the distance a pull must pass to trigger a
		// refresh.
		headHeight = (int) (60 * getResources().getDisplayMetrics().density);
		LinearLayout textBox = new LinearLayout(context);
		textBox.setOrientation(LinearLayout.VERTICAL);
		textBox.setGravity(Gravity.CENTER);
		headState = new TextView(context);
		headState.setText("下拉刷新");
		headTime = new TextView(context);
		headTime.setTextSize(12);
		textBox.addView(headState);
		textBox.addView(headTime);
		headBox = new LinearLayout(context);
		headBox.setGravity(Gravity.BOTTOM);
		headBox.addView(textBox, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headHeight));
		LinearLayout header = new LinearLayout(context);
		// Height 0 keeps the header hidden until a pull grows it.
		header.addView(headBox, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
	}

	/** 松开刷新时要调用的监听；没有时返回 null */
	abstract Runnable refresher();

	/** 头部没接住的移动和每次松开，留给底部 */
	void pullFoot(int dy) {
	}

	void releaseFoot() {
	}

	void setPullEnable(boolean on) {
		pullEnable = on;
		headBox.getChildAt(0).setVisibility(on ? View.VISIBLE : View.INVISIBLE);
	}

	void endRefresh() {
		// Does nothing when no refresh is running, so subclasses may call it after any completion.
		if (refreshing) {
			refreshing = false;
			headState.setText("下拉刷新");
			animateTo(headBox, 0);
		}
	}

	/** 头部用高度、底部文字用下边距表示拉出的距离 */
	static int pulled(View v) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
		// The footer text in XListView is a TextView and uses its bottom margin; the header box is
		// a LinearLayout and uses its height.
		return v instanceof TextView ? lp.bottomMargin : lp.height;
	}

	static void setPulled(View v, int px) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
		if (v instanceof TextView) {
			// Negative values clamp to 0, so pushing back past the start just closes the view.
			lp.bottomMargin = Math.max(0, px);
		} else {
			lp.height = Math.max(0, px);
		}
		v.setLayoutParams(lp);
	}

	static void animateTo(final View v, int px) {
		// Animates for 200 ms from the current pulled distance to px, updating the same value
		// setPulled writes.
		ValueAnimator animator = ValueAnimator.ofInt(pulled(v), px).setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setPulled(v, (Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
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
			// Dividing by 1.8 damps the drag: a 90 px finger move opens the header 50 px, and
			// moves under 2 px count as 0.
			int dy = (int) ((ev.getRawY() - lastY) / 1.8f);
			lastY = ev.getRawY();
			// The header takes a move only when pulling is on, no refresh runs, the first row
			// shows, and it is open or the finger goes down; an open header also shrinks on upward
			// moves.
			if (pullEnable && !refreshing && getFirstVisiblePosition() == 0 && (pulled(headBox) > 0 || dy > 0)) {
				setPulled(headBox, pulled(headBox) + dy);
				headState.setText(pulled(headBox) > headHeight ? "松开刷新" : "下拉刷新");
				// Keeps the list pinned to its top while the header grows.
				setSelection(0);
			} else {
				pullFoot(dy);
			}
			break;
		// Every action other than down and move, including cancel and a second finger's pointer
		// events, counts as a release and ends the pull.
		default:
			lastY = -1;
			if (!refreshing && pulled(headBox) > 0) {
				Runnable r = refresher();
				// At density 3 headHeight is 180: released at 200 px with a refresher, the header
				// stays at 180 while refreshing; released at 120 px it springs back to 0.
				if (pulled(headBox) > headHeight && r != null) {
					refreshing = true;
					headState.setText(busyText);
					r.run();
				}
				animateTo(headBox, refreshing ? headHeight : 0);
			}
			// The footer gets every release, whether or not the header was pulled.
			releaseFoot();
		}
		// The base handling still runs, so normal scrolling and item clicks keep working during
		// pulls.
		return super.onTouchEvent(ev);
	}
}
