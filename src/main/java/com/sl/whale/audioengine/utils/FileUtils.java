/*
 * Checks whether a path names an existing regular file, an existing directory, or either. Each
 * check returns false for a null path and builds a File only to query it, so nothing is created on
 * disk.
 */
package com.sl.whale.audioengine.utils;

import java.io.File;

public class FileUtils {

    /**
     * 文件是否存在
     */
    public static boolean isFile(String path) {
        boolean bExist = false;
        if(path != null) {
            File file = new File(path);
            if(file.exists() && file.isFile()) {
                bExist = true;
            }
        }
        return bExist;
    }

    /**
     * 文件夹是否存在
     */
    public static boolean isDirectory(String path) {
        boolean bExist = false;
        if(path != null) {
            File file = new File(path);
            if(file.exists() && file.isDirectory()) {
                bExist = true;
            }
        }
        return bExist;
    }

    /**
     * 文件或文件夹是否存在
     */
    public static boolean isFileOrDirectory(String path) {
        return isFile(path) || isDirectory(path);
    }
}
