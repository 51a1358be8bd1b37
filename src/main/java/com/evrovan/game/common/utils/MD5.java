/*
 * Hashes a string or a file's contents with MD5 and turns the digest into hex through HexUtil.
 */
package com.evrovan.game.common.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * The MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String crypt(String str) {
        try {
            return HexUtil.bytesToHexString(digest().digest(str.getBytes("UTF-8")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The MD5 of a file's bytes, as 32 lower-case hex digits; null when the file cannot be read.
     */
    public static String checkSum(String filePath) {
        // Each call gets its own MessageDigest, so concurrent calls share no digest state.
        MessageDigest digest = digest();
        try (InputStream in = new FileInputStream(filePath)) {
            byte[] buffer = new byte[8192];
            int n;
            // The file is read in 8192-byte chunks, so memory use does not grow with the file's
            // size; an unreadable file, including a missing one, returns null.
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return HexUtil.bytesToHexString(digest.digest());
        } catch (IOException e) {
            return null;
        }
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
