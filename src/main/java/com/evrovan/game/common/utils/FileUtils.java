/*
 * Thin alias for IOUtil.isFileExist; a null path gives false.
 */
package com.evrovan.game.common.utils;

public class FileUtils {

    public static boolean fileIsExist(String path) {
        return IOUtil.isFileExist(path);
    }
}
