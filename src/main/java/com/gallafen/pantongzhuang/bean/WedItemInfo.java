/*
 * One information entry of a WedResult list: id, icon, title and summary plus its WedClickImg
 * materials, whose printed forms are nested through the list's own toString.
 */
package com.gallafen.pantongzhuang.bean;

import java.util.ArrayList;

public class WedItemInfo {
    public int item_data_id;                //信息ID
    public String icon;                     //图标地址
    public String  title;                   //标题
    public String abs;                      //摘要
    public ArrayList<WedClickImg> mat_list;         //信息对象

    @Override
    public String toString() {
        return "WedItemInfo [item_data_id=" + item_data_id + ", icon=" + icon + ", title=" + title + ", abs=" + abs + ", mat_list=" + mat_list
                + "]";
    }

}
