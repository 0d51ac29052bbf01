/*
 * Wraps PanguDataUtil's file read so that any exception becomes a null result.
 */
package com.gallafen.pantongzhuang.util;

import android.content.Context;

/**
 * 读取应用files目录下的本地文件
 */
public class LocalUtil {

	/**
	 * 读取files目录下的文件内容，读取失败返回null
	 */
	public static String getFromPhone(Context context, String fileName) {
		try {
			return new PanguDataUtil(context).getFromPhone(fileName);
		} catch (Exception e) {
			return null;
		}
	}
}
