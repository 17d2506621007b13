/*
 * Plays a 100 ms shrink to 90% and back on both axes, and only then calls the supplied click
 * handler with the view.
 */
package cn.lorvaria.yinyangbox.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * 按钮点击动画：先缩小再复原，结束后执行点击
 */
public class ButtonClickAnimationUtil {

	public interface ClickAnimation {
		void onClick(View v);
	}

	public static void animateClickView(final View view, final ClickAnimation click) {
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.9f, 1f),
				PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.9f, 1f)).setDuration(100);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Android also calls onAnimationEnd after a cancel, so the click still fires if
				// the animation is cancelled.
				click.onClick(view);
			}
		});
		animator.start();
	}
}
