/*
 * Runs one MediaStore query per page and turns its rows into GalleryVideoMedia through
 * parseCursor, which closes the cursor whatever happens. The selected map and the listener are
 * plain fields read during parsing, so setSelectedMediaMap must come before load for the marks to
 * show. totalCount runs a second, unpaged query and counts all rows, including those that parsing
 * would skip.
 */
package com.sl.whale.component.media.loader

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import android.util.Log
import com.sl.whale.TheApplication
import com.sl.whale.component.media.model.BaseGalleryMedia
import com.sl.whale.component.media.model.GalleryVideoMedia
import com.selvanix.music.util.logtrack.LogTrack

/**
 * 本地视频loader: pages of the phone's videos (MediaStore, newest first). Each video read is
 * also handed to the listener set by [setOnMediaSelectedListener] as it is read; videos already
 * selected come back marked selected.
 */
class VideoMediaLoader {

    companion object {
        /**
         * Columns read by parseCursor; _ID also builds each item's content Uri.
         */
        private val projection = arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT)
    }

    /**
     * Keyed by media hashCode(); parseCursor looks up each newly built item's hashCode(), so the
     * map's keys must be made the same way.
     */
    private var selectedMedia: HashMap<Int, BaseGalleryMedia>? = null

    private var onMediaSelectedListener: ((BaseGalleryMedia) -> Unit)? = null

    fun setSelectedMediaMap(selectedMedia: HashMap<Int, BaseGalleryMedia>?) {
        this.selectedMedia = selectedMedia
    }

    fun setOnMediaSelectedListener(listener: ((BaseGalleryMedia) -> Unit)?) {
        onMediaSelectedListener = listener
    }

    fun load(page: Int, pageSize: Int): ArrayList<BaseGalleryMedia>? {
        val context = TheApplication.holder.getApplication()
        // Paging rides on the sort clause: page 2 with pageSize 30 gives "... desc LIMIT 60 , 30",
        // which is rows 61 to 90 by newest modification.
        val order = "${MediaStore.Video.Media.DATE_MODIFIED} desc LIMIT ${page * pageSize} , $pageSize"
        val cursor = context.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, order)
        // Null only when the resolver gives no cursor; otherwise a list, which may be empty.
        return cursor?.parseCursor()
    }

    /** Number of videos in the store. */
    val totalCount: Int
        get() {
            val context: Context = TheApplication.holder.getApplication()
            val cursor = context.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    "${MediaStore.Video.Media.DATE_MODIFIED} desc")
            // No cursor counts as 0, and the finally closes the cursor even when count fails.
            return try {
                cursor?.count ?: 0
            } finally {
                cursor?.close()
            }
        }

    private fun Cursor.parseCursor(): ArrayList<BaseGalleryMedia> {
        val mediaList = ArrayList<BaseGalleryMedia>()
        try {
            while (moveToNext()) {
                val id = getLong(getColumnIndex(MediaStore.Video.Media._ID))
                val path = getString(getColumnIndex(MediaStore.Video.Media.DATA))
                val duration = getLong(getColumnIndex(MediaStore.Video.Media.DURATION))
                // Rows without a file or with no length are skipped.
                if (path.isNullOrEmpty() || duration <= 0) {
                    LogTrack.log("VideoMediaLoader", "path:$path duration:$duration")
                    continue
                }
                val media = GalleryVideoMedia(id.toString(),
                        getString(getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)) ?: "",
                        duration, path,
                        ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id),
                        getInt(getColumnIndex(MediaStore.Video.Media.HEIGHT)),
                        getInt(getColumnIndex(MediaStore.Video.Media.WIDTH)),
                        getLong(getColumnIndex(MediaStore.Video.Media.SIZE)),
                        0, isSelected = false, isSupport = true)
                if (selectedMedia?.containsKey(media.hashCode()) == true) {
                    media.isSelected = true
                }
                mediaList.add(media)
                // The listener sees each kept row right after it joins the list, on the thread
                // that called load.
                onMediaSelectedListener?.invoke(media)
            }
        } catch (e: Exception) {
            // A failure mid-read is only logged, and the rows parsed before it are still returned.
            LogTrack.log("VideoMediaLoader", "Exception:${Log.getStackTraceString(e)}")
        } finally {
            close()
        }
        return mediaList
    }
}
