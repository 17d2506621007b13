// Stand-in for the Sohu Changyan comment SDK: its error.
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {
	public String error_msg;
}
