/*
 * Shows a two-page fragment pager under a header with two text tabs, an arrow that opens a filter
 * popup, and a search box and button. Page changes recolor the two headers and swap the arrow
 * image, and taps on the headers move the pager. Each popup row calls reloaddata on the first-page
 * fragment with its own filter string, then closes the popup. Search, started from the button or
 * when the box gains focus, opens SearchPage with a typeid chosen by the current page. onCreate
 * must build the popup before initClick runs, because initClick attaches listeners to views inside
 * it.
 */
package cn.lorvaria.yinyangbox;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.adapter.MyFragmentPagerAdapter;
import cn.lorvaria.yinyangbox.adapter.PagerSlidingTabSSadapter;
import cn.lorvaria.yinyangbox.fragment.ShishenDataFragment;
import cn.lorvaria.yinyangbox.fragment.ZhenXTJFragment;
import cn.lorvaria.yinyangbox.view.JazzyViewPager;
import cn.lorvaria.yinyangbox.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ShiShenPage extends BaseActivity{
	private PagerSlidingTabSSadapter adapter;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private JazzyViewPager viewPaper;
	private ImageView ivBack,ic_arrow;
	private Button btn_search;
	private EditText et_search;
	private TextView tv_all,tv_top;
	private ShishenDataFragment dataFragment;

	/**
	 * The filter popup and its inflated content view. initClick reaches the popup rows through
	 * window.
	 */
	private PopupWindow pop;
	private View window;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videolist);
		window = View.inflate(this, R.layout.popubwindow_ssr, null);
		// The popup is a quarter of the screen wide; for example, a 1080 px wide screen gives 270
		// px.
		int width = this.getResources().getDisplayMetrics().widthPixels*1/4;
		pop = new PopupWindow(window, width,
				LinearLayout.LayoutParams.WRAP_CONTENT,false);
		// An empty background drawable together with outside-touchable lets a tap outside the
		// popup dismiss it. A focusable popup also takes the back key.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// Keeps the keyboard hidden when the screen opens, and resizes the layout when the
		// keyboard does appear.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		adapter = new PagerSlidingTabSSadapter(getSupportFragmentManager());

		initView();
		initClick();
	}

	private void initView() {
		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		ivBack=(ImageView) findViewById(R.id.btn_back);
		btn_search=(Button) findViewById(R.id.btn_search);
		et_search=(EditText) findViewById(R.id.searched);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_top = (TextView) findViewById(R.id.tv_top);
		ic_arrow = (ImageView) findViewById(R.id.ic_arrow);

		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setCurrentItem(0);
		// A limit of 3 is more than the two pages, so both fragments stay alive and dataFragment
		// can still be reloaded while page 1 is shown.
		viewPaper.setOffscreenPageLimit(3);

		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

		// Kept in a field because the popup rows call reloaddata on it.
		dataFragment = new ShishenDataFragment();
		ZhenXTJFragment zhenXTJFragment = new ZhenXTJFragment();
		// The second fragment gets its typeid and its typename key through its arguments.
		Bundle bundle = new Bundle();
		bundle.putInt("typeid",38080);
		bundle.putString("typename", "typeid");
		zhenXTJFragment.setArguments(bundle);

		fragmentList.add(dataFragment);
		fragmentList.add(zhenXTJFragment);

		viewPaper.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		viewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Page 0 paints tv_top yellow and tv_all white, and page 1 does the reverse, so
				// the yellow header marks the shown page. Any other index changes nothing.
				switch (arg0) {
					case 0:
						tv_all.setTextColor(Color.WHITE);
						tv_top.setTextColor(0xffFFE400);
						ic_arrow.setImageResource(R.drawable.ic_arrow_nor);
						break;
					case 1:
						tv_all.setTextColor(0xffFFE400);
						tv_top.setTextColor(Color.WHITE);
						ic_arrow.setImageResource(R.drawable.ic_arrow_sel);
						break;

				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void initClick() {
		et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus opens search at once. Turning focusable off drops the focus, and
				// focusable-in-touch-mode turns it back on, so the next tap on the box focuses it
				// and opens search again.
				if (hasFocus) {
					et_search.setFocusable(false);// 软键盘回收后清除焦点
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
		// tv_all selects page 1 and tv_top selects page 0, which matches the colors set in
		// onPageSelected.
		tv_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPaper.setCurrentItem(1);
			}
		});
		tv_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPaper.setCurrentItem(0);
			}
		});
		ic_arrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is offered only on page 0; on page 1 a tap on the arrow does nothing.
				switch (viewPaper.getCurrentItem()){
					case 1:
						break;
					default:
						if (pop.isShowing()) {
							pop.dismiss();// 关闭
						} else {
							// Shifts the popup left of the arrow's left edge by an eighth of the
							// screen width, which is half the popup's width. For example, 1080 px
							// gives an offset of -135.
							int width = getResources().getDisplayMetrics().widthPixels*1/8;
							pop.showAsDropDown(v, -width,
									0);

						}
						break;
				}
			}
		});

		// Each row reloads dataFragment with its own filter string, then closes the popup if it is
		// showing.
		window.findViewById(R.id.pop_day).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dataFragment.reloaddata("r");
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}

			}
		});
		window.findViewById(R.id.pop_week).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dataFragment.reloaddata("sr");
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}

			}
		});
		window.findViewById(R.id.pop_month).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dataFragment.reloaddata("ssr");
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}

			}
		});
	}

	/**
	 * 跳转搜索
	 */
	private void jumpTo(){
		Intent intent = new Intent(ShiShenPage.this,SearchPage.class);
		int currentItem = viewPaper.getCurrentItem();

		// The typeid depends on the current page. An index with no case sends no typeid, but type
		// is still set.
		switch (currentItem) {
			case 0:
				intent.putExtra("typeid", 38084);
				break;
			case 1:
				intent.putExtra("typeid", 38086);
				break;
			case 2:
				intent.putExtra("typeid", 38088);
				break;

		}
		intent.putExtra("type", "typeid");
		startActivity(intent);

	}
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#ffFFE400"));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab标题文字的颜色
		tabs.setTextColor(Color.parseColor("#ffffffff"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#ffFFE400"));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A popup still showing would outlive its window.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics for the page named VideoPage are started in onResume and ended here, so each
		// resume is paired with a pause.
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
