/*
 * Collects username, password and email, checks them locally, then registers through a single
 * request whose query values are URL-encoded. The response step runs through the main-looper
 * MessageHandler, like the other network pages. The server message is shown as a toast in every
 * case. On status 1 the entered credentials go back to the caller with result code 1 and the page
 * closes.
 */
package cn.lorvaria.yinyangbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.util.AppManager;
import cn.lorvaria.yinyangbox.util.MessageHandler;
import cn.lorvaria.yinyangbox.util.NetAddress;
import cn.lorvaria.yinyangbox.util.NetTool;
import cn.lorvaria.yinyangbox.util.StringUtils;
import cn.lorvaria.yinyangbox.util.ToastUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 用户注册界面，成功后把用户名和密码交回登录界面
 */
public class UserRegistPage extends Activity {
	private EditText et_username;
	private EditText et_password;
	private EditText et_email;
	private CheckBox cb_agree;// 同意注册协议
	private Handler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		et_username = (EditText) findViewById(R.id.et_regist_username);
		et_password = (EditText) findViewById(R.id.et_regist_password);
		et_email = (EditText) findViewById(R.id.et_regist_email);
		cb_agree = (CheckBox) findViewById(R.id.cb_regist_agree);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 查看注册协议
		findViewById(R.id.tv_regist_agree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserRegistPage.this, UserRegistAgreePage.class));
			}
		});
		findViewById(R.id.btn_regist_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				regist();
			}
		});
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, so only one toast appears. The
	 * order is: empty name, empty password, empty email, malformed email, unchecked agreement, no
	 * network. For example, an empty username together with a bad email reports only the username.
	 */
	private void regist() {
		final String name = et_username.getText().toString();
		final String pwd = et_password.getText().toString();
		String email = et_email.getText().toString();
		if (name.equals("")) {
			ToastUtils.show(this, "用户名不能为空！");
		} else if (pwd.equals("")) {
			ToastUtils.show(this, "密码不能为空！");
		} else if (email.equals("")) {
			ToastUtils.show(this, "邮箱不能为空！");
		} else if (!StringUtils.isEmail(email)) {
			ToastUtils.show(this, "邮箱输入不正确!");
		} else if (!cb_agree.isChecked()) {
			ToastUtils.show(this, "请先同意注册协议");
		} else if (!NetTool.isConnecting(this)) {
			ToastUtils.show(this, "请检查网络是否正常,注册失败");
		} else {
			// Each value passes through encode before entering the URL, so a space becomes "+" and
			// non-ASCII text becomes %XX UTF-8 bytes.
			String url = NetAddress.getUserRegist(new String[][] {
					{ "username", encode(name) }, { "password", encode(pwd) },
					{ "email", encode(email) } });
			// With a null request body, Volley sends this JsonObjectRequest as a GET.
			JsonObjectRequest jor = new JsonObjectRequest(url, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							Object[] object = NetAddress.getUserRegistData(response);
							// object[0] is the status as an Integer and object[1] the message to
							// show; only status 1 counts as success.
							final int status = (Integer) object[0];
							final String msg = (String) object[1];
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									// The application context keeps the toast usable after
									// finish() closes this page.
									ToastUtils.show(getApplicationContext(), msg);
									if (status == 1) {// 注册成功，返回登录界面
										Intent data = new Intent();
										data.putExtra("username", name);
										data.putExtra("password", pwd);
										// The caller reads result code 1 together with the
										// username and password extras.
										setResult(1, data);
										finish();
									}
								}
							};
							messageHandler.sendMessage(message);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
			// 2000 ms initial timeout, up to 10 retries, backoff multiplier 1.0, and no response
			// caching.
			jor.setRetryPolicy(new DefaultRetryPolicy(2000, 10, 1.0f));
			jor.setShouldCache(false);
			MainApplication.queue.add(jor);
		}
	}

	/**
	 * UTF-8 is a charset every Java runtime must support, so the catch branch, which returns the
	 * value unencoded, exists only to satisfy the checked exception.
	 */
	private String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart("UserRegistPage");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPageEnd("UserRegistPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
