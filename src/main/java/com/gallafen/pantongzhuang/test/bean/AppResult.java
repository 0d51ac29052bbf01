package com.gallafen.pantongzhuang.test.bean;

import java.util.ArrayList;

public class AppResult {
	public int app_id;
	public ArrayList<AppFileList> file_list;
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
