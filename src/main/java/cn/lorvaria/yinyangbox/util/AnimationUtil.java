/*
 * Loads the given animation resource with the context and starts it on the view at once.
 */
package cn.lorvaria.yinyangbox.util;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * 在 ImageView 上播放一个动画资源
 */
public class AnimationUtil {

	public static void loadanim(ImageView view, Context context, int animRes) {
		view.startAnimation(AnimationUtils.loadAnimation(context, animRes));
	}
}
