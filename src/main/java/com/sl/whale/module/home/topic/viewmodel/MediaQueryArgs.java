/*
 * Static projections and media-type selection arguments for MediaStore album queries, one
 * projection per album view.
 */
package com.sl.whale.module.home.topic.viewmodel;

import android.provider.MediaStore;

public class MediaQueryArgs {


    /**
     * The aggregate COUNT(*) column is aliased as count. When the query groups rows by bucket,
     * each album row then carries its item count.
     */
    public final static String[] imageBucketProjection = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            "COUNT(*) AS count"
    };

    /**
     * Same columns in a different order. Here count is named directly, so the source must already
     * expose a count column.
     */
    public final static String[] bucketProjection = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            "count"
    };

    /**
     * Both media-type values as strings, for a selection with two type placeholders.
     */
    public final static String[] imageAndVideoTypeArgs = new String[]{
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO

            )};


    public final static String[] imageTypeArgs = new String[]{
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
    };


    public final static String[] videoTypeArgs = new String[]{
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
    };
}
