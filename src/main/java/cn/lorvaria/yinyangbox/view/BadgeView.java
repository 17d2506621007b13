/*
 * Builds a rounded, white, bold badge and puts it on a target view, which must already sit in a
 * ViewGroup. The constructor detaches the target and drops a new FrameLayout into its slot. The
 * target fills that frame, and the badge sits at the top-right corner above it. setBadgePosition
 * later changes only the badge's gravity inside that frame.
 */
package cn.lorvaria.yinyangbox.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 盖在目标视图上的数字角标。目标视图被包进一个 FrameLayout，由它接替目标在父布局中的位置
 * （下标和布局参数）。初始隐藏
 */
public class BadgeView extends TextView {

	/** 0 左上, 1 右上, 2 左下, 3 右下, 4 居中 */
	private static final int[] GRAVITY = { Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
			Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER };

	public BadgeView(Context context, View target) {
		super(context);
		// Density turns dp into pixels: at 2.0 the side padding is 10 px and the background corner
		// radius is 16 px.
		float d = getResources().getDisplayMetrics().density;
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		setPadding((int) (5 * d), 0, (int) (5 * d), 0);
		setBadgeBackgroundColor(Color.RED);
		setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// The target is removed before it goes into the frame, because a view may have only one
		// parent.
		parent.removeView(target);
		FrameLayout box = new FrameLayout(context);
		// Reusing the saved index and layout params makes the frame take the target's exact place
		// and size in the old parent.
		parent.addView(box, index, lp);
		box.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		box.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, GRAVITY[1]));
	}

	public void setBadgePosition(int position) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		// position indexes GRAVITY and must be 0 to 4; the cast holds because the constructor gave
		// this view FrameLayout params.
		lp.gravity = GRAVITY[position];
		setLayoutParams(lp);
	}

	public void setBadgeBackgroundColor(int color) {
		// A fresh drawable each time keeps the rounded corners when only the color changes.
		GradientDrawable bg = new GradientDrawable();
		bg.setCornerRadius(8 * getResources().getDisplayMetrics().density);
		bg.setColor(color);
		setBackground(bg);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/** 只看自身是否显示（弹窗未打开时也如此） */
	@Override
	public boolean isShown() {
		return getVisibility() == View.VISIBLE;
	}
}
