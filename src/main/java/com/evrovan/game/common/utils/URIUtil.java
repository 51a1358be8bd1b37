/*
 * Maps a Uri to a file path. A file uri carries the path itself, a content uri is queried through
 * the ContentResolver for the MediaStore DATA column, and any other scheme gives null.
 */
package com.evrovan.game.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class URIUtil {

    /**
     * The file path behind a file: or content: uri; null when it has none.
     */
    public static String uriToPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            // Try-with-resources closes the cursor. A missing DATA column or a failing provider
            // throws a RuntimeException, which becomes null, and an empty or null cursor also ends
            // in null.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
