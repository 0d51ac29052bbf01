/*
 * Frame style for a menu: background image address, colour as an int array, transparency as a
 * string; toString concatenates the array, printing its reference, not values.
 */
package com.gallafen.pantongzhuang.bean;

public class MenuStyleInfo {
    public String background;       //背景图片地址
    public int[] background_color;     //背景颜色
    public String transparency;     //背景透明比

    @Override
    public String toString() {
        return "MenuStyle [background=" + background + ", background_color=" + background_color + ", transparency=" + transparency + "]";
    }

}
