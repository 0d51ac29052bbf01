/*
 * Holds one home list item: its id, icon, title and summary, plus a list of HomeListItemDetailInfo
 * materials whose own printed form is nested when this object is printed.
 */
package com.gallafen.pantongzhuang.bean;

import java.util.ArrayList;

public class HomeListItemInfo {
    public int item_data_id;                //列表项ID
    public String icon;                     //属性图标
    public String title;                    //列表项标题
    public String abs;                      //列表项摘要
    public ArrayList<HomeListItemDetailInfo> mat_list;      //详情对象

    @Override
    public String toString() {
        return "HomeListItemInfo [item_data_id=" + item_data_id + ", icon=" + icon + ", title=" + title + ", abs=" + abs + ", mat_list=" + mat_list + "]";
    }

}
