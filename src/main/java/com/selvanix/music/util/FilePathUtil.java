package com.selvanix.music.util;

import android.content.Context;
import android.net.Uri;

/** The file path behind a uri. */
public final class FilePathUtil {
    private FilePathUtil() {
    }

    public static String getFilePath(Context context, Uri uri) {
        return UriPathUtil.getPathFromUri(context, uri);
    }
}
