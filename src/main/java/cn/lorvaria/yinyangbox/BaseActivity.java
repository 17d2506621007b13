package cn.lorvaria.yinyangbox;

import android.support.v4.app.FragmentActivity;

/**
 * 所有带Fragment页面的基类
 */
public class BaseActivity extends FragmentActivity {
}
