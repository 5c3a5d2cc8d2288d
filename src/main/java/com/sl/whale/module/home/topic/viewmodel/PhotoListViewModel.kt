/*
 * Pages image files out of the media store, for one album or for all images, and tracks which ones
 * the user has selected. switchAlbum clears the list and loads the first page; loadMore adds the
 * next page only while the last query came back full. Each page is queried on a background thread
 * and appended to the current photos on the main thread. It then passes through updateSelection,
 * which renumbers the selected items and republishes both photos and selectedCount. toggleSelect
 * edits the same bean objects in place and keeps selectedUrls in picking order, which sets each
 * bean's selectIndex.
 */
package com.sl.whale.module.home.topic.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.provider.MediaStore
import com.sl.whale.module.home.topic.model.PhotoBean
import com.sl.whale.module.home.topic.model.PhotoCameraBean
import com.selvanix.music.common.service.business.rxapi.RxSchedulers
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.ContextUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class PhotoListViewModel : KtxContext() {

    /**
     * A page is taken to have more after it only when the query returned at least this many rows.
     */
    val pageSize = 400
    val photos = MutableLiveData<ArrayList<Any>>()

    val selectedCount = MutableLiveData<Int>()

    private var page = 0

    private var hasMore = false

    var allowGif = false

    var showCamera = true

    var loading = false

    var maxSelectCount = 1


    /**
     * Resetting page to zero also re-adds the camera entry at the head. selectedUrls is kept
     * across albums.
     */
    fun switchAlbum(albumId: Long) {
        this.albumId = albumId
        page = 0
        photos.setValue(arrayListOf())
        loadNextPage()
    }

    private var albumId = -1L


    fun loadMore() {
        if (hasMore) {
            loadNextPage()
        }
    }

    /**
     * 选中、去选中
     */
    fun toggleSelect(imagePath: String) {
        val selectPhotos = photos.value
        // In single-select mode any other selected bean is cleared first, so tapping b while a is
        // selected switches to b instead of being stopped by the limit.
        if (maxSelectCount <= 1) {
            val selectBean: PhotoBean? = selectPhotos?.findLast { it is PhotoBean && it.isSelect } as? PhotoBean
            if (selectBean != null && (selectBean as PhotoBean).url != imagePath) {
                selectBean.isSelect = false
                selectedUrls.remove(selectBean.url)
            }
        }

        selectPhotos?.forEach {
            // imagePath is matched against bean.url, which holds the thumbnail URI built in
            // loadPhotos, not the raw file path.
            if (it is PhotoBean && it.url == imagePath) {
                val newStatus = !it.isSelect
                // Selecting stops once the limit is reached: with maxSelectCount 3 and three
                // picks, a fourth tap does nothing. Deselecting is always allowed.
                if (selectedUrls.size >= maxSelectCount && newStatus) {
                    return@forEach
                }
                it.isSelect = newStatus
                if (it.isSelect) {
                    selectedUrls.add(imagePath)
                } else {
                    selectedUrls.remove(imagePath)
                }
            }
        }
        updateSelection(selectPhotos)
    }

    private fun updateSelection(selectPhotos: ArrayList<Any>?) {
        val selectedCount = selectPhotos?.filter {
            return@filter (it as? PhotoBean)?.run {
                it.isSelect
            } ?: false
        }?.mapIndexed { index, it ->
            if (it is PhotoBean) {
                // selectIndex is the 1-based order of picking: with selectedUrls [a, b], b gets 2.
                // Unselected beans are filtered out before this step, so they keep their previous
                // value.
                it.selectIndex = selectedUrls.indexOf(it.url) + 1
            }
        }?.count() ?: 0

        this.selectedCount.setValue(selectedCount)
        // Setting the same list again lets observers redraw the in-place changes to the beans.
        photos.setValue(selectPhotos)
    }


    private val selectedUrls = arrayListOf<String>()

    private fun loadNextPage() {
        loadPhotos {
            page++
        }
    }

    private fun loadPhotos(onLoaded: () -> Unit) {
        // A call made while a load is running is dropped, not queued; loading is cleared again in
        // onComplete or onError.
        if(loading){
          return
        }
        loading = true
        // Runs on the main thread. It copies the existing photos and the new page into a fresh
        // list, and only after publishing advances page through onLoaded.
        val publish = { photoList: List<Any> ->
            val list = arrayListOf<Any>()
            photos.value?.apply {
                list.addAll(this)
            }
            list.addAll(photoList)

            updateSelection(list)
            onLoaded.invoke()
        }

        Observable.create(ObservableOnSubscribe<Any> { emitter ->
            val photoBeanList = arrayListOf<Any>()
            // The camera entry is added only at the head of the first page, and only when
            // showCamera is set.
            if (page == 0 && showCamera) {
                photoBeanList.add(PhotoCameraBean())
            }
            // -1 is the all-photos id from PhotoAlbumViewModel, so that case drops the bucket_id
            // condition.
            val isGroup = albumId == -1L
            val uri = MediaStore.Files.getContentUri("external")
            val selection: String
            val selectArgs: Array<String>
            if (isGroup) {
                selection = "media_type=? AND _size>0"
                selectArgs = MediaCursorConstants.getSelectionArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
            } else {
                selection = "media_type=? AND  bucket_id=? AND _size>0"
                selectArgs = MediaCursorConstants.getSelectionArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, albumId.toString())
            }

            var size = 0
            val cursor = ContextUtil.getContext()?.contentResolver?.query(uri,
                MediaCursorConstants.PROJECTION, selection,
                selectArgs, MediaCursorConstants.getSortOrder(page, pageSize))

            cursor?.apply {
                size = count
                if (count > 0) {
                    while (moveToNext()) {
                        val mime: String = getString(getColumnIndex("mime_type"))
                        val path: String = getString(getColumnIndex("_data"))
                        val bean = PhotoBean()
                        bean.url = ImageLoaderFacade.thumbnailUri(path)
                        if(maxSelectCount > 1){
                            bean.isMultiSelect = true
                        }

                        // GIFs are skipped unless allowGif is set; the mime_type match ignores
                        // case, so image/GIF is skipped too.
                        if (mime.contains("gif", true) && !allowGif) {
                            continue
                        }
                        photoBeanList.add(bean)
                    }
                }
            }

            // size is the raw row count, GIF rows included, so a page of 400 rows sets hasMore
            // even when some of them were skipped.
            hasMore = size >= pageSize

            cursor?.close()
            emitter.onNext(photoBeanList)
            emitter.onComplete()
        }).compose(RxSchedulers.ioThenMain()).subscribe(object : Observer<Any> {
            override fun onNext(t: Any) {
                publish.invoke(t as List<Any>)
            }

            override fun onComplete() {
                loading = false
            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onError(e: Throwable) {
                loading = false
            }

        })

    }
}
