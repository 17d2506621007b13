/*
 * Lets a user ask for a lost password by email. The submit button checks the typed address, shows
 * a progress dialog and sends the address through the shared request queue. The reply becomes a
 * status code and a message, shown as a toast, and a positive status also closes the page. UI work
 * after a request is wrapped in a mission object and sent to a handler built on the main looper.
 * The dialog field also serves as the in-flight flag between the click and the reply.
 */
package cn.lorvaria.yinyangbox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.util.MessageHandler;
import cn.lorvaria.yinyangbox.util.NetAddress;
import cn.lorvaria.yinyangbox.util.NetTool;
import cn.lorvaria.yinyangbox.util.StringUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class UserReturnPwdPage extends Activity {

	private EditText mReturnpwd;
	private Button mReturnpwdSubmit;
	private ImageView mBack;
	/**
	 * Null means no request is pending, and a showing dialog means one is in flight. Every path
	 * that ends a request dismisses it and sets it back to null.
	 */
	private ProgressDialog mProDialog;
	private Handler messageHandler;
	private RequestQueue queue;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_main_login_returnpwd);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;
		mBack = (ImageView) findViewById(R.id.back_btn_returnpwd);
		mReturnpwd = (EditText) findViewById(R.id.usermanage_username_returnpwd);
		mReturnpwdSubmit = (Button) findViewById(R.id.btn_login_returnpwd_submit);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mReturnpwdSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty field is caught before the format check, so each case gets its own
				// toast.
				if (mReturnpwd.getText().toString().equals("")) {
					Toast.makeText(UserReturnPwdPage.this, "注册邮箱不能为空！",
							Toast.LENGTH_LONG).show();
				} else {
					if (!StringUtils.isEmail(mReturnpwd.getText().toString())) {
						Toast.makeText(UserReturnPwdPage.this, "注册邮箱输入不正确!",
								Toast.LENGTH_LONG).show();
						return;
					}
					// The first tap shows a cancelable dialog and goes on, while a tap during a
					// showing dialog returns, so one request runs at a time. A dialog the user
					// cancelled stays non-null but hidden, and is shown again for the new request.
					if (mProDialog == null) {
						mProDialog = ProgressDialog.show(
								UserReturnPwdPage.this, null, "正在发送,请稍等...",
								true, true);
					} else if (mProDialog.isShowing()) {
						return;
					}
					mProDialog.show();
					if (NetTool.isConnecting(UserReturnPwdPage.this)) {
						String url = NetAddress.getUserPwd(mReturnpwd.getText()
								.toString());
						JsonObjectRequest jor = new JsonObjectRequest(url, null,
								new Response.Listener<JSONObject>() {

									@Override
									public void onResponse(JSONObject response) {
										// Returns a two-item array: index 0 holds an Integer
										// status and index 1 the String message to show.
										Object[] object = NetAddress
												.getUserPwdData(response);
										final int status = (Integer) object[0];
										final String msg = (String) object[1];
										// Runs only when there is no dialog or it is still
										// showing. If the user cancelled the dialog, the reply is
										// dropped without a toast.
										if (mProDialog == null
												|| mProDialog.isShowing()) {
											if (mProDialog != null) {
												mProDialog.dismiss();
												mProDialog = null;
											}
											Message message = Message
													.obtain();
											message.obj = new MessageHandler.HandlerMission() {

												@SuppressLint("NewApi")
												@Override
												public void exec() {
													Toast.makeText(
															UserReturnPwdPage.this
																	.getApplicationContext(),
															msg,
															Toast.LENGTH_LONG)
															.show();
													// A status above zero, such as 1, closes the page
													// after the toast. Zero or below keeps it open so
													// the user can try again.
													if (status > 0) {
														finish();
													}
												}
											};
											messageHandler
													.sendMessage(message);
										}
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(
											VolleyError error) {
										if (mProDialog == null
												|| mProDialog.isShowing()) {
											if (mProDialog != null) {
												mProDialog.dismiss();
												mProDialog = null;
											}
											Toast.makeText(UserReturnPwdPage.this,
													"请检查网络是否正常,密码找回失败",
													Toast.LENGTH_LONG).show();
										}
									}
								}) {
							// Made once, so the retries are counted.
							private RetryPolicy retryPolicy;

							@Override
							public RetryPolicy getRetryPolicy() {
								// The arguments follow the Volley order: an initial timeout of
								// 2000 ms, up to 10 retries and a backoff multiplier of 1.0.
								if (retryPolicy == null) {
									retryPolicy = new DefaultRetryPolicy(
											2000, 10, 1.0f);
								}
								return retryPolicy;
							}

						};
						queue.add(jor);
					} else {
						// The dialog shown earlier in this click is still showing here, so it is
						// dismissed before the offline toast.
						if (mProDialog == null || mProDialog.isShowing()) {
							if (mProDialog != null) {
								mProDialog.dismiss();
								mProDialog = null;
							}
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									Toast.makeText(
											UserReturnPwdPage.this,
											"请检查网络是否正常,密码找回失败",
											Toast.LENGTH_LONG).show();

								}
							};
							messageHandler.sendMessage(message);
						}
					}
				}

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end use the same name in onResume and onPause so the analytics calls pair
		// up.
		StatService.onResume(this);
		MobclickAgent.onPageStart("UserReturnPwdPage");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPageEnd("UserReturnPwdPage");
		MobclickAgent.onPause(this);
	}

}
