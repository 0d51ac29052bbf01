/*
 * Decides where the app stores files: hasSdcard checks that external storage is mounted, and
 * getRootFilePath picks that root or the internal data folder, always ending in a slash.
 */
package com.gallafen.pantongzhuang.util;

import android.os.Environment;

public class CommonUtil
{

	public static boolean hasSdcard()
	{
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		if (state.equals(Environment.MEDIA_MOUNTED))
		{
			return true;
		} else
		{
			return false;
		}
	} 

	/**
	 * 存储的根目录：有SD卡时为SD卡根目录，否则为/data/data/
	 */
	public static String getRootFilePath()
	{
		if (hasSdcard())
		{
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		} else
		{
			return Environment.getDataDirectory().getAbsolutePath() + "/data/";
		}
	}
}
