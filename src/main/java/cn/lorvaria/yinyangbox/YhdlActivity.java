/*
 * Same five-page pager screen as the second variant, built from activity_yhdl and a different set
 * of five typeids. Tab taps set the pager page, the page-change listener moves the green
 * highlight, and the two search controls start SearchPage with the typeid of the page on screen.
 * Page order is defined once by the fragment list in intGuide and repeated by hand in the tab
 * listeners, onPageSelected and both search switches. onCreate looks up the views before wiring
 * listeners and building the pager, and the analytics calls are paired across onResume and
 * onPause.
 */
package cn.lorvaria.yinyangbox;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.adapter.MyFragmentPagerAdapter;
import cn.lorvaria.yinyangbox.fragment.RaiderTopFragment;
import cn.lorvaria.yinyangbox.util.MessageHandler;
import cn.lorvaria.yinyangbox.view.BadgeView;
import cn.lorvaria.yinyangbox.view.JazzyViewPager;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class YhdlActivity extends BaseActivity {
	public static final String cutflag = "CUT_FLAG";

	private JazzyViewPager guidepager;
	private RelativeLayout rl_all, rl_match, rl_personal, rl_team, rl_hand;
	private ImageView btnMode;
	private TextView tv_all, tv_match, tv_personal, tv_team, tv_hand;
	private TextView tv_line_all, tv_line_match, tv_line_personal,
			tv_line_team, tv_line_hand;
	private Button btn_search;
	private ImageView  iv_line;
	private DoubleClickExitHelper mDoubleClickExitHelper;
	private RelativeLayout iv_fb;
	public static boolean iscard = true;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private Boolean flag = false;
	private MessageHandler messageHandler;
	public static YhdlActivity mainpage;
	private TextView searched;
	private BadgeView badge;
	private BadgeView modeBadge;
	ViewGroup bannerContainer;
	private RelativeLayout btn_logon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yhdl);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mDoubleClickExitHelper = new DoubleClickExitHelper(this);
		preferences = getSharedPreferences("yinyangbox", Context.MODE_PRIVATE);
		// Each onCreate overwrites this static reference with the newest instance; onDestroy in
		// this class leaves it set.
		mainpage = this;
		editor = preferences.edit();
		PushAgent.getInstance(this).onAppStart();
		
		// Resizes for the soft keyboard and keeps it hidden when the screen first shows.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Views must be found before initListener and intGuide read them.
		initView();
		initListener();
		intGuide();
	}

	private void initView() {
		guidepager = (JazzyViewPager) findViewById(R.id.guide_pager);
		btnMode = (ImageView) findViewById(R.id.btn_mode);
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
		rl_match = (RelativeLayout) findViewById(R.id.rl_match);
		rl_personal = (RelativeLayout) findViewById(R.id.rl_personal);
		rl_team = (RelativeLayout) findViewById(R.id.rl_team);
		rl_hand = (RelativeLayout) findViewById(R.id.rl_hand);
		tv_line_hand = (TextView) findViewById(R.id.tv_line_hand);
		tv_hand = (TextView) findViewById(R.id.tv_hand);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_line_all = (TextView) findViewById(R.id.tv_line_all);
		tv_match = (TextView) findViewById(R.id.tv_match);
		tv_line_match = (TextView) findViewById(R.id.tv_line_match);
		tv_personal = (TextView) findViewById(R.id.tv_personal);
		tv_line_personal = (TextView) findViewById(R.id.tv_line_personal);
		tv_team = (TextView) findViewById(R.id.tv_team);
		tv_line_team = (TextView) findViewById(R.id.tv_line_team);
		searched = (TextView) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the typeid of the visible page, matching intGuide's list, e.g. page 3
				// gives 41783; any index past 4 falls to default and sends no typeid.
				Intent intent = new Intent(YhdlActivity.this, SearchPage.class);
				int currentItem = guidepager.getCurrentItem();
				switch (currentItem) {
				case 0:
					intent.putExtra("typeid", 41777);
					break;
				case 1:
					intent.putExtra("typeid", 41779);
					break;
				case 2:
					intent.putExtra("typeid", 41781);
					break;
				case 3:
					intent.putExtra("typeid", 41783);
					break;
				case 4:
					intent.putExtra("typeid", 41785);
					break;
				default:
					break;
				}
				// Always set, even when no typeid was put, and holds the literal string typeid.
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		// Duplicate of the btn_search handler; both page-to-typeid tables must be edited together.
		searched.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YhdlActivity.this, SearchPage.class);
				int currentItem = guidepager.getCurrentItem();
				switch (currentItem) {
				case 0:
					intent.putExtra("typeid", 41777);
					break;
				case 1:
					intent.putExtra("typeid", 41779);
					break;
				case 2:
					intent.putExtra("typeid", 41781);
					break;
				case 3:
					intent.putExtra("typeid", 41783);
					break;
				case 4:
					intent.putExtra("typeid", 41785);
					break;
				default:
					break;
				}
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});

		
	}

	private void initListener() {
		// Page indices per tab: hand 0, team 1, match 2, all 3, personal 4, the same mapping
		// onPageSelected uses for the highlight.
		rl_hand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				guidepager.setCurrentItem(0);

			}
		});
		rl_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				guidepager.setCurrentItem(3);
			}
		});
		rl_match.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				guidepager.setCurrentItem(2);

			}
		});
		rl_personal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				guidepager.setCurrentItem(4);

			}
		});
		rl_team.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				guidepager.setCurrentItem(1);
			}
		});

		// Tapping it finishes this activity.
		btnMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化引导页
	 */
	private void intGuide() {
		// Insertion order sets the page index each fragment gets, which every switch in this class
		// relies on.
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		RaiderTopFragment guide = RaiderTopFragment.newInstance(41777);
		RaiderTopFragment guide2 = RaiderTopFragment.newInstance(41779);
		RaiderTopFragment guide3 = RaiderTopFragment.newInstance(41781);
		RaiderTopFragment guide4 = RaiderTopFragment.newInstance(41783);
		RaiderTopFragment guide5 = RaiderTopFragment.newInstance(41785);
		fragmentList.add(guide);
		fragmentList.add(guide2);
		fragmentList.add(guide3);
		fragmentList.add(guide4);
		fragmentList.add(guide5);
		guidepager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);

		guidepager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		// Only one listener is held; another call to this setter would replace it.
		guidepager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Resetting every tab first means exactly one tab is green after a valid position;
				// an unknown position leaves all white.
				clearTabAttr();
				switch (arg0) {
				case 0:
					tv_hand.setTextColor(0xff8fc31f);
					tv_line_hand.setBackgroundColor(0xff8fc31f);
					tv_line_hand.setVisibility(View.VISIBLE);
					break;
				case 1:
					tv_team.setTextColor(0xff8fc31f);
					tv_line_team.setBackgroundColor(0xff8fc31f);
					tv_line_team.setVisibility(View.VISIBLE);
					break;
				case 2:
					tv_match.setTextColor(0xff8fc31f);
					tv_line_match.setBackgroundColor(0xff8fc31f);
					tv_line_match.setVisibility(View.VISIBLE);
					break;
				case 3:
					tv_all.setTextColor(0xff8fc31f);
					tv_line_all.setBackgroundColor(0xff8fc31f);
					tv_line_all.setVisibility(View.VISIBLE);
					break;
				case 4:
					tv_personal.setTextColor(0xff8fc31f);
					tv_line_personal.setBackgroundColor(0xff8fc31f);
					tv_line_personal.setVisibility(View.VISIBLE);
					break;
				}
			}

			// Empty but required by the interface.
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}



	/**
	 * 重置所有标签为未选中状态
	 */
	private void clearTabAttr() {
		// Restores white text and hidden white underlines on all five tabs; INVISIBLE keeps the
		// layout space so the tabs stay still.
		tv_hand.setTextColor(Color.WHITE);
		tv_personal.setTextColor(Color.WHITE);
		tv_line_hand.setVisibility(View.INVISIBLE);
		tv_line_hand.setBackgroundColor(Color.WHITE);
		tv_line_personal.setBackgroundColor(Color.WHITE);
		tv_line_personal.setVisibility(View.INVISIBLE);
		tv_team.setTextColor(Color.WHITE);
		tv_line_team.setBackgroundColor(Color.WHITE);
		tv_line_team.setVisibility(View.INVISIBLE);
		tv_all.setTextColor(Color.WHITE);
		tv_line_all.setBackgroundColor(Color.WHITE);
		tv_line_all.setVisibility(View.INVISIBLE);
		tv_match.setTextColor(Color.WHITE);
		tv_line_match.setBackgroundColor(Color.WHITE);
		tv_line_match.setVisibility(View.INVISIBLE);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the double-click helper, menu is consumed doing nothing, and other keys
		// reach the superclass.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flag = mDoubleClickExitHelper.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {

		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves the shared image cache under the name IMAGE_CACHE on destroy.
		MainApplication.IMAGE_CACHE.saveDataToDb(this, "IMAGE_CACHE");
		// Marks this instance as destroyed for code holding the public field.
		interceptFlag = true;
	}

	public boolean interceptFlag = false;

	private void showFeedBackNotifi(Context context) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start precedes the session resume, mirroring the order in onPause.
		MobclickAgent.onPageStart("MainPage"); // 统计页面
		MobclickAgent.onResume(this);
		//统计计数，活跃
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainPage"); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
		
		// Closes the count opened by StatService.onResume.
		StatService.onPause(this);
	}
}
