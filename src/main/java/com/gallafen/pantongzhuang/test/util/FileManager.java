/*
 * Builds the app's save folder path by appending a fixed relative folder to
 * CommonUtil.getRootFilePath, whose result already ends in a slash.
 */
package com.gallafen.pantongzhuang.test.util;

import com.gallafen.pantongzhuang.util.CommonUtil;

public class FileManager
{
	public static String getSaveFilePath()
	{
	    if (CommonUtil.hasSdcard()) {   
	    	return CommonUtil.getRootFilePath() + "com.gallafen.pan/files/";   
	    } else {  
	    	return CommonUtil.getRootFilePath() + "com.gallafen.pan/files/";    
	    }  
	 }
}
