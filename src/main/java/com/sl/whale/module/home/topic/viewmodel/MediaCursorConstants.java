/*
 * Shared constants and helpers for paging queries over the external MediaStore files table. They
 * cover the content URI, the projected columns, the image and video type arguments, and a sort
 * clause that also carries LIMIT and OFFSET. The upper-case fields and getter methods are aliases
 * that return the lower-case members unchanged.
 */
package com.sl.whale.module.home.topic.viewmodel;

import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

class MediaCursorConstants {
    /**
     * Default page size. It is not final, so any class in this package can change it.
     */
    static int pageSize = 400;

    final static Uri filesUri = MediaStore.Files.getContentUri("external");

    final static String[] fileProjection = {
            BaseColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATA,
            MediaStore.Video.VideoColumns.DURATION
    };


    final static String[] typeSelectionArgs = new String[]{
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
    };


    /**
     * Arguments in the order type, then name, for a selection with two placeholders.
     */
    public static String[] pairArgs(int type, String name) {
        return new String[]{String.valueOf(type), name};
    }


    public static String[] singleArg(int type) {
        return new String[]{String.valueOf(type)};
    }

    /**
     * Paging rides on the sort string, with pageIndex starting at 0. Page 2 with size 400 gives
     * "_id DESC limit 400 offset 800", which skips the 800 newest rows.
     */
    static String buildSortOrder(int pageIndex, int pageSize) {
        return BaseColumns._ID + " DESC limit " + pageSize + " offset " + (pageIndex * pageSize);
    }

    // The names the photo list and album queries use for the same values.
    static final Uri CONTENT_URI = filesUri;

    static final String[] PROJECTION = fileProjection;

    static String[] getSelectionArgs(int type) {
        return singleArg(type);
    }

    static String[] getSelectionArgs(int type, String bucketId) {
        return pairArgs(type, bucketId);
    }

    static String getSortOrder(int pageIndex, int pageSize) {
        return buildSortOrder(pageIndex, pageSize);
    }
}
