// Stand-in for the Sohu Changyan comment SDK: setAccountInfo keeps the account and succeeds.
package com.sohu.cyan.android.sdk.api;

import android.content.Context;

import com.sohu.cyan.android.sdk.entity.AccountInfo;

public class CyanSdk {
	private static final CyanSdk INSTANCE = new CyanSdk();
	public AccountInfo account;

	public static CyanSdk getInstance(Context context) {
		return INSTANCE;
	}

	public void setAccountInfo(AccountInfo info, CallBack callBack) {
		account = info;
		callBack.success();
	}
}
