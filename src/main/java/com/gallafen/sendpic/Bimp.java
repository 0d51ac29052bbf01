package com.gallafen.sendpic;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片路径的静态存放处
 */
public class Bimp {
	/**
	 * 确定选择的图片路径
	 */
	public static List<String> chosenPaths = new ArrayList<String>();
	/**
	 * 在一个相册中正在勾选的图片路径
	 */
	public static List<String> everyBucktelPics = new ArrayList<String>();
}
