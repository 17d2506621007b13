/*
 * Feeds the home carousel. Each page is a new ImageView that shows a default picture, then the
 * item's picture through the shared image cache. Tapping a page opens its article through
 * NewsRaidersAdapter.openArticle. Pages are added to and removed from the container directly, and
 * the view itself serves as the page key.
 */
package cn.lorvaria.yinyangbox.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.MainApplication;
import cn.lorvaria.yinyangbox.data.HeaderData;

import java.util.List;

/**
 * 首页轮播图：每项一张图片，点击打开文章；循环时第 position 页显示第 position % size 项
 */
public class ImagePagerAdapter extends PagerAdapter {
	private Context context;
	private List<HeaderData> list;
	private boolean isInfiniteLoop;

	public ImagePagerAdapter(Context context, List<HeaderData> list) {
		this.context = context;
		this.list = list;
	}

	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	@Override
	public int getCount() {
		// With looping on, the pager reports Integer.MAX_VALUE pages and instantiateItem folds
		// each position back onto the list.
		return isInfiniteLoop ? Integer.MAX_VALUE : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: with 3 items, page 7 shows item 7 % 3 = 1, so the items repeat every 3 pages.
		final HeaderData data = list.get(position % list.size());
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(R.drawable.pic_default);
		MainApplication.IMAGE_CACHE.get(data.getLitpic(), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsRaidersAdapter.openArticle(context, data.getAid(), data.getTitle(), data.getLitpic());
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view that instantiateItem returned as the page key.
		container.removeView((View) object);
	}
}
