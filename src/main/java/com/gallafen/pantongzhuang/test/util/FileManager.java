package com.gallafen.pantongzhuang.test.util;

public class FileManager
{
	public static String getSaveFilePath()
	{
	    if (CommonUtil.hasSDCard()) {   
	    	return CommonUtil.getRootFilePath() + "com.gallafen.pan/files/";   
	    } else {  
	    	return CommonUtil.getRootFilePath() + "com.gallafen.pan/files/";    
	    }  
	 }
}
