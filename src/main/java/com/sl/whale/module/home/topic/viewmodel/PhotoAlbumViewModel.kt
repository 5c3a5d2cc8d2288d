/*
 * Builds the list of photo albums from the device media store on a background thread, then
 * publishes it through albums on the main thread. A single grouped query returns one row per media
 * bucket. Those rows are summed into a synthetic all-photos row, which a MergeCursor puts first.
 * Every row, the synthetic one included, is then mapped to a PhotoAlbumBean. Callers observe
 * albums and call loadAlbums to fill or refresh it.
 */
package com.sl.whale.module.home.topic.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.database.Cursor
import android.database.MatrixCursor
import android.database.MergeCursor
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.module.home.topic.model.PhotoAlbumBean
import com.selvanix.music.common.service.business.rxapi.RxSchedulers
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.ContextUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class PhotoAlbumViewModel : KtxContext() {

    val albums = MutableLiveData<List<Any>>()

    /**
     * Id of the synthetic all-photos row, the string "-1". After getLong it becomes -1, the value
     * PhotoListViewModel treats as "no bucket filter".
     */
    val allAlbumId = (-1).toString()

    val allAlbumTitle: String = ResourceUtils.getString(R.string.whale_photo_all)

    fun loadAlbums() {
        Observable.create(ObservableOnSubscribe<Any> { emitter ->
            val albums = arrayListOf<Any>()
            // The selection text closes the condition and appends GROUP BY (bucket_id, so the
            // query returns one row per bucket, ordered by datetaken descending. The count and
            // _data columns read below come from the rows this projection returns.
            val mergeCursor = ContextUtil.getContext().contentResolver.query(MediaCursorConstants.CONTENT_URI,
                AlbumCursorConstants.ALBUM_PROJECTION, "(media_type=? OR media_type=?) AND _size>0) GROUP BY (bucket_id",
                AlbumCursorConstants.ALBUM_SELECTION_ARGS, "datetaken DESC")

            var totalSize = 0
            var cover = ""
            val allMatrix = MatrixCursor(AlbumCursorConstants.ALBUM_COLUMNS)
            if (mergeCursor != null) {
                while (mergeCursor.moveToNext()) {
                    // The first pass sums every bucket's count for the all-photos row; for
                    // example, buckets of 3 and 5 give 8. moveToFirst then rewinds so the first
                    // bucket's _data becomes that row's cover.
                    totalSize += mergeCursor.getInt(mergeCursor
                        .getColumnIndex("count"))
                }
                if (mergeCursor.moveToFirst()) {
                    cover = mergeCursor.getString(mergeCursor
                        .getColumnIndex("_data"))
                }
            }
            // This row goes first in the MergeCursor, so the all-photos entry leads the list; with
            // the example above its description becomes "(8)".
            allMatrix.addRow(arrayOf<Any>(allAlbumId, allAlbumId, allAlbumTitle, cover, totalSize.toString()))
            mergeCursor.apply {
                val result = arrayOf<Cursor>(allMatrix, this)
                val cursor: Cursor = MergeCursor(result)

                // Every row of the merged cursor becomes one bean, so the list is the all-photos
                // entry followed by one entry per bucket.
                if (cursor.count > 0) {
                    while (cursor.moveToNext()) {
                        val bean = PhotoAlbumBean()
                        bean.albumId = cursor.getLong(cursor.getColumnIndex("bucket_id"))
                        bean.title = cursor.getString(cursor.getColumnIndex("bucket_display_name"))
                        bean.des = "(${cursor.getLong(cursor.getColumnIndex("count"))})"
                        bean.path = ImageLoaderFacade.fileUri(cursor.getString(cursor.getColumnIndex("_data")))
                        albums.add(bean)
                    }
                }
            }

            // The whole list is emitted once, and onNext on the main thread is the only place
            // albums is written.
            emitter.onNext(albums)
            emitter.onComplete()
        }).compose(RxSchedulers.ioThenMain()).subscribe(object :Observer<Any>{
            override fun onNext(t: Any) {
                publishAlbums(t as List<Any>)
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }

            private fun publishAlbums(t: List<Any>) {
                albums.setValue(t)
            }

        })

    }

}
