/*
 * Shows a tabbed list, with a JazzyViewPager fed by a PagerSlidingTabDatadapter and a
 * PagerSlidingTabStrip bound to it. Tapping the search field or the search button opens SearchPage
 * with a typeid picked from the current tab, a "type" extra of "typeid" and an "intenttype" of 1.
 * onResume and onPause report the page "DataListPage" to both analytics services.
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
import cn.lorvaria.yinyangbox.adapter.PagerSlidingTabDatadapter;
import cn.lorvaria.yinyangbox.view.JazzyViewPager;
import cn.lorvaria.yinyangbox.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class DataListPage extends BaseActivity {
	private JazzyViewPager viewPaper;
	private PagerSlidingTabStrip tabs;
	private PagerSlidingTabDatadapter adapter;	
	
	private ImageView ivBack;
	private Button btn_search;
	
	private EditText et_search;
	
	private DisplayMetrics dm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_list);
		// The adapter is created before initView, which sets it on the pager.
		adapter = new PagerSlidingTabDatadapter(getSupportFragmentManager());
		initView();
		initClick();
		setTabsValue();
	}

	private void initView(){
		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) this.findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) this.findViewById(R.id.tabs);
		ivBack = (ImageView) this.findViewById(R.id.btn_back);
		btn_search =(Button) this.findViewById(R.id.btn_search);
		et_search = (EditText) this.findViewById(R.id.searched);

		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);
		tabs.setViewPager(viewPaper);	
		viewPaper.setCurrentItem(0);
		// The pager is given an offscreen page limit of 5.
		viewPaper.setOffscreenPageLimit(5);
	}

	private void initClick(){
		et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus on the search field works like a search button tap: it opens SearchPage,
				// and the field is made non-focusable first.
				if (hasFocus){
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

	private void jumpTo(){
		Intent intent = new Intent(this, SearchPage.class);
		// Tabs 0 to 4 map in order to typeid 3714 to 3718; for example, tab 2 sends 3716. Any
		// other index sends no typeid, but "type" and "intenttype" are still added.
		int mPos = viewPaper.getCurrentItem();
		switch (mPos) {
			case 0:
				intent.putExtra("typeid", 3714);
				break;
			case 1:
				intent.putExtra("typeid", 3715);
				break;
			case 2:
				intent.putExtra("typeid", 3716);
				break;
			case 3:
				intent.putExtra("typeid", 3717);
				break;
			case 4:
				intent.putExtra("typeid", 3718);
				break;
		}
		intent.putExtra("type", "typeid");
		intent.putExtra("intenttype",1);
		startActivity(intent);
	}

	private void setTabsValue() {
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.TRANSPARENT);
		// Sizes are given in dp and sp and converted to pixels with this screen's metrics; at
		// density 2.0 the 3 dp indicator is 6 px.
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));
		tabs.setIndicatorColor(Color.parseColor("#ffFFE400"));
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setTextColor(Color.parseColor("#ffffffff"));
		tabs.setSelectedTextColor(Color.parseColor("#ffFFE400"));
		// Passing 0 sets no background resource on the tabs.
		tabs.setTabBackground(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Each analytics pause here pairs with the resume calls in onResume under the same page
		// name.
		StatService.onPause(this);
		MobclickAgent.onPageEnd("DataListPage");
		MobclickAgent.onPause(this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart("DataListPage");
		MobclickAgent.onResume(this);
	}
}
