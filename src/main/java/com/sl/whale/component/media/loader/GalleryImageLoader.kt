/*
 * Loads images from the external MediaStore one page at a time, most recently modified first, and
 * converts each row into a GalleryImageMedia. load runs a paged query through queryPage and parses
 * it with parseCursor, while getTotalCount runs an unpaged query and returns its row count. Rows
 * with a missing path, thumbnail path or MIME type, or larger than 50 MB, are logged and left out,
 * so a page can hold fewer than pageSize items. setSelectedMedia should be called before load so
 * matching entries come back marked selected.
 */
package com.sl.whale.component.media.loader

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import android.util.Log
import com.sl.whale.TheApplication
import com.sl.whale.component.media.model.BaseGalleryMedia
import com.sl.whale.component.media.model.GalleryImageMedia
import com.selvanix.music.util.logtrack.LogTrack

/**
 * 本地图片loader
 */
class GalleryImageLoader : IMediaLoader {

    /**
     * 支持图片的类型
     */
    companion object {
        private val mimeTypes = arrayOf("image/jpeg", "image/png", "image/jpg", "image/x-ms-bmp", "image/gif")
    }

    // 最大文件大小 50M
    private val maxFileSize = 50 * 1024 * 1024L

    /**
     * Keys are media hashCode values; parseCursor compares them with each new GalleryImageMedia's
     * hashCode, so keys must be computed the same way.
     */
    private var selectedMedia: HashMap<Int, BaseGalleryMedia>? = null

    fun setSelectedMedia(selectedMedia: HashMap<Int, BaseGalleryMedia>?) {
        this.selectedMedia = selectedMedia
    }

    override fun load(page: Int, pageSize: Int): ArrayList<BaseGalleryMedia>? {
        // Returns null when the content resolver yields no cursor, otherwise the parsed page,
        // possibly empty.
        return queryPage(TheApplication.holder.getApplication(), page, pageSize)?.parseCursor()
    }

    override fun getTotalCount(): Int {
        return queryCount(TheApplication.holder.getApplication())
    }

    /**
     * 解析查询 cursor
     */
    private fun Cursor.parseCursor(): ArrayList<BaseGalleryMedia> {
        val mediaList = ArrayList<BaseGalleryMedia>()
        // An exception mid-scan stops parsing but keeps items already added; the finally block
        // closes the cursor in every case, so callers never close it.
        try {
            while (moveToNext()) {
                val id = getLong(getColumnIndex(MediaStore.Images.Media._ID))
                val path = getString(getColumnIndex(MediaStore.Images.Media.DATA))
                val thumbnailPath = getString(getColumnIndex(MediaStore.Images.Media.DATA))

                val size = getLong(getColumnIndex(MediaStore.Images.Media.SIZE))

                val mimeType = getString(getColumnIndex(MediaStore.Images.Media.MIME_TYPE))
                val displayName = getString(getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME))

                val orientation = getInt(getColumnIndex(MediaStore.Images.Media.ORIENTATION))
                val width = getInt(getColumnIndex(MediaStore.Images.Media.WIDTH))
                val height = getInt(getColumnIndex(MediaStore.Images.Media.HEIGHT))

                // size is compared in bytes against maxFileSize, 52428800.
                if (!path.isNullOrEmpty() && !thumbnailPath.isNullOrEmpty() && !mimeType.isNullOrEmpty() && size <= maxFileSize) {
                    val media = GalleryImageMedia(id.toString(), displayName ?: "", path, thumbnailPath, size, width, height, mimeType, orientation)

                    if (selectedMedia?.containsKey(media.hashCode()) == true) {
                        media.isSelected = true
                    }

                    mediaList.add(media)
                } else {
                    LogTrack.log("GalleryImageLoader", "path:$path  thumbnailPath:$thumbnailPath mimeType:$mimeType")
                }
            }
        } catch (e: Exception) {
            LogTrack.log("GalleryImageLoader", "Exception:${Log.getStackTraceString(e)}")
        } finally {
            close()
        }

        return mediaList
    }

    /***
     * 分页查询
     */
    private fun queryPage(context: Context, page: Int, pageSize: Int): Cursor? {
        val projection = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT)

        // The LIMIT clause is appended to the sort order so the provider returns one page; page is
        // zero-based, so page 2 with pageSize 30 skips 60 rows and returns the next 30.
        val order = "${MediaStore.Images.Media.DATE_MODIFIED} desc" + " LIMIT " + page * pageSize + " , " + pageSize
        return context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, order)
    }

    /***
     * 总数量
     */
    private fun queryCount(context: Context): Int {
        var cursor: Cursor? = null
        try {
            val projection = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT)
            val order = "${MediaStore.Images.Media.DATE_MODIFIED} desc"
            cursor = context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, order)
            // Counts every row, including ones parseCursor would drop.
            return cursor?.count ?: 0
        } finally {
            cursor?.close()
        }
    }
}
