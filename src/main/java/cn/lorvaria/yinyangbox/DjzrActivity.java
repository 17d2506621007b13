/*
 * Shows a two-tab pager like DataListPage, using PagerSlidingTabSDjzrAdapter and the activity_djzr
 * layout. The search field and button open SearchPage with a typeid for the current tab and a
 * "type" extra of "arcenumid", and with no "intenttype" extra. Analytics report this screen under
 * the page name "SYZLListPage".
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
import cn.lorvaria.yinyangbox.adapter.PagerSlidingTabSDjzrAdapter;
import cn.lorvaria.yinyangbox.view.JazzyViewPager;
import cn.lorvaria.yinyangbox.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class DjzrActivity extends BaseActivity {
	private JazzyViewPager viewPaper;
	private PagerSlidingTabStrip tabs;
	private PagerSlidingTabSDjzrAdapter adapter;	
	
	private ImageView ivBack;
	private Button btn_search;
	
	private EditText et_search;
	
	private DisplayMetrics dm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_djzr);
		// The adapter must exist before initView hands it to the pager.
		adapter = new PagerSlidingTabSDjzrAdapter(getSupportFragmentManager());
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
		// The pager is given an offscreen page limit of 2.
		viewPaper.setOffscreenPageLimit(2);
	}

	private void initClick(){
		et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus makes the field non-focusable and opens SearchPage, just as the
				// search button does.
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
		// Tab 0 sends typeid 38446 and tab 1 sends 38448; any other index starts SearchPage with
		// no typeid.
		int mPos = viewPaper.getCurrentItem();
		switch (mPos) {
			case 0:
				intent.putExtra("typeid", 38446);
				break;
			case 1:
				intent.putExtra("typeid", 38448);
				break;
		}
		intent.putExtra("type", "arcenumid");
		startActivity(intent);
	}

	private void setTabsValue() {
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.TRANSPARENT);
		// The 3 dp indicator and 16 sp text are turned into pixels with the display metrics read
		// in initView.
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));
		tabs.setIndicatorColor(Color.parseColor("#ffFFE400"));
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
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
		StatService.onPause(this);
		// This pause pairs with the onPageStart call in onResume, which uses the same page name.
		MobclickAgent.onPageEnd("SYZLListPage");
		MobclickAgent.onPause(this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart("SYZLListPage");
		MobclickAgent.onResume(this);
	}
}
