/*
 * Logs a user in against a remote service and stores the result locally. The login button first
 * checks that both fields are non-empty and shows a progress dialog. With a network connection it
 * queues a Volley JSON request whose response goes to setLoginData. Without one, it dismisses the
 * dialog and posts a failure toast through a MessageHandler on the main looper. On success,
 * setLoginData saves the credentials and checkbox choices to the "yinyangbox" preferences and
 * registers the account with CyanSdk; it then shows the server message, and on success also sends
 * a local "cn.lorvaria.LOGIN" broadcast and finishes. The mProDialog field is shared by all these
 * paths and guards against repeated taps and results arriving after a cancel.
 */
package cn.lorvaria.yinyangbox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.util.AppManager;
import cn.lorvaria.yinyangbox.util.Md5Tool;
import cn.lorvaria.yinyangbox.util.MessageHandler;
import cn.lorvaria.yinyangbox.util.NetAddress;
import cn.lorvaria.yinyangbox.util.NetTool;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 
 * 用户登录界面
 * 
 */
public class LoginActivity extends Activity {
	private EditText txtUserName;// 用户名
	private EditText txtUserPwd;// 密码
	private TextView btnRegist;// 注册按钮
	private TextView tvFogatepwd;// 忘记密码
	private Button btnLogin;// 登录按钮
	private ImageView back_btn;// 退回上一个界面
	private CheckBox cb_remember;// 记住密码
	private CheckBox cb_autoLogin;// 自动登录

	private SharedPreferences preferences;// 它用于保存用户的私有数据
	/**
	 * The editor is taken once in onCreate and reused. Its puts take effect only when setLoginData
	 * calls commit.
	 */
	private SharedPreferences.Editor ed;// 编辑器

