/*
 * Pairs an app id and version number with the FileItem list for that version.
 */
package com.gallafen.pantongzhuang.util.update;

import java.util.ArrayList;

/**
 * 更新bean
 */
public class UpdateConfig {

    public int app_id;
    public int version;
    public ArrayList<FileItem> file_list;

}
