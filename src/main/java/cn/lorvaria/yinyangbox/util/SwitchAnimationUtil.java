/*
 * Walks the view tree depth first and flips each leaf in from 90 degrees about the Y axis,
 * staggering start times by 40 ms per leaf.
 */
package cn.lorvaria.yinyangbox.util;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * 让布局里的叶子视图一个接一个翻转出现
 */
public class SwitchAnimationUtil {

	public enum AnimationType { FLIP_HORIZON }

	private int order;

	public void startAnimation(View root, AnimationType type) {
		order = 0;
		flip(root);
	}

	private void flip(View v) {
		// An empty ViewGroup counts as a leaf and is animated itself.
		if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				flip(group.getChildAt(i));
			}
			return;
		}
		// 水平翻转：rotationY 从 90 到 0
		v.setRotationY(90f);
		ObjectAnimator animator = ObjectAnimator.ofFloat(v, View.ROTATION_Y, 90f, 0f).setDuration(300);
		// order counts leaves from 0, so the third leaf reached starts after 80 ms.
		animator.setStartDelay(40L * order++);
		animator.start();
	}
}
