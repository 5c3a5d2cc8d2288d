/*
 * Turns a uri into a local file path. File uris and uris without a scheme give their path part
 * directly. Content uris are looked up through the ContentResolver, and the MediaStore DATA column
 * of the first row is returned. Any other scheme, a null context for a content uri or a failed
 * query all give null.
 */
package com.selvanix.music.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** The file path behind a content or file uri. */
public final class UriPathUtil {
    private UriPathUtil() {
    }

    /** The local path of the uri, or null when it has none. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // With no scheme, the uri is treated as a plain path, so "/sdcard/a.mp3" comes back
        // unchanged.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) && context != null) {
            Cursor cursor = null;
            try {
                // Only the DATA column is requested, because nothing else is read.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // A provider that has no DATA column gives -1 here, and the method then
                    // returns null.
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (RuntimeException ignored) {
            } finally {
                // Runs on every path, including the early return above, so the cursor is always
                // released.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
