/*
 * Holds one app's id, style, version, its home entry and a list of file updates; toString renders
 * every field on one line.
 */
package com.gallafen.pantongzhuang.test.bean;

import com.gallafen.pantongzhuang.bean.UpdateFileList;

import java.util.ArrayList;

public class AppResult {
	public int app_id;
	public ArrayList<UpdateFileList> file_list;
	public AppHome home;
	public int style;
	public int version;
	@Override
	public String toString() {
		return "AppResult [app_id=" + app_id + ", file_list=" + file_list
				+ ", home=" + home + ", style=" + style + ", version="
				+ version + "]";
	}
	
}
