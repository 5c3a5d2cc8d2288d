package com.sl.whale.module.home.topic.viewmodel;

import android.provider.BaseColumns;
import android.provider.MediaStore;

/**
 * The album query of the photo picker: one row per album (MediaStore bucket) with its newest
 * file as the cover and its file count; {@link #ALBUM_COLUMNS} are the same columns by name, for
 * the "all photos" row put in front.
 */
final class AlbumCursorConstants {
    static final String[] ALBUM_COLUMNS = {
            BaseColumns._ID,
            "bucket_id",
            "bucket_display_name",
            MediaStore.MediaColumns.DATA,
            "count"
    };

    static final String[] ALBUM_PROJECTION = {
            BaseColumns._ID,
            "bucket_id",
            "bucket_display_name",
            MediaStore.MediaColumns.DATA,
            "COUNT(*) AS count"
    };

    /** Images and videos, for the two media_type placeholders of the selection. */
    static final String[] ALBUM_SELECTION_ARGS = MediaCursorConstants.typeSelectionArgs;

    private AlbumCursorConstants() {
    }
}
