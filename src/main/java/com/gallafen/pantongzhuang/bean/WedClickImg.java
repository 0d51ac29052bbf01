/*
 * One material of a WedItemInfo: id, type and address, the shape of HomeListItemDetailInfo without
 * the memo field.
 */
package com.gallafen.pantongzhuang.bean;

public class WedClickImg {
    public int mat_id;                      //素材ID
    public int type;                        //素材类型
    public String uri;                      //素材地址

    @Override
    public String toString() {
        return "WedClickImg [mat_id=" + mat_id + ", type=" + type + ", uri=" + uri + "]";
    }


}
