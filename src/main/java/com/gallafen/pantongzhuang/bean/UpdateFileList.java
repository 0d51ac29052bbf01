/*
 * Describes one file of a resource update: its name, address and checksum, printable for logs.
 */
package com.gallafen.pantongzhuang.bean;

public class UpdateFileList {
    public String name;     //文件名
    public String uri;      //URI
    public String chksum;   //校验码

    @Override
    public String toString() {
        return "UpdateFileList [name=" + name + ", uri=" + uri + ", chksum=" + chksum + "]";
    }

}
