/*
 * Information list payload for one list id of an app, with a list version and WedItemInfo entries;
 * printing it nests every entry and material.
 */
package com.gallafen.pantongzhuang.bean;

import java.util.ArrayList;

public class WedResult {
    public int app_id;                      //当前App的ID
    public int item_id;                     //列表ID
    public int version;                     //列表版本
    public ArrayList<WedItemInfo> item_data_list;      //信息对象

    @Override
    public String toString() {
        return "WedResult [app_id=" + app_id + ", item_id=" + item_id + ", version=" + version + ", item_data_list=" + item_data_list + "]";
    }

}
