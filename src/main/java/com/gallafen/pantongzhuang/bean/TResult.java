/*
 * Menu payload that adds a version number to the app id, logo and style, with a list of
 * TResultInfo submenus printed through their own toString.
 */
package com.gallafen.pantongzhuang.bean;

import java.util.ArrayList;

public class TResult {
    public int style;           //菜单栏样式ID
    public int version;         //菜单栏版本号
    public int app_id;          //当前App的ID
    public String app_logo;     //App的logo图片
    public ArrayList<TResultInfo> item_list;        //子菜单解析

    @Override
    public String toString() {
        return "TResult [style=" + style + ", version=" + version + ", app_id=" + app_id + ", app_logo=" + app_logo + ", item_list=" + item_list + "]";
    }
}
