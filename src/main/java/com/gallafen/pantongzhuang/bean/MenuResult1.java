/*
 * Carries the same five fields as MenuResult, and its toString prints the same MenuResult label,
 * so log lines from the two types look alike.
 */
package com.gallafen.pantongzhuang.bean;

import java.util.ArrayList;

public class MenuResult1 {
    public int app_id;           //当前App的ID
    public String app_logo;      //App的logo图片
    public int style;            //菜单栏样式ID
    public MenuStyleInfo frame_style;   //边框样式对象
    public ArrayList<MenuListInfo> item_list;      //子菜单对象

    @Override
    public String toString() {
        return "MenuResult [app_id=" + app_id + ", app_logo=" + app_logo + ", style=" + style + ", frame_style=" + frame_style + ", item_list=" + item_list + "]";
    }

}
