/*
 * Hosts a tabbed video section. A pager with a tablet-style transition takes its pages from a
 * fragment adapter and is joined to a sliding tab strip styled in setTabsValue. Both the search
 * button and the search field open the search page, with a category id chosen by the tab that is
 * showing.
 */
package cn.lorvaria.yinyangbox;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.adapter.PagerSlidingTabVideosdapter;
import cn.lorvaria.yinyangbox.view.JazzyViewPager;
import cn.lorvaria.yinyangbox.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class VideoPage extends BaseActivity {

	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private JazzyViewPager viewPaper;
	private PagerSlidingTabVideosdapter adapter;
	private ImageView ivBack;
	private Button btn_search;
	private EditText et_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videolist);
		// Built before initView, because initView attaches it to the pager and the tab strip then
		// takes its pages from that pager.
		adapter = new PagerSlidingTabVideosdapter(getSupportFragmentManager());
		initView();
		initClick();
		setTabsValue();
	}

	private void initView() {
		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		btn_search = (Button) findViewById(R.id.btn_search);

		et_search = (EditText) findViewById(R.id.searched);
		// The adapter is set before setViewPager, so the strip has pages to build its tabs from.
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);

		viewPaper.setAdapter(adapter);
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		// Keeps up to three pages on each side of the current one alive, so they are not rebuilt
		// on every swipe.
		viewPaper.setOffscreenPageLimit(3);
	}

	private void initClick() {
		// The field acts as a button. Gaining focus opens the search page instead of letting the
		// user type into it.
		et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					et_search.setFocusable(false);
					et_search.setFocusableInTouchMode(true);
					jumpTo();
				}
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpTo();
			}
		});
	}

	private void jumpTo() {
		Intent intent = new Intent(VideoPage.this, SearchPage.class);
		int currentItem = viewPaper.getCurrentItem();
		// Tab 0 sends typeid 3709 and tab 1 sends 35414. Any other tab sends no typeid extra, only
		// the "type" key.
		switch (currentItem) {
		case 0:
			intent.putExtra("typeid", 3709);
			break;
		case 1:
			intent.putExtra("typeid", 35414);
			break;
		}
		intent.putExtra("type", "typeid");
		startActivity(intent);
	}

	private void setTabsValue() {
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.TRANSPARENT);
		// The 3 dip height is turned into pixels with the screen density, for example 6 px at
		// density 2.0. The text size is converted the same way from 16 sp.
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, dm));
		tabs.setIndicatorColor(Color.parseColor("#ffFFE400"));
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setTextColor(Color.parseColor("#ffffffff"));
		// Selected tab text uses the indicator color, so the active tab matches its underline
		// while the other tabs stay white.
		tabs.setSelectedTextColor(Color.parseColor("#ffFFE400"));
		tabs.setTabBackground(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPageEnd("VideoPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart("VideoPage");
		MobclickAgent.onResume(this);
	}
}
