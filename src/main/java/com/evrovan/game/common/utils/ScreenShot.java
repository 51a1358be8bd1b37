/*
 * Renders a laid-out view into an ARGB_8888 bitmap of the view's own size and writes it out as a
 * PNG file, creating any missing parent folders first.
 */
package com.evrovan.game.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShot {

    /**
     * Saves what the view shows as a PNG file at path; false when that fails.
     */
    public static boolean shootView(View view, String path) {
        // A view that has not been laid out yet has zero width or height, and createBitmap would
        // throw on it.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            // Frees the bitmap's pixels whether or not the write worked. For PNG the quality of
            // 100 is ignored, since the format is lossless.
            bitmap.recycle();
        }
    }
}
