/*
 * Wraps Android's Base64 with NO_WRAP so the output has no line breaks; URL-safe mode swaps '+'
 * and '/' for '-' and '_' and keeps the padding.
 */
package com.evrovan.game.common.utils;

import android.util.Base64;

/**
 * Base64 on one line; forURL takes the URL-safe alphabet.
 */
public class Coder {

    public static String encryptBASE64(byte[] data, boolean forURL) {
        return Base64.encodeToString(data, flags(forURL));
    }

    public static byte[] decryptBASE64(String data, boolean forURL) {
        return Base64.decode(data, flags(forURL));
    }

    private static int flags(boolean forURL) {
        return forURL ? Base64.NO_WRAP | Base64.URL_SAFE : Base64.NO_WRAP;
    }
}
