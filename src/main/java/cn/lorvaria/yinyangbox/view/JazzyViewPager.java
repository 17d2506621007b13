/*
 * Picks a page transformer from the chosen effect. Tablet turns each page about the edge nearer
 * the centre page. ZoomIn shrinks and fades pages as they move away from the centre.
 */
package cn.lorvaria.yinyangbox.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 按所选切换效果翻页的 ViewPager
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect { Tablet, ZoomIn }

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(final TransitionEffect effect) {
		setPageTransformer(false, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// Clamping holds pages beyond a neighbour at the end pose: ZoomIn at position 0.5
				// gives scale 0.9 and alpha 0.75, and at 1 or beyond, scale 0.8 and alpha 0.5.
				float p = Math.max(-1f, Math.min(1f, position));
				if (effect == TransitionEffect.Tablet) {
					// 像平板翻转：以靠近当前页的一边为轴转动
					page.setPivotX(p < 0 ? page.getWidth() : 0);
					page.setPivotY(page.getHeight() * 0.5f);
					page.setRotationY(30f * p);
				} else {
					float s = 1f - 0.2f * Math.abs(p);
					page.setScaleX(s);
					page.setScaleY(s);
					page.setAlpha(1f - 0.5f * Math.abs(p));
				}
			}
		});
	}
}
