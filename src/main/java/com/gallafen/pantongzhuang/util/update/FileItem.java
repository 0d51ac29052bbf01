/*
 * Holds one file's address, name and checksum, as listed by UpdateConfig.
 */
package com.gallafen.pantongzhuang.util.update;

/**
 * app文件item
 */
public class FileItem {

    public String uri;
    public String name;
    public String chksum;

}
