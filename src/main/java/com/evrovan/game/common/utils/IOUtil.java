/*
 * Reads whole files and assets as UTF-8 text and writes a file in place; every method catches its
 * own IOException, so callers never handle one.
 */
package com.evrovan.game.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File and asset helpers. getFromAsset runs inside CpConfig's constructor, before CommonModule.init,
 * so nothing here may use Logger or GameSDKConfigs.
 */
public class IOUtil {

    /**
     * The whole text of an asset, or "" when it cannot be read.
     */
    public static String getFromAsset(Context context, String name) {
        try {
            // An IOException from open and one from read are caught alike, so a missing asset and
            // a failed read both give "".
            return read(context.getAssets().open(name));
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean isFileExist(String absPath) {
        return absPath != null && new File(absPath).exists();
    }

    /**
     * The text of a file under external storage, given by its path there; "" when it cannot be read.
     */
    public static String readShareUser(String path) {
        // The path is joined onto the external storage root, so it is read as a location under
        // that root.
        return readFile(new File(Environment.getExternalStorageDirectory(), path).getAbsolutePath());
    }

    /**
     * The text of a file; "" when it cannot be read.
     */
    public static String readFile(String absPath) {
        try {
            // A missing file throws FileNotFoundException, an IOException, so it also gives "".
            return read(new FileInputStream(absPath));
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Writes the file anew with the content, making its folders first.
     */
    public static void replaceFile(String absPath, String content) {
        File file = new File(absPath);
        File parent = file.getParentFile();
        if (parent != null) {
            // The result of mkdirs is not checked; if the folder cannot be made, opening the
            // stream fails and the error is printed.
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing file, and try-with-resources closes the stream
        // even when write throws; a null content throws NullPointerException instead.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String read(InputStream in) throws IOException {
        // read always closes the stream it is given, so callers hand over its ownership.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are collected first and decoded once, so a multi-byte character split
            // across two 4096-byte reads stays whole.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
