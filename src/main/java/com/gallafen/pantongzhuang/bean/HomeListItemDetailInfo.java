/*
 * Holds one material entry of a home list item as plain public fields, with a toString that prints
 * all four fields for logging.
 */
package com.gallafen.pantongzhuang.bean;

public class HomeListItemDetailInfo {
    public int mat_id;                      //素材ID
    public int type;                        //素材类型
    public String memo;                     //说明
    public String uri;                      //素材地址

    @Override
    public String toString() {
        return "HomeListItemDetailInfo [mat_id=" + mat_id + ", type=" + type + ", memo=" + memo + ", uri=" + uri + "]";
    }

}
