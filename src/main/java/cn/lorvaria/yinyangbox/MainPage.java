/*
 * Runs the app's home screen. On creation it builds a drop-down menu popup, picks an update check
 * by the UMENG_CHANNEL meta value, clears or keeps the login state, registers a local login
 * receiver, then wires views and listeners, loads the banner feed and sets up the guide pager. The
 * stored uid in the yinyangbox preferences is shared state: -1 means logged out. It decides
 * whether the logout entry is shown and whether the gift entry opens the gift list or the login
 * screen. The banner feed is fetched with Volley, and its callbacks send UI work through a
 * main-looper handler, which starts the auto-scrolling pager and keeps the radio dots in step with
 * the page.
 */
package cn.lorvaria.yinyangbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.adapter.ImagePagerAdapter;
import cn.lorvaria.yinyangbox.adapter.MyFragmentPagerAdapter;
import cn.lorvaria.yinyangbox.data.HeaderData;
import cn.lorvaria.yinyangbox.fragment.GudegFragmentone;
import cn.lorvaria.yinyangbox.fragment.GudgeFragmentwo;
import cn.lorvaria.yinyangbox.util.MessageHandler;
import cn.lorvaria.yinyangbox.util.NetAddress;
import cn.lorvaria.yinyangbox.util.StringUtils;
import cn.lorvaria.yinyangbox.util.ToastUtils;
import cn.lorvaria.yinyangbox.util.UpdateManager;
import cn.lorvaria.yinyangbox.view.AutoScrollViewPager;
import cn.lorvaria.yinyangbox.view.BadgeView;
import cn.lorvaria.yinyangbox.view.JazzyViewPager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.trinea.android.common.util.ListUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainPage extends BaseActivity {
	private AutoScrollViewPager pager;
	private JazzyViewPager guidepager;
	private RadioGroup mGroup;
	private ImageView btnMode;
	private PopupWindow pop; // 菜单弹出框
	private RequestQueue mQueue;// volley请求队列
	/**
	 * Starts empty and is replaced by the parsed banner response. initData is reached only when
	 * the list is non-empty.
	 */
	private List<HeaderData> headerList = new ArrayList<HeaderData>();
	private SharedPreferences preferences;// 保存登录状态
	private SharedPreferences.Editor editor;
	private Handler messageHandler;
	private DoubleClickExitHelper mDoubleClickExitHelper;// 实现双击退出
	private EditText et_search;
	private Button btn_search;
	private ImageView imgone;
	private ImageView imgtwo;
	private View window;
	/**
	 * Static, so it still holds the last receiver after onDestroy. onDestroy checks it for null
	 * before unregistering.
	 */
	public static resultLoginReceive mLoginreceive;
	private String loginAction = "cn.lorvaria.LOGIN";
	private BadgeView badge;
	private RelativeLayout  tv_fb;
	ViewGroup bannerContainer;
	private RelativeLayout btn_logon;
	private ImageView iv_line;
	private BadgeView modeBadge;
	private LocalBroadcastManager localBroadcastManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		 PushAgent.getInstance(this).onAppStart();
		// The Volley listeners in initAllItems wrap their UI work in MessageHandler.HandlerMission
		// objects and send them through this handler, which is bound to the main looper.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mDoubleClickExitHelper = new DoubleClickExitHelper(this);
		mQueue = MainApplication.queue;
		preferences = getSharedPreferences("yinyangbox",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		
		window = View.inflate(this, R.layout.popubwindow, null);
		btn_logon = (RelativeLayout) window.findViewById(R.id.pop_logon);
		iv_line = (ImageView) window.findViewById(R.id.iv_line);
		// Width is computed before dividing, so on a 1080-pixel screen it is 1080 * 2 / 5 = 432
		// pixels.
		pop = new PopupWindow(window,
				( getResources().getDisplayMetrics().widthPixels) * 2 / 5, ViewGroup.LayoutParams.WRAP_CONTENT, false);//宽度为屏幕的五分之二
		// On older platform versions a popup without a background ignores outside touches, so the
		// empty drawable is what lets setOutsideTouchable dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		
		//判断是否升级
		if (StringUtils.getMetaValue(this, "UMENG_CHANNEL")!=null&&(StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals("baidu")||StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals("91")||StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals("hiapk"))) {
			BDAutoUpdateSDK.uiUpdateAction(this, 	new  MyUICheckUpdateCallback());
		
			
			
		}else {//检查升级 
			UpdateManager.getUpdateManager().checkAppUpdate(this, false, getString(R.string.updateurl));
			
		}
		
		// Without auto-login, the stored uid is reset to -1 on every launch, before the logout
		// entry's visibility is set from it.
		if (!preferences.getBoolean("isAutoLogin", false)) {//未设置自动登录时清除登录状态，未登录状态是-1
			editor.putInt("uid", -1);
			editor.commit();
		
		}
		//判断是否登陆
		if (preferences.getInt("uid", -1)!= -1) {
			iv_line.setVisibility(View.VISIBLE);
			btn_logon.setVisibility(View.VISIBLE);
		}else {
			iv_line.setVisibility(View.GONE);
			btn_logon.setVisibility(View.GONE);
		}
		
		//默认隐藏键盘，弹出时调整布局大小
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		//注册登陆广播
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		// The receiver is kept in a static field and registered with the local manager only. It is
		// unregistered in onDestroy, so only broadcasts from this app's process with action
		// cn.lorvaria.LOGIN reach it.
		mLoginreceive = new resultLoginReceive();
		IntentFilter filter = new IntentFilter();
		filter.addAction(loginAction);
		localBroadcastManager.registerReceiver(mLoginreceive, filter);
		// initView must run before initListener and showFeedBackNotifi, because both use the views
		// it looks up, such as et_search and tv_fb.
		initView();
		initListener();
		initAllItems();
		intGuide();
		showFeedBackNotifi(this);
	}

	
	
	private void initView() {
		bannerContainer = (ViewGroup)findViewById(R.id.bannerContainer);
		pager = (AutoScrollViewPager) findViewById(R.id.tuijian_pager);// 进行无限轮播
		guidepager = (JazzyViewPager) findViewById(R.id.guide_pager);
		mGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		btnMode = (ImageView) findViewById(R.id.btn_mode);
		btn_search = (Button) findViewById(R.id.btn_search);
		et_search = (EditText) findViewById(R.id.searched);
		tv_fb = 
				(RelativeLayout) window.findViewById(R.id.pop_feedback);
		//在宽度固定的情况下，通过宽度计算图片的高度。
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		DecimalFormat df = new DecimalFormat("0"); 
		// The banner height is half the screen width. DecimalFormat rounds half-even, so a
		// 1081-pixel width gives 540.5, which formats as "540".
		int heights=Integer.parseInt(df.format(screenW*0.5));
		pager.getLayoutParams().height = heights;
		imgone = (ImageView) findViewById(R.id.img_one);
		imgtwo = (ImageView) findViewById(R.id.img_two);

	}

	private void initListener() {
		et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (b) {
					// Making the field unfocusable clears its focus. Setting
					// focusable-in-touch-mode makes it focusable again, so every later tap gains
					// focus anew and reopens the search page.
					et_search.setFocusable(false);
					et_search.setFocusableInTouchMode(true);
					Intent intent = new Intent(MainPage.this, SearchPage.class);
					intent.putExtra("typeid", 3704);// 搜索应用
					intent.putExtra("type", "typeid");
					startActivity(intent);
				}
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainPage.this, SearchPage.class);
				intent.putExtra("typeid", 36289);// 搜索应用
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});

		// 独立按钮。点击显示pop
		btnMode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View control) {
				// The same button toggles the popup, which drops 20 pixels to the right of the
				// button.
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAsDropDown(control, 20, 0);
				}
				
				//隐藏显示
				if (modeBadge != null && modeBadge.isShown()) {
					modeBadge.hide();
				}
			}
		});

		// 分享
		window.findViewById(R.id.pop_share).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent share_intent = new Intent();
						share_intent.setAction(Intent.ACTION_SEND);
						share_intent.setType("text/plain");
						share_intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
						share_intent
								.putExtra(
										Intent.EXTRA_TEXT,
										"我在游戏站（appbox.example）发现了光荣使命盒子，觉得很好，推荐一下！http://msg.appbox.example/");
						startActivity(Intent.createChooser(share_intent, "光荣使命盒子"));
					}
				});

		// 渠道隐藏gift
		if (StringUtils.getMetaValue(this, "UMENG_CHANNEL")!=null&&(StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals("oppo")||StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals("anzhi"))) {
			window.findViewById(R.id.iv_wdlb).setVisibility(View.GONE);
			window.findViewById(R.id.pop_mygift).setVisibility(View.GONE);
		}else {
			// 我的礼包
			window.findViewById(R.id.pop_mygift).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The uid is read at click time, so a login broadcast or a logout in
							// this session takes effect without rebuilding the menu.
							if (preferences.getInt("uid",-1)!=-1) {
								startActivity(new Intent(MainPage.this, MyGiftActivity.class));							
							}else {
								startActivity(new Intent(MainPage.this, LoginActivity.class));
							}
						}
					});
		}
		
		// 我的收藏
		window.findViewById(R.id.pop_collect).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(MainPage.this, CollectListPage.class));
					}
				});

		// 问题反馈
		window.findViewById(R.id.pop_feedback).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (badge != null && badge.isShown()) {
							badge.hide();
						}
						FeedbackAPI.openFeedbackActivity();
					}
				});

		// 检查版本更新

		window.findViewById(R.id.pop_update).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						pop.dismiss();
						UpdateManager.getUpdateManager().checkAppUpdate(MainPage.this, true, getString(R.string.updateurl));
					}
				});
		// 软件关于
		window.findViewById(R.id.pop_about).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						startActivity(new Intent(MainPage.this,
								AboutActivity.class));
					}
				});
		// 退出登陆
		window.findViewById(R.id.pop_logon).setOnClickListener(
					new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// commit writes synchronously, so the logged-out state is stored before
						// the entry is hidden and the toast is shown.
						editor.putInt("uid", -1);
						editor.putString("name", "");
						editor.commit();
						iv_line.setVisibility(View.GONE);
						btn_logon.setVisibility(View.GONE);
						Toast.makeText(MainPage.this,"您已退出登录",Toast.LENGTH_LONG).show();
						pop.dismiss();
					}
				});
		
	
	
	}


	


	private void initAllItems() {
		// 最新活动 轮播
		String url = "http://api.appbox.example/index.php?m=Article&a=lists&page=1&typeid=6081&flag=f,p,l&pageSize=5";
		JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						headerList = NetAddress.getHeaderData(response);
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {

							public void exec() {
								// An empty or null parse leaves the banner pager unset and shows
								// no error toast.
								if (headerList != null && headerList.size() > 0) {
									initData();
								}
							}
						};
						messageHandler.sendMessage(message);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {

							public void exec() {
								ToastUtils.show(MainPage.this,
										"网络连接失败，请检查网络是否正常");
							}
						};
						messageHandler.sendMessage(message);

					}
				}) {
			// Made once, so the retries are counted.
			private RetryPolicy retryPolicy;

			@Override
			public RetryPolicy getRetryPolicy() {
				// The first attempt waits 2000 ms, with up to 10 retries. A backoff multiplier of 1
				// doubles the timeout on every retry.
				if (retryPolicy == null) {
					retryPolicy = new DefaultRetryPolicy(2000 // 默认超时时间，应设置一个稍微大点儿的
							, 10 // 默认最大尝试次数
							, 1F);
				}
				return retryPolicy;
			}
		};
		// Allows Volley to serve a cached response for this URL.
		jrequest.setShouldCache(true);
		mQueue.add(jrequest);
	}

	/***************************************************************************/
	// 引导页跳转
	/***************************************************************************/
	private void intGuide() {
		// The guide pager holds two fragments, one for each guide dot.
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new GudegFragmentone());
		fragmentList.add(new GudgeFragmentwo());
		guidepager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);// 设置viewpager进入动画
		guidepager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));// 添加引导页
		guidepager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int i) {
				// Only two pages exist, so every index other than 0 takes the second branch.
				if (i == 0) {
					imgone.setImageResource(R.drawable.guide_point_norm);
					imgtwo.setImageResource(R.drawable.guide_point_selct);
				} else {
					imgtwo.setImageResource(R.drawable.guide_point_norm);
					imgone.setImageResource(R.drawable.guide_point_selct);

				}
			}
		});
	}

	// 轮播图片显示 mViewPager用的是第三方类库，该类库做了循环处理，所以设置的position值应该
	// 对应轮播图片的个数
	private void initData() {
		// Auto-scroll starts before the adapter is set. The 5000 ms interval and stop-on-touch are
		// applied afterwards on the same pager.
		pager.startAutoScroll();
		pager.setAdapter(new ImagePagerAdapter(MainPage.this, headerList)
				.setInfiniteLoop(true));
		pager.setInterval(5000);
		pager.setStopScrollWhenTouch(true);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				// The adapter loops without end, so the page index is reduced modulo the list size
				// and shifted to start at 1. For example, with 5 entries page 7 gives 7 % 5 + 1 =
				// 3 and checks radio2. Values above 5 match no case and leave the dots unchanged.
				switch (i % ListUtils.getSize(headerList) + 1) {
				case 1:
					mGroup.check(R.id.radio0);
					break;
				case 2:
					mGroup.check(R.id.radio1);
					break;
				case 3:
					mGroup.check(R.id.radio2);
					break;
				case 4:
					mGroup.check(R.id.radio3);
					break;
				case 5:
					mGroup.check(R.id.radio4);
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

	/***************************************************************************/
	// 双击退出
	/***************************************************************************/

	// 继承activity并重写后退按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Only the back key goes to the double-click helper, whose return value is passed on as
		// whether the event was handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 双击退出应用程序
			flag = mDoubleClickExitHelper.onKeyDown(keyCode, event);
		} else {
			// 不是后退键，则执行父类事件
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 保存缓存
		MainApplication.IMAGE_CACHE.saveDataToDb(this,
				"IMAGE_CACHE");
		// The unregister must use the same LocalBroadcastManager instance that registered the
		// receiver in onCreate.
		if (localBroadcastManager != null && mLoginreceive != null) {
			localBroadcastManager.unregisterReceiver(mLoginreceive);
		}
	}
	

	
	@Override
	protected void onResume() {//百度
		super.onResume();
		// Each analytics start call here is matched by an end or pause call in onPause for the
		// same page name.
		StatService.onResume(this);
		MobclickAgent.onPageStart("MainPage"); //统计页面
		MobclickAgent.onResume(this); 
	}

	@Override
	protected void onPause() {
		super.onPause();
	    StatService.onPause(this);
	    MobclickAgent.onPageEnd("MainPage"); //统计页面
	    MobclickAgent.onPause(this);
	}

	 /**
	  * The count is requested once, from onCreate. A positive count creates two badges with the
	  * same number, one on the menu button and one on the feedback entry inside the popup. Errors
	  * are ignored and add no badge.
	  */
	 private void showFeedBackNotifi(final Context context) {
	 // 获取未读反馈条数
	 FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
		 public void onSuccess(int num) {
			 if (num > 0) {
				 modeBadge = new BadgeView(context, btnMode);
				 modeBadge.setText(num+"");
				 modeBadge.setBadgePosition(1);
				 modeBadge.setBadgeBackgroundColor(Color.RED);
				 modeBadge.show();
				 
				 badge = new BadgeView(context, tv_fb);
				 badge.setText(num+"");
				 badge.setBadgePosition(1);
				 badge.setBadgeBackgroundColor(Color.RED);
				 badge.show();
			}
		 }
		 @Override
		 public void onError(int error, String message) {
		 }
	 });
	 }
	
	/**
	 * 百度回调
	 *
	 */
	private class MyUICheckUpdateCallback implements UICheckUpdateCallback {

		@Override
		public void onCheckComplete() {
		}
	}
	
	/**
	 * 登陆状态广播注册
	 *
	 */

	class resultLoginReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			iv_line.setVisibility(View.VISIBLE);
			btn_logon.setVisibility(View.VISIBLE);
		}
	}
}
