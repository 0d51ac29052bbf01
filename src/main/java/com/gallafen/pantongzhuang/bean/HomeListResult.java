/*
 * Top level home list payload: an app id and the list of HomeListItemInfo entries, printable
 * through toString.
 */
package com.gallafen.pantongzhuang.bean;

import java.util.ArrayList;

public class HomeListResult {
    public int app_id;                      //App的ID
    public ArrayList<HomeListItemInfo> item_data_list;       //列表项对象

    @Override
    public String toString() {
        return "HomeListResult [app_id=" + app_id + ", item_data_list=" + item_data_list + "]";
    }

}
