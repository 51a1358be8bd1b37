/*
 * Wraps single-key DES for strings. The constructor derives a Key from a string, and the instance
 * then turns UTF-8 text into Base64 or hex ciphertext and back. encryptStr/decryptStr and
 * encryptStrAsHex/decryptStrAsHex are matched pairs that all go through encryptByte and
 * decryptByte, so text from one pair decrypts only with the other half of the same pair and the
 * same key. Every failure is rethrown as a RuntimeException whose message carries the cause.
 */
package com.evrovan.game.common.utils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * @Description: des加解密
 */
public class DESUtil {

    /**
     * Set by setKey and shared by every encrypt and decrypt call; each call builds its own Cipher
     * from it.
     */
    private Key key;

    //是否是针对url的 ，用到固定机制
    private boolean forURL = false;

    /**
     * 指定密钥构造方法
     *
     * @param strKey 指定的密钥
     */
    public DESUtil(String strKey, boolean bforURL) {
        setKey(strKey);
        // forURL is passed to Coder on both the Base64 encode and decode paths, so encryption and
        // decryption must use the same flag.
        forURL = bforURL;

    }

    public void setKey(String strKey) {  //Set key for the given string;
        try {
            SecretKeyFactory keyFactory = null;
            // DESKeySpec takes the first 8 bytes of the key string in the default charset; a
            // string shorter than 8 bytes makes it throw, which surfaces here as a
            // RuntimeException.
            keyFactory = SecretKeyFactory.getInstance("DES");
            // DESKeySpec 是SecretKey 的（透明）表示，其中 DES 密钥作为byte 数组。
            DESKeySpec keySpec = new DESKeySpec(strKey.getBytes());
            keyFactory.generateSecret(keySpec);
            this.key = keyFactory.generateSecret(keySpec);// keyFactory.generateSecret
            // 返回SecretKey 对象。
        } catch (Exception e) {
            throw new RuntimeException("Error initializing SqlMap class. Cause: "
                    + e);
        }
    }

    public String encryptStr(String str) {
        byte[] byteMi = null;
        byte[] byteMing = null;
        String strMi = "";
        try {
            // 将字符串转换成字节数组
            byteMing = str.getBytes("UTF-8");
            byteMi = this.encryptByte(byteMing);
            // The ciphertext is Base64-encoded through Coder and then stripped of tabs, carriage
            // returns and newlines, so the result stays on one line.
            strMi = Coder.encryptBASE64(byteMi, forURL);
            // 去掉换行符
            strMi = strMi.replaceAll("\\t|\r|\n", "");
        } catch (Exception e) {
            throw new RuntimeException("Error initializing SqlMap class. Cause: "
                    + e);
        } finally {
            byteMing = null;
            byteMi = null;
        }

        return strMi;
    }

    public String encryptStrAsHex(String str) {

        byte[] byteMi = null;
        byte[] byteMing = null;
        String strMi = "";
        try {

            byteMing = str.getBytes("UTF8");
            byteMi = this.encryptByte(byteMing);
            // Skips Base64 and renders the same ciphertext through HexUtil instead.
            strMi = HexUtil.bytesToHexString(byteMi);

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Error initializing SqlMap class. Cause: "
                    + e);
        } finally {
            byteMing = null;
            byteMi = null;

        }

        return strMi;
    }

    public String decryptStr(String decryped) {

        byte[] byteMing = null;
        byte[] byteMi = null;
        String strMing = "";
        try {
            // Reverses encryptStr: Base64-decode with the same forURL flag, decrypt, then read the
            // bytes as UTF-8.
            byteMi = Coder.decryptBASE64(decryped, forURL);
            byteMing = this.decryptByte(byteMi);
            strMing = new String(byteMing, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Error initializing SqlMap class. Cause: "
                    + e);


        } finally {
            byteMing = null;
            byteMi = null;

        }

        return strMing;
    }

    public String decryptStrAsHex(String decryped) {

        byte[] byteMing = null;
        byte[] byteMi = null;
        String strMing = "";
        try {
            // Expects text produced by encryptStrAsHex; any other input fails in HexUtil or
            // decryptByte and is rethrown.
            byteMi = HexUtil.hexStringToBytes(decryped);
            byteMing = this.decryptByte(byteMi);
            strMing = new String(byteMing, "UTF8");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Error initializing SqlMap class. Cause: "
                    + e);
        } finally {
            byteMing = null;
            byteMi = null;

        }

        return strMing;
    }

    /**
     * 加密字节数组
     *
     * @param byteS
     * @return
     */
    public byte[] encryptByte(byte[] byteS) {
        byte[] byteFina = null;
        Cipher cipher = null;
        try {

            // 加密字节数组
            cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byteFina = cipher.doFinal(byteS);
            cipher = null;

        } catch (Exception e) {
            throw new RuntimeException("Error initializing SqlMap class. Cause: "
                    + e);
        } finally {

            cipher = null;
        }
        return byteFina;
    }

    /**
     * 解密字节数组
     */
    public byte[] decryptByte(byte[] byteD) {
        Cipher cipher = null;
        byte[] byteFina = null;
        try {
            // The input must be a whole number of 8-byte blocks that ends in valid padding;
            // otherwise doFinal throws and the error is rethrown as a RuntimeException.
            cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byteFina = cipher.doFinal(byteD);
            cipher = null;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Error initializing SqlMap class. Cause: "
                    + e);
        } finally {
            cipher = null;
        }
        return byteFina;
    }

    /**
     * Console demo that encrypts a digit string joined by '*' to the current epoch seconds, then
     * prints the ciphertext and other sample output.
     */
    public static void main(String args[]) throws Exception {
        DESUtil de1 = new DESUtil("DES_KEY_PLACEHOLDER", false);
        String encryptStr = de1.encryptStr("460000000000000" + "*" + System.currentTimeMillis() / 1000);
        System.out.println("** " + encryptStr +  " **");
        String decryptStr = de1.decryptStr("6b3a1e301f0df7b20915e630c598c87b");
        System.out.println("** " + decryptStr);

        byte[] b = {118, 38, -57, 27, -86, 88, 106, 76, -120, 45, -104, -116, 109, 51, -42, 67, 64, 97, 61, -38, 122, 10,
                9, 50, -21, -59, -38, 52, 86, 49, -11, -60, 79, 94, 45, 121, 35, 65, -54, -60, 12, -119, -15,
                47, -101, -55, -36, -91, 98, 93, -116, -104, 67, -68, -6, -101, -48, -91, 40, 39, -93, 103, 106, -123,
                56, 70, -9, 72, -67, -56, 74, 87, 93, 21, -68, 42, -27, 58, -105, -74};

        String encryStr = Coder.encryptBASE64("abcd".getBytes(), false);
        System.out.println(encryStr);
        String a = "e30cOd5OccgNBTVIhiTRWRkIPux3mdiA3tX42+f6Sek=";
        System.out.println(a.length());
    }
}