	private ProgressDialog mProDialog;// 进度条
	private RequestQueue queue;// 网络请求队列
	/**
	 * Built on the main looper, so missions posted from network callbacks run on the UI thread.
	 */
	private Handler messageHandler;// 消息处理器句柄
	private LocalBroadcastManager localBroadcastManager;// 本地广播管理器,将广播的作用范围限制在app内部

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login_activity);
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		// Uses the application-wide request queue instead of creating a new one.
		queue = MainApplication.queue;
		preferences = this.getSharedPreferences("yinyangbox", Context.MODE_PRIVATE);
		ed = preferences.edit();

		findView();// 得到相关控件
		initView();// 初始化相关控件

		AppManager.getAppManager().addActivity(this);
	}

	// 得到相关控件
	private void findView() {
		txtUserName = (EditText) this.findViewById(R.id.usermanage_username);// 得到用户名控件
		txtUserPwd = (EditText) this.findViewById(R.id.usermanage_passwd);// 得到密码控件
		cb_remember = (CheckBox) this.findViewById(R.id.check_rememberpwd);// 得到记住密码控件
		cb_autoLogin = (CheckBox) this.findViewById(R.id.check_autologin);// 得到自动登录控件
		back_btn = (ImageView) this.findViewById(R.id.back_btn);// 得到退回上一个界面控件
		btnRegist = (TextView) this.findViewById(R.id.usermanage_btn_reg);// 得到注册控件
		btnLogin = (Button) this.findViewById(R.id.usermanage_btn_login);// 得到登录控件
		tvFogatepwd = (TextView) this.findViewById(R.id.tv_login_fogatepwd);// 得到忘记密码控件
	}

	// 初始化相关控件
	private void initView() {
		// 从登陆时保存的用户名
		txtUserName.setText(preferences.getString("userName", ""));
		// 对用户名控件的焦点监听
		txtUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On gaining focus, the hint is stored in the view's tag and cleared; on losing
				// focus, it is restored from the tag. Only the focus-gain branch sets the tag, so
				// a restore depends on focus having been gained first. The password field below
				// does the same.
				if (!hasFocus) {
					txtUserName.setHint(txtUserName.getTag().toString());
				} else {
					String hint = txtUserName.getHint().toString();
					txtUserName.setTag(hint);
					txtUserName.setHint("");
				}
			}
		});
		// 对用户密码控件的焦点监听
		txtUserPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					txtUserPwd.setHint(txtUserPwd.getTag().toString());

				} else {
					String hint = txtUserPwd.getHint().toString();
					txtUserPwd.setTag(hint);
					txtUserPwd.setHint("");
				}
			}
		});

		// 如果记住了密码
		if (preferences.getBoolean("isRemember", false)) {
			// 得到记住的密码
			txtUserPwd.setText(preferences.getString("password", ""));
		}
		
		// 退回至上一个界面
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 如果注册按钮点击就会进入注册界面
		btnRegist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 启动注册界面
				LoginActivity.this.startActivityForResult(new Intent(
						LoginActivity.this, UserRegistPage.class), 0);
			}
		});

		// 如果忘记密码控件点击就会进入找回密码页面
		tvFogatepwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 启动忘记密码界面
				LoginActivity.this.startActivity(new Intent(LoginActivity.this,
						UserReturnPwdPage.class));
			}
		});

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (txtUserName.getText().toString().equals("")) {// 当用户名为空
					Toast.makeText(LoginActivity.this, "用户名不能为空！",
							Toast.LENGTH_LONG).show();
				} else if (txtUserPwd.getText().toString().equals("")) {// 当密码为空
					Toast.makeText(LoginActivity.this, "密码不能为空！",
							Toast.LENGTH_LONG).show();
				} else {
					// mProDialog doubles as a busy flag. Null means no login is pending. A showing
					// dialog means a request is in flight, so a second tap returns here. A
					// non-null but hidden dialog was cancelled by the user (it is created
					// cancelable) and is shown again for a new attempt.
					if (mProDialog == null) {// 如果对话框未创建则创建
						mProDialog = ProgressDialog.show(LoginActivity.this,
								null, "正在登录,请稍等...", true, true);
					} else if (mProDialog.isShowing()) {
						return;
					}
					mProDialog.show();// 取消过的对话框重新显示
					// 如果网络连接正常,则连接网络进行验证
					if (NetTool.isConnecting(LoginActivity.this)) {
						String nameString = "";
						String pwdString = "";
						// Both values are URL-encoded so spaces or symbols cannot break the query
						// string; for example "a b" becomes "a+b". If encoding fails, the stack
						// trace is printed and the empty strings are sent.
						try {
							nameString = URLEncoder.encode(txtUserName
									.getText().toString(), "UTF-8");// 对用户名进行编码
							pwdString = URLEncoder.encode(txtUserPwd
									.getText().toString(), "UTF-8");// 对密码进行编码
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						// Parameters are passed as name/value pairs. The key parameter is md5 of
						// (md5 of Md5Tool.keyvalue concatenated with Md5Tool.time), and the same
						// time value is sent next to it.
						String url = (NetAddress
								.getUserLogin(new String[][] {
										{ "passUserid", nameString },
										{ "passPwd", pwdString },
										{
												"gamedogkey",
												Md5Tool.md5(Md5Tool
														.md5(Md5Tool.keyvalue)
														+ Md5Tool.time) },
										{ "time", Md5Tool.time + "" } }));

						JsonObjectRequest jor = new JsonObjectRequest(url,
								null, new Response.Listener<JSONObject>() {

									@Override
									public void onResponse(JSONObject response) {
										// 获取服务器数据,显示到界面上
										setLoginData(response);
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(
											VolleyError error) {
										// A non-null dialog that is no longer showing was
										// cancelled, so the error is dropped without a toast.
										// Otherwise the dialog is dismissed and nulled, which lets
										// the next tap create a fresh one.
										if (mProDialog != null && !mProDialog.isShowing()) {
											return;
										}
										if (mProDialog != null) {
											mProDialog.dismiss();
											mProDialog = null;
										}
										Toast.makeText(LoginActivity.this,
												"请检查网络是否正常,登录失败", Toast.LENGTH_LONG)
												.show();
									}
								}) {
							// 只创建一次,重试次数才会累计
							private RetryPolicy retryPolicy;

							@Override
							public RetryPolicy getRetryPolicy() {
								// With DefaultRetryPolicy(2000, 10, 1), the first attempt waits
								// 2000 ms and up to 10 retries follow. Each retry adds the current
								// timeout times the multiplier, so timeouts run 2000, 4000, 8000
								// ms and so on.
								if (retryPolicy == null) {
									retryPolicy = new DefaultRetryPolicy(
											2000, 10, 1);
								}
								return retryPolicy;
							};
						};
						// Caching is off so every attempt reaches the server instead of reusing a
						// stored response.
						jor.setShouldCache(false);
						queue.add(jor);
					} else {
						// Same cancelled-dialog check as in the error listener.
						if (mProDialog != null && !mProDialog.isShowing()) {
							return;
						}
						if (mProDialog != null) {
							mProDialog.dismiss();
							mProDialog = null;
						}
						// The toast is wrapped in a MessageHandler.HandlerMission, carried in
						// msg.obj and sent to the main-looper handler.
						Message msg = Message.obtain();
						msg.obj = new MessageHandler.HandlerMission() {

							@Override
							public void exec() {
								Toast.makeText(LoginActivity.this,
										"请检查网络是否正常,登录失败", Toast.LENGTH_LONG)
										.show();
							}
						};
						messageHandler.sendMessage(msg);
					}
				}
			}
		});
	}
	
	/**
	 * 得到服务器数据,显示到控件上
	 * @param response
	 */
	private void setLoginData(JSONObject response) {
		// object[0] is read as an Integer status, object[1] as the user id in String form and
		// object[2] as the server message. The casts fail if the array holds other types.
		Object[] object = NetAddress.getUserLoginData(response);
		
		/*
		 * 得到服务器返回的状态码
		 * 1：登录成功
		 */
		final int status = (Integer) object[0];
		final String msg = (String) object[2];
		if (status == 1) {// 登录成功
			int uid = Integer.valueOf((String) object[1]);// 得到用户ID
			// When remember is unchecked, only the flag is cleared. A password saved earlier stays
			// in preferences, but initView no longer fills it in.
			if (cb_remember.isChecked()) {// 当记住密码空件被选中
				ed.putBoolean("isRemember", true);
				ed.putString("password", txtUserPwd.getText().toString());
			} else {// 当记住密码控件未被选中
				ed.putBoolean("isRemember", false);
			}

			if (cb_autoLogin.isChecked()) {// 当自动登录选中
				ed.putBoolean("isAutoLogin", true);
			} else {// 自动登录未被选中
				ed.putBoolean("isAutoLogin", false);
			}
			ed.putString("userName", txtUserName.getText().toString());
			ed.putInt("uid", uid);
			ed.putLong("logintime", System.currentTimeMillis());// 保存登录时间
			// commit writes all keys at once. initView reads userName, isRemember and password
			// back the next time this screen opens.
			ed.commit();
			// The Cyan account uses the numeric uid as its external id and the typed user name as
			// its nickname.
			AccountInfo account = new AccountInfo();
			account.isv_refer_id = uid + "";
			account.nickname = txtUserName.getText().toString();
			account.img_url = NetAddress.getUserInfoFace(uid);
			CyanSdk.getInstance(this).setAccountInfo(account,
					new CallBack() {

						@Override
						public void success() {
							
						}

						@Override
						public void error(CyanException e) {

							// Only the "time illegal" error is shown to the user; success and
							// every other error are ignored.
							if (e.error_msg.equals("time illegal")) {
								Toast.makeText(LoginActivity.this,
										"请检查手机时间和时区是否正确", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
		
		// 更新显示界面
		if (mProDialog != null && !mProDialog.isShowing()) {
			return;
		}
		if (mProDialog != null) {
			mProDialog.dismiss();
			mProDialog = null;
		}
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {

			@Override
			public void exec() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG)
						.show();
				// On success, the broadcast lets other screens refresh before this one closes. A
				// failed login only shows the server message and keeps the form open.
				if (status == 1) {//更新界面
					localBroadcastManager.sendBroadcast(new Intent().setAction("cn.lorvaria.LOGIN"));
					LoginActivity.this.finish();
				}
			}
		};
		messageHandler.sendMessage(message);

	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode. A result of 1 pre-fills both fields from
		// the "username" and "password" extras, so data must be non-null in that case.
		switch (resultCode) {
		case 1:
			Bundle bundle = data.getExtras();
			txtUserName.setText(bundle.getString("username"));
			txtUserPwd.setText(bundle.getString("password"));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//百度统计
		StatService.onResume(this);
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//百度统计
		StatService.onPause(this);
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
