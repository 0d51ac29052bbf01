package com.gallafen.pantongzhuang.util;

import android.os.Environment;

public class CommonUtil
{

	public static boolean hasSdcard()
	{
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED))
		{
			return true;
		} else
		{
			return false;
		}
	} 
}
