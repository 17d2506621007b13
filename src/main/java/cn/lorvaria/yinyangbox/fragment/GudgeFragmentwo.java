/*
 * Builds the second menu page: onCreateView inflates second_menu, flips it on API 14 and above and
 * calls initView, which binds four tiles to this fragment. A tap first runs the click animation,
 * and its callback opens NewsRaidersPage with a category id and a title, or VideoListPage with an
 * sid. Three of the tiles log an analytics event before opening. onResume and onPause bracket page
 * tracking in both analytics SDKs, in the same way as the first menu page.
 */
package cn.lorvaria.yinyangbox.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.NewsRaidersPage;
import cn.lorvaria.yinyangbox.VideoListPage;
import cn.lorvaria.yinyangbox.util.ButtonClickAnimationUtil;
import cn.lorvaria.yinyangbox.util.SwitchAnimationUtil;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class GudgeFragmentwo extends Fragment implements OnClickListener {
    private View secondView;
    /**
     * layput13 is bound to R.id.layout13, which, unlike the other three ids, has no underscore.
     */
    private LinearLayout layout10, layout11, layout12, layput13;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 初始化布局view
        secondView = View.inflate(getActivity(), R.layout.second_menu, null);
        // 动画
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            SwitchAnimationUtil switchAnimationUtil = new SwitchAnimationUtil();
            switchAnimationUtil.startAnimation(secondView, SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
        }
        // Must run after secondView is inflated, because every lookup in initView reads from it.
        initView();
        return secondView;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Each id must exist in second_menu, or setOnClickListener below throws on null.
        layout10 = (LinearLayout) secondView.findViewById(R.id.layout_10);
        layout11 = (LinearLayout) secondView.findViewById(R.id.layout_11);
        layout12 = (LinearLayout) secondView.findViewById(R.id.layout_12);
        layput13 = (LinearLayout) secondView.findViewById(R.id.layout13);
        layout10.setOnClickListener(this);
        layout11.setOnClickListener(this);
        layout12.setOnClickListener(this);
        layput13.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The destination is chosen inside the animation callback by comparing the view it
        // receives against the four fields.
        ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {
            @Override
            public void onClick(View v) {
                if (v == layout10) {
                    MobclickAgent.onEvent(getActivity(), "yinyangbox015");
                    Intent intent = new Intent(getActivity(), NewsRaidersPage.class);
                    // NewsRaidersPage receives the same typeid, type and title extras that the
                    // first menu page sends.
                    intent.putExtra("typeid", 38090);
                    intent.putExtra("type", "typeid");
                    intent.putExtra("title", "御魂百科");
                    startActivity(intent);
                } else if (v == layout11) {
                    MobclickAgent.onEvent(getActivity(), "yinyangbox016");
                    Intent intent = new Intent(getActivity(), NewsRaidersPage.class);
                    intent.putExtra("typeid", 38092);
                    intent.putExtra("type", "typeid");
                    intent.putExtra("title", "悬赏封印");
                    startActivity(intent);
                } else if (v == layout12) {
                    MobclickAgent.onEvent(getActivity(), "yinyangbox017");
                    // VideoListPage takes its numeric id under "sid" and gets no type extra.
                    Intent intent = new Intent(getActivity(), VideoListPage.class);
                    intent.putExtra("sid", 36297);
                    intent.putExtra("title", "游戏视频");
                    startActivity(intent);
                } else if (v == layput13) {
                    // This tile opens its page without logging an analytics event first.
                    Intent intent = new Intent(getActivity(), NewsRaidersPage.class);
                    intent.putExtra("typeid", 36295);
                    intent.putExtra("type", "typeid");
                    intent.putExtra("title", "游戏攻略");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so the analytics SDKs measure only the time this page is visible.
        StatService.onPause(GudgeFragmentwo.this);
        MobclickAgent.onPageEnd("GudgeFragmentwo");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(GudgeFragmentwo.this);
        // Uses the same page name as onPageEnd, so the start and end calls match.
        MobclickAgent.onPageStart("GudgeFragmentwo");
    }


}
