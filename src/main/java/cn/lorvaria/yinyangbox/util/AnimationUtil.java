/*
 * Starts a view animation resource on an ImageView.
 */
package cn.lorvaria.yinyangbox.util;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class AnimationUtil {

	public static void loadanim(ImageView view, Context context, int animRes) {
		view.startAnimation(AnimationUtils.loadAnimation(context, animRes));
	}
}
