package com.gallafen.pantongzhuang.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

/**
 * 读取应用files目录下的本地文件
 */
public class LocalUtil {

	/**
	 * 读取files目录下的文件内容，读取失败返回null
	 */
	public static String getFromPhone(Context context, String fileName) {
		try {
			FileInputStream in = context.openFileInput(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
