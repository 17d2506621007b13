/*
 * Advances the pager one page per interval on the main thread, wrapping from the last page back to
 * the first. A single Runnable reposts itself after each step. startAutoScroll, attaching, a
 * finger lifting and interval changes re-arm it through schedule(). Detaching always stops it, and
 * a finger down stops it when stopWhenTouch is set.
 */
package cn.lorvaria.yinyangbox.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 每隔一段时间自动翻到下一页的 ViewPager，手指按下时暂停
 */
public class AutoScrollViewPager extends ViewPager {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private long interval = 1500;
	private boolean auto, stopWhenTouch;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				// Modulo wraps the index: with 4 pages, item 3 steps to (3 + 1) % 4 = 0, a smooth
				// scroll back to the first page.
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			// Reposts even with fewer than two pages, so stepping begins by itself once the
			// adapter has enough pages.
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		auto = true;
		schedule();
	}

	public void setInterval(long interval) {
		this.interval = interval;
		if (auto) {
			schedule();
		}
	}

	public void setStopScrollWhenTouch(boolean stop) {
		stopWhenTouch = stop;
	}

	private void schedule() {
		// Removing before posting keeps at most one pending post; otherwise each call would start
		// another chain and pages would advance faster.
		handler.removeCallbacks(next);
		handler.postDelayed(next, interval);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A down only cancels the step; the matching up or cancel restarts a full interval from
		// the moment of release.
		if (auto && stopWhenTouch) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				handler.removeCallbacks(next);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				schedule();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (auto) {
			schedule();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The handler belongs to the main looper, not the view, so posts must be cleared here or a
		// detached view keeps stepping; onAttachedToWindow re-arms it when auto is on.
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
