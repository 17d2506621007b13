/*
 * Shows one hero's detail page. onCreate reads the hero id from the launching Intent and loads the
 * hero record from KPHeroDao. initView then fills every view from that record and from three more
 * lookups by the same id: skills, yhdp entries and the zrdp entry. The three skill records are
 * kept in fields so that the click listeners built later in setOnListener can switch the skill
 * panel. That is why setOnListener must run after initView, which assigns both the views and the
 * skill fields. The activity registers itself with AppManager on create, removes itself on
 * destroy, and reports page start and end to analytics in onResume and onPause.
 */
package cn.lorvaria.yinyangbox;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.data.HeroData;
import cn.lorvaria.yinyangbox.data.HeroSkillData;
import cn.lorvaria.yinyangbox.data.YhdpData;
import cn.lorvaria.yinyangbox.data.ZrdpData;
import cn.lorvaria.yinyangbox.sqlite.KPHeroDao;
import cn.lorvaria.yinyangbox.util.AppManager;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 英雄详细信息界面
 * 
 */
public class HeroDetailActivity extends Activity {

	private ImageView btn_back;// 返回按钮
	/**
	 * Taken from the "id" extra, which defaults to 0 when absent, and used as the key for every
	 * KPHeroDao lookup on this page.
	 */
	private int heroId;// 英雄ID
	private HeroData heroData;// 英雄信息

	private ImageView iv_hero;// 英雄头像
	private TextView tv_name;// 英雄名
	private TextView tv_type;// 英雄类型
	private TextView tv_cv;// CV名
	private TextView tv_dj;// 斗技指数
	private TextView tv_st;// 刷图指数
	private TextView tv_hdtj;// 获得途径
	private TextView tv_gj;// 攻击
	private TextView tv_sd;// 速度
	private TextView tv_sm;// 生命
	private TextView tv_bj;// 暴击
	private TextView tv_fy;// 防御
	private TextView tv_jx1;
	private TextView tv_jx2;
	private TextView tv_jx3;
	private TextView tv_jx4;
	private ImageView iv_skill1;//技能1
	private ImageView iv_skill2;//技能2
	private ImageView iv_skill3;//技能3
	private TextView tv_skillname;//技能名
	private TextView tv_skilldes1;//技能描述
	private TextView tv_skilldes2;//技能等级说明
	private TextView tv_ssdp;
	private LinearLayout ll_yhdp_container;//御魂条目的容器
	private TextView tv_tjzr;//推荐阵容的说明
	private TextView tv_zrdp;//推荐阵容

