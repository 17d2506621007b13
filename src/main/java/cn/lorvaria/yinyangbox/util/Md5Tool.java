/*
 * Holds login signing values and hashes text as UTF-8 MD5.
 */
package cn.lorvaria.yinyangbox.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 登录校验用的MD5工具
 */
public class Md5Tool {
	/** 与服务器约定的登录密钥 */
	public static String keyvalue = "guidebox-2026-key";
	/** 当前时间（秒） */
	public static long time = System.currentTimeMillis() / 1000;

	/** 小写十六进制的MD5 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// %032x keeps leading zeros: a digest whose first byte is 0x0a gives text starting
			// with 0a, always 32 characters long.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
