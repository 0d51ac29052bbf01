/*
 * Supplies the app id, server address and JSON file names; host and port come from the
 * "pinla.host" and "pinla.port" system properties when set, otherwise from the defaults.
 */
package com.gallafen.pantongzhuang.util;

public final class Config
{

	public static boolean isDebugMode()
	{
		return true;
	}

	private static final int pxAppId = 1001;

	public static int getAppId()
	{
		return pxAppId;
	}

	private static final String pxHost = "203.0.113.10";

	public static String getUpdate1Host()
	{
		return System.getProperty("pinla.host", pxHost);
	 
	}

	private static final String pxPort = "8888";

	public static String getUpdate1Port()
	{
		return System.getProperty("pinla.port", pxPort);
	}
	
	public static String getLeftMenuJson()
	{
		return "http://" + getUpdate1Host()
				+ ":" + getUpdate1Port() + "/pinla/file/"
				+ Constants.UPDATE_1_JSON;
	}

	public static String getItemFilenme(int itemIdx)
	{
		// The index is padded to at least two digits after the app id: 5 gives "item_100105.json",
		// 123 gives "item_1001123.json".
		return "item_" + getAppId() + String.format("%02d", itemIdx) + ".json";
	}
	
	public static String getItemtFilenameByItemIdx(int itemIdx)
	{
		// No app id and no padding: 5 gives "item_5.json".
		return "item_" + itemIdx + ".json";
	}
}
