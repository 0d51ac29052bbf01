/*
 * One submenu entry of a TResult: icon address, item id, name and style, all four printed by
 * toString.
 */
package com.gallafen.pantongzhuang.bean;

public class TResultInfo {
    public String icon;         //图标地址
    public int item_id;         //子菜单栏ID
    public String name;         //名字
    public int style;           //菜单栏样式

    @Override
    public String toString() {
        return "TResultInfo [icon=" + icon + ", item_id=" + item_id + ", name=" + name + ", style=" + style + "]";
    }

}
