/*
 * Reads a string resource through CommonModule's application context, so a caller that has only an
 * id needs no Context.
 */
package com.evrovan.game.common.utils;

import com.evrovan.game.common.CommonModule;

public class ResourceUtil {

    /**
     * The text of a string resource, read with the application context.
     */
    public static String getString(int resId) {
        return CommonModule.getInstance().getApplicationContext().getString(resId);
    }
}
