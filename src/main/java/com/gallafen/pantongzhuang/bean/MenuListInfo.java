/*
 * Describes one submenu entry as public fields read and written directly.
 */
package com.gallafen.pantongzhuang.bean;

public class MenuListInfo {
    public int item_id;         //子菜单栏ID
    public String icon;         //图标地址
    public String name;         //名字
    public int style;           //菜单栏样式
    public String description;  //描述


    @Override
    public String toString() {
        return "MenuList [item_id=" + item_id + ", icon=" + icon + ", name=" + name + ", style=" + style + "]";
    }

}
