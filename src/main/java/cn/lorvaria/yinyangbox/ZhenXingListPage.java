/*
 * Shows a tabbed screen of pages: the fragment-pager adapter is bound to a JazzyViewPager, the tab
 * strip follows that pager, and its look is set up in code. onCreate must build the adapter before
 * initView, because initView attaches it to the pager. Both the search field and the search button
 * open SearchPage with an id chosen by the tab in view. onResume and onPause report page start and
 * end to the two analytics libraries.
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
import cn.lorvaria.yinyangbox.adapter.PagerSlidingTabZhenXTJdapter;
import cn.lorvaria.yinyangbox.view.JazzyViewPager;
import cn.lorvaria.yinyangbox.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class ZhenXingListPage extends BaseActivity {

	private PagerSlidingTabZhenXTJdapter adapter;

	private PagerSlidingTabStrip tabs;
	private JazzyViewPager viewPaper;

	private DisplayMetrics dm;
	private ImageView ivBack;

	private Button btn_search;
	private EditText et_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhenxtj_page);
		// Built here, before initView runs, because initView hands it to the pager and the tab
		// strip reads its pages from the pager.
		adapter = new PagerSlidingTabZhenXTJdapter(
				getSupportFragmentManager());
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

		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);
		// The strip is bound only after the pager has its adapter, so it can build one tab per
		// page.
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		// Up to three pages on each side of the current one stay alive, so moving between nearby
		// tabs does not rebuild their fragments.
		viewPaper.setOffscreenPageLimit(3);
	}

	private void initClick() {
		et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean isFocused) {
				// Turning focusability off clears focus from the field, so a later tap can raise a
				// new focus change and open the search again.
				if (isFocused) {
					et_search.setFocusable(false);
					et_search.setFocusableInTouchMode(true);
					Intent it = new Intent(ZhenXingListPage.this,
							SearchPage.class);
					int currentItem = viewPaper.getCurrentItem();
					// Tabs 0, 1 and 2 each send their own int id; on any other tab no "typeid"
					// extra is added, and only "type" is sent.
					switch (currentItem) {
					case 0:
						it.putExtra("typeid", 6274);
						break;
					case 1:

						it.putExtra("typeid", 6271);
						break;
					case 2:
						it.putExtra("typeid", 6273);
						break;
					}
					it.putExtra("type", "typeid");
					startActivity(it);
				}
			}
		});

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Uses the same tab-to-id mapping as the focus listener above, so the two must be changed
		// together.
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(ZhenXingListPage.this, SearchPage.class);
				int currentItem = viewPaper.getCurrentItem();
				switch (currentItem) {
				case 0:
					it.putExtra("typeid", 6274);
					break;
				case 1:

					it.putExtra("typeid", 6271);
					break;
				case 2:
					it.putExtra("typeid", 6273);
					break;
				}
				it.putExtra("type", "typeid");
				startActivity(it);
			}
		});
	}

	private void setTabsValue() {
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.TRANSPARENT);
		// A height of 3 dp is turned into pixels with the screen density; at density 2.0 this
		// gives 6 px.
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, dm));
		tabs.setIndicatorColor(Color.parseColor("#ffFFE400"));

		// 设置Tab标题文字大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab标题文字的颜色
		tabs.setTextColor(Color.parseColor("#ffffffff"));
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
		// These calls match the start and resume calls in onResume, so each visit to the page is
		// counted once.
		StatService.onPause(this);
		MobclickAgent.onPageEnd("ZhenXingListPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart("ZhenXingListPage"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长

	}

}
