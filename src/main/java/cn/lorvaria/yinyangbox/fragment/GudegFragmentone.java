/*
 * Builds the first menu page: onCreateView inflates first_menu, plays a horizontal flip on API 14
 * and above, takes the app-wide Volley queue and then calls intview, which binds nine tiles with
 * this fragment as their click listener. A tap first goes through ButtonClickAnimationUtil, and
 * inside its callback the tapped tile logs an analytics event and starts an activity, most often
 * NewsRaidersPage with a category id and a title. The ninth tile is shown and routed only by the
 * UMENG_CHANNEL manifest value. setXYX can fetch a JSON payload that stores a link and swaps one
 * icon. onResume and onPause bracket page tracking in both analytics SDKs.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.CordovaActivity;
import cn.lorvaria.yinyangbox.MainApplication;
import cn.lorvaria.yinyangbox.NewsRaidersPage;
import cn.lorvaria.yinyangbox.PhoneassistCollection;
import cn.lorvaria.yinyangbox.Yhdl2Activity;
import cn.lorvaria.yinyangbox.YhdlActivity;
import cn.lorvaria.yinyangbox.ZhuBoFragment;
import cn.lorvaria.yinyangbox.util.ButtonClickAnimationUtil;
import cn.lorvaria.yinyangbox.util.StringUtils;
import cn.lorvaria.yinyangbox.util.SwitchAnimationUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class GudegFragmentone extends Fragment implements OnClickListener {
    /**
     * Root of the inflated page; intview and every view lookup read from it, so it must be
     * assigned before intview runs.
     */
    private View fristView;
    /**
     * Read by setXYX to send its request, so it must be set before that method runs or queue.add
     * would dereference null.
     */
    private RequestQueue queue;
    private ImageView img_lbdq;
    /**
     * Link taken from the last response whose data field was non-empty; it stays unchanged
     * otherwise.
     */
    private String url;

    /**
     * Static, so the last data string received is shared by every instance and outlives the
     * fragment; it starts empty, which is the same value setXYX treats as no payload.
     */
    public static String data = "";//网址数据
    /**
     * Tiles are compared by identity in onClick to pick the destination.
     */
    private LinearLayout layout1,
            layout2,
            layout3,
            layout4,
            layout5,
            layout6,
            layout7,
            layout8,
            layout9;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's layout params are not resolved against
        // the container.
        fristView = View.inflate(getActivity(), R.layout.first_menu, null);
        // 动画
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Runs only on API 14 and above; older devices show the page without the flip.
            SwitchAnimationUtil switchAnimationUtil = new SwitchAnimationUtil();
            switchAnimationUtil.startAnimation(fristView, SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
        }
        queue = MainApplication.queue;
        // 初始化控件
        intview();
        return fristView;
    }

    /**
     * 请求网址数据，如果存在网址则更换图标
     */
    private void setXYX() {
        // The channel value is concatenated into the query string; if the lookup returns null,
        // Java appends the text "null".
        String path = "http://api.example/index.php?m=h5&a=view&id=99&umengchannel=" + StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL");
        // A null request body makes this a GET, and Volley delivers the callbacks on the main
        // thread, so the image view can be changed directly.
        JsonObjectRequest rquest = new JsonObjectRequest(path, null, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject rs) {
                try {
                    // getString returns the text of whatever data holds, so a JSON object gives
                    // non-empty text; a missing key throws and data keeps its old value.
                    data = rs.getString("data");
                    if (!data.equals("")) {
                        // If data is a non-empty plain string rather than an object, this throws
                        // and the catch below leaves url and the icon untouched.
                        JSONObject dataObject = rs.getJSONObject("data");
                        url = dataObject.getString("url");
                        // img_lbdq must already have been found by intview, or this call fails on
                        // null.
                        img_lbdq.setImageResource(R.drawable.ic_game);
                    }
                } catch (JSONException e) {
                    // Parse failures are only logged; nothing is retried and no state is rolled
                    // back.
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {
            // Network errors are ignored, so the icon and url keep their previous values.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Asynchronous; the listener above runs later, possibly after the user has already left
        // the page.
        queue.add(rquest);
    }

    /**
     * 初始化控件
     */
    private void intview() {
        // Each id must exist in first_menu; findViewById would return null and setOnClickListener
        // would then throw.
        layout1 = (LinearLayout) fristView.findViewById(R.id.layout_1);
        layout2 = (LinearLayout) fristView.findViewById(R.id.layout_2);
        layout3 = (LinearLayout) fristView.findViewById(R.id.layout_3);
        layout4 = (LinearLayout) fristView.findViewById(R.id.layout_4);
        layout5 = (LinearLayout) fristView.findViewById(R.id.layout_5);
        layout6 = (LinearLayout) fristView.findViewById(R.id.layout_6);
        layout7 = (LinearLayout) fristView.findViewById(R.id.layout_7);
        layout8 = (LinearLayout) fristView.findViewById(R.id.layout_8);
        layout9 = (LinearLayout) fristView.findViewById(R.id.layout_9);

        // This is the icon that setXYX replaces with ic_game.
        img_lbdq = (ImageView) fristView.findViewById(R.id.iv_lbdq);


        // All nine tiles share this.onClick, which tells them apart by reference.
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
        layout5.setOnClickListener(this);
        layout6.setOnClickListener(this);
        layout7.setOnClickListener(this);
        layout8.setOnClickListener(this);
        layout9.setOnClickListener(this);

        // layout9 is made visible for only two channel values; otherwise it keeps whatever
        // visibility first_menu gives it. The null check guards equals, and the value is looked up
        // again for each test.
        if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null && StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("lenovo") ) {
            layout9.setVisibility(View.VISIBLE);
        }
        if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null && StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("jifeng") ) {
            layout9.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Navigation happens in the callback handed to the animation helper rather than directly
        // in this listener.
        ButtonClickAnimationUtil.animateClickView(v,new ButtonClickAnimationUtil.ClickAnimation() {
            @Override
            public void onClick(View v) {
                // The comparison uses the view the helper passes back to the callback, which
                // shadows the outer parameter.
                if (v == layout1) {
                    MobclickAgent.onEvent(getActivity(), "yinyangbox001");
                    // Layouts 1, 3, 5, 6 and 7 all open NewsRaidersPage with a numeric typeid,
                    // type set to "typeid" and a display title; only the number and title differ.
                    Intent intent = new Intent(getActivity(), NewsRaidersPage.class);
                    intent.putExtra("typeid", 6082);
                    intent.putExtra("type", "typeid");
                    intent.putExtra("title", "每日更新");
                    startActivity(intent);

                } else if (v == layout2) {
                    MobclickAgent.onEvent(getActivity(), "yinyangbox002");
                    Intent intent = new Intent(getActivity(), YhdlActivity.class);
                    startActivity(intent);
                } else if (v == layout3) {
                    MobclickAgent.onEvent(getActivity(), "yinyangbox003");
                    Intent intent = new Intent(getActivity(), NewsRaidersPage.class);
                    intent.putExtra("typeid", 41769);
                    intent.putExtra("type", "typeid");
                    intent.putExtra("title", "单人模式");
                    startActivity(intent);

                } else if (v == layout4) {
                    MobclickAgent.onEvent(getActivity(), "yinyangbox004");
                    Intent intent = new Intent(getActivity(), ZhuBoFragment.class);
                    startActivity(intent);

                } else if (v == layout5) {
                    MobclickAgent.onEvent(getActivity(), "yinyangbox005");
                    Intent intent = new Intent(getActivity(), NewsRaidersPage.class);
                    intent.putExtra("typeid", 41771);
                    intent.putExtra("type", "typeid");
                    intent.putExtra("title", "双人模式");
                    startActivity(intent);

                } else if (v == layout6) {
                    MobclickAgent.onEvent(getActivity(), "yinyangbox005");
                    Intent intent = new Intent(getActivity(),
                            NewsRaidersPage.class);
                    intent.putExtra("typeid", 41773);
                    intent.putExtra("type", "typeid");
                    intent.putExtra("title", "小队模式");
                    startActivity(intent);
                } else if (v == layout7) {
                    MobclickAgent.onEvent(getActivity(), "yinyangbox008");
                    MobclickAgent.onEvent(getActivity(), "yinyangbox005");
                    Intent intent = new Intent(getActivity(),
                            NewsRaidersPage.class);
                    intent.putExtra("typeid", 1348);
                    intent.putExtra("type", "typeid");
                    intent.putExtra("title", "游戏攻略");
                    startActivity(intent);
                } else if (v == layout9) {
                    MobclickAgent.onEvent(getActivity(), "yinyangbox006");

                    // The routing uses the same two channel checks as intview; for any other
                    // channel only the event is logged and nothing opens.
                    if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null && StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("lenovo") ) {
                        startActivity(new Intent(getActivity(), PhoneassistCollection.class));
                    }
                     else if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null && StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("jifeng") ) {
                        // Opens a web page inside CordovaActivity, with the page title and address
                        // passed as extras.
                        Intent intent = new Intent(getActivity(), CordovaActivity.class);
                        intent.putExtra("webtitle", "游戏推荐");
                        intent.putExtra("weburl", "http://h5game.gfan.com/html.php?gid=7");
                        startActivity(intent);
                    }
                } else if (v == layout8) {
                    MobclickAgent.onEvent(getActivity(), "yinyangbox007");
                    Intent intent = new Intent(getActivity(), Yhdl2Activity.class);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so each analytics SDK counts only the time the page is in the
        // foreground.
        StatService.onPause(GudegFragmentone.this);
        // The page name must match the one passed to onPageStart, or the two calls are not paired.
        MobclickAgent.onPageEnd("GudegFragmentone");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(GudegFragmentone.this);
        MobclickAgent.onPageStart("GudegFragmentone");
    }

}
