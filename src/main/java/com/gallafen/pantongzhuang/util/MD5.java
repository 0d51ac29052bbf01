/*
 * Lowercase hex MD5 of a string's UTF-8 bytes.
 */
package com.gallafen.pantongzhuang.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Description：MD5摘要，用作图片缓存文件名
 */
public class MD5 {

	/**
	 * @param str 原字符串
	 * @return 32位小写十六进制MD5
	 */
	public static String digest(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff keeps negative bytes to two hex digits; e.g. byte -1 prints as
				// ff, not as a sign-extended value.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are rethrown unchecked; MD5 and UTF-8 are required on every
			// Java platform.
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
