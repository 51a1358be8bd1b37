/*
 * Decodes the image in two passes, first only its bounds and then at a power-of-two sample size,
 * so a large photo is never held at full resolution before it is compressed and encoded.
 */
package com.evrovan.game.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class UploadUtils {
    private static final int MAX_SIDE = 1280;

    /**
     * The picture at path, scaled down to at most 1280 pixels a side and compressed as JPEG, in
     * Base64 on one line for a page's script; "" when it cannot be read.
     */
    public static String getFinalImageToString(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Example: a 4000 by 3000 photo gives a longest side of 4000 at sample size 1, 2000 at 2
        // and 1000 at 4. Since 1000 is within 1280, it decodes at about 1000 by 750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // An unreadable or missing file makes this second decode return null.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG drops any transparency; a quality of 80 trades file size against detail.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
