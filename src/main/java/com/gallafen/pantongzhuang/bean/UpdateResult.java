/*
 * Resource update payload: app id, resource version and the UpdateFileList entries listed for that
 * version.
 */
package com.gallafen.pantongzhuang.bean;

import java.util.ArrayList;

public class UpdateResult {
    public int app_id;  //当前App的ID
    public int version;  //当前资源版本
    public ArrayList<UpdateFileList> file_list; //文件对象

    @Override
    public String toString() {
        return "UpdateResult [app_id=" + app_id + ", version=" + version + ", file_list=" + file_list + "]";
    }

}
