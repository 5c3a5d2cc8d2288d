/*
 * Uploads an image the user picked and records it as a group emotion, reacting to each (path,
 * isGif) pair the fragment's manage view model emits. The upload view model turns the path into a
 * key, then `uploadEmotion` registers that key and returns the new entries. On success, the
 * entries are posted as an event and placed at the front of the cached emoticon list. The loading
 * dialog is hidden on both success and error of `uploadEmotion`.
 */
package com.sl.whale.module.whalegroup.chat.emotion.ui

import android.arch.lifecycle.Observer
import com.sl.whale.module.whalegroup.chat.emotion.event.WhaleGroupEmotionUploadListEvent
import com.selvanix.music.eventcenter.EventCenter2

internal class UploadStateObserver(private val fragment: WhaleGroupEmotionAddFragment) : Observer<Pair<String, Boolean>> {

    override fun onChanged(o: kotlin.Pair<String, Boolean>?) {
        handleUploadStatus(o)
    }

    private fun handleUploadStatus(pair: Pair<String, Boolean>?) {
        // A null emission does nothing, so no upload starts and the loading state is left
        // unchanged.
        pair?.let {
            val isGif = it.second
            val path = it.first
            // GIFs go through `upload` as they are, while every other image goes through
            // `compressAndUpload`; both branches then run the same success and error steps.
            if (isGif) {
                fragment.mGroupEmotionUploadViewModel.upload(path, { key ->
                    fragment.mEmotionManageViewModel.uploadEmotion(key, { resp ->
                        EventCenter2.getInstance().post(WhaleGroupEmotionUploadListEvent().apply {
                            uploadList = resp
                        })
                        val cache = fragment.mViewModel.loadCache()
                        // New entries are inserted at index 0 so they come before older ones; if
                        // the cached list is null nothing is added, but the cache is still saved.
                        cache.emoticonList?.addAll(0, resp.emoticonList)
                        fragment.mViewModel.saveToCache(cache)
                        fragment.hideLoading()
                    }, { fragment.hideLoading() })
                }, true)
            } else {
                fragment.mGroupEmotionUploadViewModel.compressAndUpload(path, { key ->
                    fragment.mEmotionManageViewModel.uploadEmotion(key, { resp ->
                        EventCenter2.getInstance().post(WhaleGroupEmotionUploadListEvent().apply {
                            uploadList = resp
                        })
                        val cache = fragment.mViewModel.loadCache()
                        cache.emoticonList?.addAll(0, resp.emoticonList)
                        fragment.mViewModel.saveToCache(cache)
                        fragment.hideLoading()
                    }, { fragment.hideLoading() })
                }, false)
            }
        }
    }
}
