/*
 * Adds a tappable footer button to the shared pull-to-refresh list for loading more. Pulling the
 * header far enough calls the drop-down listener through refresher(). A tap disables the button,
 * shows a busy label and calls the bottom listener. onDropDownComplete and onBottomComplete reset
 * the header and the button.
 */
package cn.lorvaria.yinyangbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 带下拉刷新头部和底部“加载更多”按钮的 ListView
 */
public class DropDownListView extends PullHeaderListView {

	public interface OnDropDownListener {
		void onDropDown();
	}

	private final Button bottom;
	private OnDropDownListener dropDownListener;
	private View.OnClickListener bottomListener;
	private boolean bottomStyle, hasMore = true;

	public DropDownListView(Context context) {
		this(context, null);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs, "正在加载…");
		bottom = new Button(context);
		bottom.setText("加载更多");
		bottom.setVisibility(View.GONE);
		bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The enabled check ignores repeat taps until onBottomComplete re-enables the
				// button; with no listener a tap changes nothing.
				if (bottomListener != null && bottom.isEnabled()) {
					bottom.setEnabled(false);
					bottom.setText("正在加载…");
					bottomListener.onClick(v);
				}
			}
		});
		LinearLayout footer = new LinearLayout(context);
		footer.addView(bottom, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Added as not selectable, so the footer row is not reported as a list item click.
		addFooterView(footer, null, false);
	}

	public void setOnDropDownListener(OnDropDownListener l) {
		dropDownListener = l;
	}

	public void setOnBottomListener(View.OnClickListener l) {
		bottomListener = l;
	}

	public void setDropDownStyle(boolean on) {
		setPullEnable(on);
	}

	/** 打开底部按钮时认为还有更多 */
	public void setOnBottomStyle(boolean on) {
		bottomStyle = on;
		if (on) {
			hasMore = true;
		}
		// Applies the style at once: the button shows only when bottomStyle and hasMore are both
		// true, so setHasMore(false) takes visible effect at the next onBottomComplete.
		onBottomComplete();
	}

	public void setHasMore(boolean more) {
		hasMore = more;
	}

	public void onDropDownComplete(CharSequence text) {
		headTime.setText(text);
		endRefresh();
	}

	/** 底部按钮恢复；没有更多时隐藏。未完成的下拉也一并收起 */
	public void onBottomComplete() {
		bottom.setEnabled(true);
		bottom.setText("加载更多");
		bottom.setVisibility(bottomStyle && hasMore ? View.VISIBLE : View.GONE);
		endRefresh();
	}

	@Override
	Runnable refresher() {
		// Null when no listener is set, so the base class lets the header spring back without
		// entering the refreshing state.
		return dropDownListener == null ? null : new Runnable() {
			@Override
			public void run() {
				dropDownListener.onDropDown();
			}
		};
	}
}
