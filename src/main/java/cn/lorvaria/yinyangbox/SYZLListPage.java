/*
 * Shows a swipeable, tabbed list of pages supplied by an adapter, with a tab strip bound to the
 * pager. Tapping the search box or search button opens SearchPage with extras chosen from the
 * current tab. onCreate builds the adapter, binds the views, wires the listeners and then styles
 * the tabs, in that order. Two analytics libraries are told when the page starts and stops in
 * onResume and onPause.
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
import cn.lorvaria.yinyangbox.adapter.PagerSlidingTabShiYZLdapter;
import cn.lorvaria.yinyangbox.view.JazzyViewPager;
import cn.lorvaria.yinyangbox.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class SYZLListPage extends BaseActivity {
    private JazzyViewPager viewPaper;
    private PagerSlidingTabStrip tabs;
    private DisplayMetrics dm;
    private PagerSlidingTabShiYZLdapter adapter;//适配器
    private Button btn_search;
    private EditText et_search;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shiyongzl_list);
        // The adapter must exist before initView, because initView hands it straight to the pager.
        adapter = new PagerSlidingTabShiYZLdapter(getSupportFragmentManager());
        initView();
        initClick();
        // Runs after initView because the tab sizes are converted with dm, which initView fills
        // in.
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
        // The pager is given its adapter before the tab strip is attached, so the strip is bound
        // to a pager that already has pages.
        viewPaper.setAdapter(adapter);
        tabs.setViewPager(viewPaper);
        viewPaper.setCurrentItem(0);
        // Keeps up to two pages on each side of the current one alive instead of rebuilding them
        // on every swipe.
        viewPaper.setOffscreenPageLimit(2);
    }


    private void initClick() {
        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The field works as a button: on gaining focus it changes its focus flags and
                // opens the search page rather than taking typed text.
                if (hasFocus) {
                    et_search.setFocusable(false);
                    et_search.setFocusableInTouchMode(true);
                    jumpTo();
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpTo();
            }
        });
    }

    private void jumpTo() {
        Intent intent = new Intent(SYZLListPage.this, SearchPage.class);
        int position = viewPaper.getCurrentItem();
        // Pages 0 and 1 both send typeid 1963; any other page index sends no typeid extra at all.
        switch (position) {
            case 0:
                intent.putExtra("typeid", 1963);
                break;
            case 1:
                intent.putExtra("typeid", 1963);
                break;
        }
        // Every search started here sends type "arcenumid", whichever tab is showing.
        intent.putExtra("type", "arcenumid");
        startActivity(intent);
    }

    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.parseColor("#ffFFE400"));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        // 设置Tab标题文字的颜色
        tabs.setTextColor(Color.parseColor("#ffffffff"));
        // 设置选中Tab文字的颜色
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
        // onPageEnd here pairs with onPageStart in onResume, so each visible span is recorded
        // under the same "SYZLListPage" name.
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