	/**
	 * These are set in initView from the first three skill entries. The icon click handlers read
	 * them, so they are always assigned before any click can arrive.
	 */
	private HeroSkillData skill0 ;//技能0
	private HeroSkillData skill1 ;//技能1
	private HeroSkillData skill2 ;//技能2
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_herodetail);
		heroId = getIntent().getIntExtra("id", 0);
		// initView reads this record without a null check, so the DAO has to return a hero for
		// this id.
		heroData = KPHeroDao.getInstance(this).getHeroDetailById(heroId);
		
		initView();// 初始化视图
		setOnListener();// 设置监听器

		AppManager.getAppManager().addActivity(this);
	}

	private void initView() {
		this.btn_back = (ImageView) this.findViewById(R.id.btn_back);
		this.iv_hero = (ImageView) this.findViewById(R.id.iv_hero);
		this.tv_name = (TextView) findViewById(R.id.tv_name);
		this.tv_type = (TextView) findViewById(R.id.tv_type);
		this.tv_cv = (TextView) findViewById(R.id.tv_cv);
		this.tv_dj = (TextView) findViewById(R.id.tv_dj);
		this.tv_st = (TextView) findViewById(R.id.tv_st);
		this.tv_hdtj = (TextView) findViewById(R.id.tv_hdtj);
		this.tv_gj = (TextView) findViewById(R.id.tv_gj);
		this.tv_sd = (TextView) findViewById(R.id.tv_sd);
		this.tv_sm = (TextView) findViewById(R.id.tv_sm);
		this.tv_bj = (TextView) findViewById(R.id.tv_bj);
		this.tv_fy = (TextView) findViewById(R.id.tv_fy);
		this.tv_jx1 = (TextView) findViewById(R.id.tv_jx1);
		this.tv_jx2 = (TextView) findViewById(R.id.tv_jx2);
		this.tv_jx3 = (TextView) findViewById(R.id.tv_jx3);
		this.tv_jx4 = (TextView) findViewById(R.id.tv_jx4);
		this.iv_skill1 = (ImageView) findViewById(R.id.iv_skill1);
		this.iv_skill2 = (ImageView) findViewById(R.id.iv_skill2);
		this.iv_skill3 = (ImageView) findViewById(R.id.iv_skill3);
		this.tv_skillname = (TextView) findViewById(R.id.tv_skillname);
		this.tv_skilldes1 = (TextView) findViewById(R.id.tv_skilldes1);
		this.tv_skilldes2 = (TextView) findViewById(R.id.tv_skilldes2);
		this.tv_ssdp = (TextView) findViewById(R.id.tv_ssdp);
		this.ll_yhdp_container = (LinearLayout) findViewById(R.id.ll_yhdp_container);
		this.tv_tjzr = (TextView) findViewById(R.id.tv_tjzr);
		this.tv_zrdp = (TextView) findViewById(R.id.tv_zrdp);
		
		// 显示图片
		String imgPath = "http://db.example/" + heroData.getIcon();
		if (imgPath != null) {
			// The full address is a fixed prefix joined with the record's icon name. The same
			// prefix is used for the three skill icons below.
			MainApplication.IMAGE_CACHE.get(imgPath, this.iv_hero);
		}
		this.tv_name.setText(heroData.getName());
		this.tv_type.setText("类型：" + heroData.getType());
		this.tv_cv.setText("CV：" + heroData.getCv());
		this.tv_dj.setText("斗技指数：" + heroData.getDj());
		this.tv_st.setText("刷图指数：" + heroData.getSt());
		this.tv_hdtj.setText("获取途径：" + heroData.getHq());
		this.tv_gj.setText(heroData.getGj());
		this.tv_sd.setText(heroData.getSd());
		this.tv_sm.setText(heroData.getSm());
		this.tv_bj.setText(heroData.getBj());
		this.tv_fy.setText(heroData.getFy());
		// jxcl 以 | 分隔为四段
		String[] jxclStrArray = heroData.getJxcl().split("\\|");
		// split takes a regular expression, so the bar is escaped. The stored value must give at
		// least four segments, because indexes 0 to 3 are read. Each segment is parsed as HTML, so
		// "a|<b>b</b>|c|d" fills four views, with the second in bold.
		this.tv_jx1.setText(Html.fromHtml(jxclStrArray[0]));
		this.tv_jx2.setText(Html.fromHtml(jxclStrArray[1]));
		this.tv_jx3.setText(Html.fromHtml(jxclStrArray[2]));
		this.tv_jx4.setText(Html.fromHtml(jxclStrArray[3]));
		this.tv_ssdp.setText(heroData.getSsdp());
		
		//显示技能图标
		List<HeroSkillData> heroSkillList = KPHeroDao.getInstance(this).getHeroSkillById(heroId);
		// Only the first three skills are used, so the list must hold at least three. Their order
		// fixes the icon mapping: index 0 goes to iv_skill1, 1 to iv_skill2 and 2 to iv_skill3.
		skill0 = heroSkillList.get(0);
		skill1 = heroSkillList.get(1);
		skill2 = heroSkillList.get(2);
		MainApplication.IMAGE_CACHE.get("http://db.example/" + skill0.getIcon(), this.iv_skill1);
		MainApplication.IMAGE_CACHE.get("http://db.example/" + skill1.getIcon(), this.iv_skill2);
		MainApplication.IMAGE_CACHE.get("http://db.example/" + skill2.getIcon(), this.iv_skill3);
		// 设置图片的灰度
		setImageSelect(this.iv_skill2);
		setImageSelect(this.iv_skill3);
		this.tv_skillname.setText(skill0.getName());
		this.tv_skilldes1.setText(skill0.getMs());
		this.tv_skilldes2.setText(Html.fromHtml(skill0.getDjsm()));
		
		//显示御魂
		List<YhdpData> yuList = KPHeroDao.getInstance(this).getYhdpListByid(heroId);
		// One yuhun_item row is inflated per entry and appended in list order. An empty list
		// leaves the container empty. Each row's text views are looked up on that row, so rows
		// never share views.
		for (YhdpData yhdpData : yuList) {
			View yuhunView = View.inflate(this, R.layout.yuhun_item, null);
			ll_yhdp_container.addView(yuhunView);
			TextView tv_dpmc = (TextView) yuhunView.findViewById(R.id.tv_dpmc);
			TextView tv_dpdes = (TextView) yuhunView.findViewById(R.id.tv_dpdes);
			TextView tv_dpdp = (TextView) yuhunView.findViewById(R.id.tv_dpdp);
			tv_dpmc.setText(yhdpData.getName());
			tv_dpdes.setText(yhdpData.getMs());
			tv_dpdp.setText(yhdpData.getDp());
		}
		
		//显示推荐阵容
		ZrdpData zrdpData = KPHeroDao.getInstance(this).getHeroZrdpById(heroId);
		// The description is shown without its first five characters, so the stored text must be
		// at least five characters long.
		this.tv_tjzr.setText(zrdpData.getMs().substring(5));
		this.tv_zrdp.setText(zrdpData.getDp());
		
	}

	/**
	 * Each skill icon handler clears its own filter, greys the other two and shows its skill's
	 * name, description and HTML level notes. After any click, exactly one icon is in colour.
	 */
	private void setOnListener() {
		// 返回按钮
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		this.iv_skill1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				iv_skill1.clearColorFilter();
				setImageSelect(HeroDetailActivity.this.iv_skill2);
				setImageSelect(HeroDetailActivity.this.iv_skill3);
				HeroDetailActivity.this.tv_skillname.setText(skill0.getName());
				HeroDetailActivity.this.tv_skilldes1.setText(skill0.getMs());
				HeroDetailActivity.this.tv_skilldes2.setText(Html.fromHtml(skill0.getDjsm()));
			}
		});
		
		this.iv_skill2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setImageSelect(HeroDetailActivity.this.iv_skill1);
				iv_skill2.clearColorFilter();
				setImageSelect(HeroDetailActivity.this.iv_skill3);
				HeroDetailActivity.this.tv_skillname.setText(skill1.getName());
				HeroDetailActivity.this.tv_skilldes1.setText(skill1.getMs());
				HeroDetailActivity.this.tv_skilldes2.setText(Html.fromHtml(skill1.getDjsm()));
			}
		});
		
		this.iv_skill3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setImageSelect(HeroDetailActivity.this.iv_skill1);
				setImageSelect(HeroDetailActivity.this.iv_skill2);
				iv_skill3.clearColorFilter();
				HeroDetailActivity.this.tv_skillname.setText(skill2.getName());
				HeroDetailActivity.this.tv_skilldes1.setText(skill2.getMs());
				HeroDetailActivity.this.tv_skilldes2.setText(Html.fromHtml(skill2.getDjsm()));
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// 百度统计
		StatService.onResume(this);
		// The page name here must match the one passed to onPageEnd in onPause so the two calls
		// pair up.
		MobclickAgent.onPageStart("HeroDetailActivity");
		MobclickAgent.onResume(this);
	}

	/**
	 * 设置图片的灰度
	 * 
	 * @param itemImageView
	 */
	private void setImageSelect(ImageView itemImageView) {
		// A saturation of 0 makes the matrix a greyscale transform. setColorFilter replaces any
		// filter already on the view, and clearColorFilter in the click handlers restores the
		// original colours.
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
				matrix);
		itemImageView.setColorFilter(filter);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//百度统计
		StatService.onPause(this);
		MobclickAgent.onPageEnd("HeroDetailActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This undoes the addActivity call made in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

}
