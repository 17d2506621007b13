/*
 * Draws a scrolling row of tabs bound to a ViewPager. setViewPager builds one TextView per page
 * title and adds a page-change listener. While pages scroll, that listener records the page and
 * fraction, centres the moving tab and redraws. onDraw paints an indicator under the current tab
 * that slides toward the next tab by that fraction, plus thin dividers between tabs. Style setters
 * store a value, then either restyle every tab through updateTabs or just redraw. Setters called
 * before setViewPager only store the value, and setViewPager applies it.
 */
package cn.lorvaria.yinyangbox.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可横向滚动的标签栏：ViewPager 每个页标题一个标签，当前标签下画指示线，点标签切到对应页
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout row;
	private final Paint paint = new Paint();
	private final float density;
	private ViewPager pager;
	private int current;
	private float offset;
	private boolean expand;
	/**
	 * The text color and selected text color start equal, so the current tab looks like the others
	 * until setSelectedTextColor is called.
	 */
	private int indicatorColor = 0xff666666, dividerColor = 0x1a000000, textColor = 0xff666666,
			selectedTextColor = 0xff666666, indicatorHeight, textSize, tabBackground;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (3 * density);
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		// Filling the viewport lets the row stretch to the strip's width so expanded tabs can
		// share it; setWillNotDraw(false) is needed because a ViewGroup otherwise skips onDraw,
		// where the indicator is painted.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int px) {
				current = position;
				offset = positionOffset;
				View tab = row.getChildAt(position);
				if (tab != null) {
					// Centres the moving tab: a tab at left 300 and width 100, offset 0.5, in a
					// 400 px strip gives 300 + 50 - 150 = 200; the scroll view clamps targets past
					// its ends.
					scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
				}
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				// Only recolors the tab text; the indicator's position comes from onPageScrolled.
				updateTabs();
			}
		});
		row.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// The pager must already have an adapter, or getAdapter() here is null.
		for (int i = 0; i < adapter.getCount(); i++) {
			// Copied into a final local so each click listener keeps its own page index.
			final int page = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(page);
				}
			});
			row.addView(tab);
		}
		// Set before any scroll callback, so the first draw puts the indicator under the pager's
		// current page.
		current = pager.getCurrentItem();
		updateTabs();
	}

	private void updateTabs() {
		int pad = (int) (12 * density);
		for (int i = 0; i < row.getChildCount(); i++) {
			TextView tab = (TextView) row.getChildAt(i);
			// Expanded tabs get width 0 and weight 1 and split the strip equally; otherwise each
			// wraps its text and the strip scrolls. New params each pass make toggling expand take
			// effect.
			tab.setLayoutParams(expand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setPadding(pad, 0, pad, 0);
			// textSize is in pixels; the constructor's default is 14 sp converted once, and
			// setTextSize expects pixels.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTextColor(i == pager.getCurrentItem() ? selectedTextColor : textColor);
			tab.setBackgroundResource(tabBackground);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = row.getChildCount();
		if (n == 0) {
			return;
		}
		int h = getHeight();
		// Clamping keeps the lookup on a real tab if current passes the last index.
		View tab = row.getChildAt(Math.min(current, n - 1));
		float left = tab.getLeft(), right = tab.getRight();
		// The indicator edges slide toward the next tab: current spans 0 to 100, next 100 to 250,
		// offset 0.4 gives left 40 and right 160.
		if (offset > 0 && current + 1 < n) {
			View next = row.getChildAt(current + 1);
			left += (next.getLeft() - left) * offset;
			right += (next.getRight() - right) * offset;
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, h - indicatorHeight, right, h, paint);
		paint.setColor(dividerColor);
		for (int i = 0; i < n - 1; i++) {
			int x = row.getChildAt(i).getRight();
			// A divider sits at the right edge of each tab except the last, one dp wide, over the
			// middle half of the height.
			canvas.drawRect(x, h / 4f, x + density, h * 3 / 4f, paint);
		}
	}

	public void setShouldExpand(boolean shouldExpand) {
		expand = shouldExpand;
		updateTabs();
	}

	public void setDividerColor(int color) {
		dividerColor = color;
		invalidate();
	}

	public void setIndicatorHeight(int px) {
		indicatorHeight = px;
		invalidate();
	}

	public void setIndicatorColor(int color) {
		indicatorColor = color;
		invalidate();
	}

	public void setTextSize(int px) {
		textSize = px;
		updateTabs();
	}

	public void setTextColor(int color) {
		textColor = color;
		updateTabs();
	}

	public void setSelectedTextColor(int color) {
		selectedTextColor = color;
		updateTabs();
	}

	public void setTabBackground(int resId) {
		tabBackground = resId;
		updateTabs();
	}
}
