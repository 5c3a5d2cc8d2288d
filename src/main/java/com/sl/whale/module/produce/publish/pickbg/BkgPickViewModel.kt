/*
 * Holds the list of background videos for a picker screen and downloads the chosen video before
 * reporting it as selected. The list comes either from a search response or from a server request
 * by categoryId, and insertSelected puts the current selectedBkg at its front before it is
 * published to bkgListLive. selectItem cancels any pending download. It then posts
 * selectedIndexLive at once if a local file is already recorded in downloadedPaths. Otherwise it
 * starts a download and posts only when that finishes while the index is still current. onCleared
 * cancels the outstanding task.
 */
package com.sl.whale.module.produce.publish.pickbg

import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.sl.whale.component.download.DownloadError
import com.sl.whale.component.download.DownloadRequest
import com.sl.whale.component.download.WhaleDownloadManager
import com.sl.whale.component.download.download.DownloadTask
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.manager.file.WhaleBkgMovieFileManager
import com.sl.whale.module.produce.record.repo.ApiPublishService
import com.sl.whale.module.search.model.resp.WhaleSearchSongResp
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uikit.statelayout.StateLayout
import java.io.File

class BkgPickViewModel : KtxContext() {
    /**
     * The one in-flight download; each new selection cancels and replaces it.
     */
    private var downloadTask: DownloadTask? = null
    private val downloadHelper: BgDownloadManager =
        BgDownloadManager(WhaleBkgMovieFileManager.instance.getDirectoryFile())
    private val publishService: ApiPublishService =
        ApiServiceFactory.getInstance().create(ApiPublishService::class.java)
    val bkgListLive = MutableLiveData<List<BkgMovieResp>>()
    val selectedIndexLive = MutableLiveData<Int>()

    /**
     * Maps a background id to the local file of a finished download; entries are added only in
     * onDownloadSuccess.
     */
    val downloadedPaths = hashMapOf<Long, String>()
    var selectedId: Long = -1
    var categoryId: Long = 0L
    var selectedBkg: BkgMovieResp = BkgMovieResp()
    /**
     * Index last requested through selectItem, -1 before any; download callbacks compare against
     * it to ignore stale results.
     */
    var currentIndex = -1

    private fun postList(list: ArrayList<BkgMovieResp>) {
        bkgListLive.setValue(insertSelected(list))
    }

    fun bindResult(mStateView: StateLayout, resp: WhaleSearchSongResp?) {
        // A null response or an empty bkg_movie list falls back to fetching the list from the
        // server.
        if (resp == null || resp.bkg_movie.size == 0) {
            loadBkgList(mStateView)
        } else {
            postList(resp!!.bkg_movie)
        }
    }

    fun loadBkgList(mStateView: StateLayout) {
        val observable = publishService.getBgList(categoryId)
        mStateView.changeState(StateLayout.State.Loading)
        RxApi.execute(this, observable, object : WhaleRxSubscriber<BaseResp<BgListResp>>(mStateView) {
            override fun success(resp: BaseResp<BgListResp>?) {
                super.success(resp)
                resp?.data?.result?.let { result ->
                    postList(result.bkg_movie)
                }
            }
        })
    }

    // Moves the currently selected background to the front of the list
    private fun insertSelected(list: ArrayList<BkgMovieResp>): ArrayList<BkgMovieResp> {
        // Only acts when selectedBkg has a non-empty cover_url. With list [A,B,C] and selected id
        // B the result is [B,A,C]; if the id is absent it becomes [S,A,B,C]; an empty list becomes
        // [S]. The list is changed in place.
        val size = list.size
        val selectItem = list.firstOrNull { it.id == selectedBkg.id }
        if (selectedBkg.cover_url.isNotEmpty()) {
            if (size <= 0) {
                list.add(selectedBkg)
            } else if (selectItem == null) {
                list.add(0, selectedBkg)
            } else {
                list.remove(selectItem)
                list.add(0, selectItem)
            }
        }
        return list
    }

    fun getLocalPath(id: Long): String? {
        return downloadedPaths[id]
    }

    fun hasLocalPath(id: Long): Boolean {
        return downloadedPaths.containsKey(id)
    }

    fun selectItem(index: Int) {
        // Re-selecting the current index re-posts it and leaves any running download alone.
        if (index == currentIndex) {
            selectedIndexLive.setValue(index)
            return
        }
        currentIndex = index

        // Cancelling first means only the latest selection's file keeps downloading.
        downloadTask?.let { downloadHelper.cancelDownload(it) }
        downloadTask = null

        // The index must lie within the posted list; List.get throws otherwise.
        bkgListLive.value?.get(index)?.let { data ->
            val hasDownloaded =
                (!TextUtils.isEmpty(downloadedPaths[data.id]) && File(downloadedPaths[data.id]).exists())
            // A recorded path counts only while the file still exists, so a deleted file leads to
            // a fresh download.
            if (hasDownloaded) {
                selectedIndexLive.setValue(index)
                return
            }
            if (!TextUtils.isEmpty(bkgListLive.value?.get(index)?.video_url)) {
                val target = bkgListLive.value?.get(index)
                val downloadFilePath = target?.let { downloadHelper.buildFileName(data.id, it.video_url) }
                // No download starts when buildFileName returns an empty path, and nothing is
                // posted.
                downloadFilePath?.takeIf { it.isNotEmpty() }?.let { localPath ->
                    val url = bkgListLive.value?.get(index)?.video_url!!
                    downloadTask = downloadHelper.download(
                        DownloadRequest(url, localPath), false,
                        object : WhaleDownloadManager.IDownloadListener {
                            override fun onProgress(progress: Float, total: Float) {}

                            override fun onDownloadSuccess(url: String, path: String) {
                                // A download that finishes after the user moved to another index
                                // neither records its path nor changes the selection.
                                if (index == currentIndex) {
                                    downloadedPaths[bkgListLive.value!![index].id] = path
                                    selectedIndexLive.setValue(index)
                                }
                            }

                            // On failure nothing is posted, so the previous selection stays shown.
                            override fun onDownloadFail(url: String, exception: Exception?, error: DownloadError) {}
                        })
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        downloadHelper.cancelDownload(downloadTask)
    }
}
