/*
 * Loads the user's ordered songs from SongChooseCache page by page and handles deleting one.
 * loadSongs reads a page on the io scheduler, and onSongsLoaded posts that page's items to
 * listLiveData, updates the state and hasMore flags, and advances page. Deletion goes through two
 * dialogs in sequence, confirmDelete then showDeleteDialog, and the final confirm removes the song
 * from both the cache and the adapter, reloading from page 1 once the list empties.
 */
package com.sl.whale.module.home.songchoose.viewmodel

import android.support.v4.app.FragmentActivity
import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import android.view.View

import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.home.songchoose.model.resp.WhaleSongResp
import com.sl.whale.module.home.songchoose.util.SongChooseCache
import com.sl.whale.module.profile.util.DialogHelper
import com.sl.whale.module.profile.util.JumperManager
import com.sl.whale.module.profile.view.WhaleUserWorkDeleteDialogFragment
import com.selvanix.music.common.service.business.rxapi.RxSchedulers
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.LegoItem
import com.selvanix.music.uikit.statelayout.StateLayout.State
import com.selvanix.music.util.CollectionUtil

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class WhaleOrderedSongViewModel : KtxContext() {

    /**
     * Starts at 1; advanced only after a non-empty page arrives and reset by reload.
     */
    private var page = 1
    private var pageSize = 20

    val listLiveData = MutableLiveData<ArrayList<Any>>()
    val stateLiveData = MutableLiveData<State>()
    val hasMoreLiveData = MutableLiveData<Boolean>()

    @SuppressLint("CheckResult")
    fun loadSongs() {
        if (page == 1) {
            stateLiveData.postValue(State.Loading)
        }

        // Page 3 with pageSize 20 skips 40 entries.
        val offset = (page - 1) * pageSize

        Observable.create(object : ObservableOnSubscribe<ArrayList<WhaleSongResp>> {
            override fun subscribe(it: ObservableEmitter<ArrayList<WhaleSongResp>>) {
                // Runs on the io scheduler via ioThenMain; every converted song gets the same page
                // name before it is emitted.
                var songsFromDB = SongChooseCache.getInstance().queryOrderedSongs(offset, pageSize)
                var converts = SongChooseCache.getInstance().toSongRespList(songsFromDB)
                converts.forEach {
                    it.pageName = "选歌页"
                }
                it.onNext(converts as java.util.ArrayList<WhaleSongResp>)
            }
        })
                .compose(RxSchedulers.ioThenMain())
                .subscribe(Consumer<ArrayList<WhaleSongResp>> { onSongsLoaded(it) })
    }

    /**
     * Each call posts only the newly loaded items, not an accumulated list.
     */
    private fun onSongsLoaded(list: java.util.ArrayList<WhaleSongResp>?) {
        val dataList = java.util.ArrayList<Any>()

        if (!CollectionUtil.isEmpty(list)) {
            stateLiveData.postValue(State.INIT)
            dataList.addAll(list!!)
            page++
            hasMoreLiveData.postValue(true)
        } else {
            // An empty first page shows the Empty state; an empty later page keeps the content
            // visible and posts the empty placeholder item.
            if (page == 1) {
                stateLiveData.postValue(State.Empty)
            } else {
                stateLiveData.postValue(State.INIT)
                dataList.add(createEmptyItem())
            }
            hasMoreLiveData.postValue(false)
        }
        listLiveData.postValue(dataList)
    }

    private fun createEmptyItem(): Any {
        return LegoItem.create("WhaleOrderSongEmptyViewHolder", "")
    }

    /**
     * Restarts from page 1, which shows Loading again.
     */
    fun reload() {
        page = 1
        loadSongs()
    }

    /**
     * Shows a WhaleUserWorkDeleteDialogFragment first; only its confirm opens the second dialog,
     * and both choices dismiss it. If the current activity is not a FragmentActivity, the safe
     * cast passes null to DialogHelper.
     */
    fun confirmDelete(resp: WhaleSongResp, adapter: LegoAdapter) {
        val deleteUserWorkDialogFragment = WhaleUserWorkDeleteDialogFragment()
        deleteUserWorkDialogFragment.setOnDeleteUserWorkDialogListener(
                object : WhaleUserWorkDeleteDialogFragment.OnDeleteUserWorkDialogListener {
                    override fun onConfirm() {
                        deleteUserWorkDialogFragment.dismissAllowingStateLoss()
                        showDeleteDialog(resp, adapter)
                    }

                    override fun onCancel() {
                        deleteUserWorkDialogFragment.dismissAllowingStateLoss()
                    }
                })

        DialogHelper.showDialog(deleteUserWorkDialogFragment, JumperManager.getInstance().getCurrentActivity() as? FragmentActivity, "deleteUserWork", false)
    }

    private fun showDeleteDialog(songResp: WhaleSongResp, adapter: LegoAdapter) {

        // Does nothing when there is no current activity.
        JumperManager.getInstance().getCurrentActivity()?.let {
            CommonDialog.Builder(it)
                    .setTitle3("确认删除？")
                    .setOkButton(ResourceUtils.getString2(R.string.whale_confirm),
                            object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // Removes the song from the cache before touching the adapter;
                                    // the cancel button uses DeleteCancelClickListener, which only
                                    // records state false.
                                    SongChooseCache.getInstance().deleteOrderedSong(songResp)
                                    UtTrackHelper.commitTrack("选歌页_已点页", "长按删除", mapOf("state" to "true"))

                                    // Removes the song by equality from the adapter's list and
                                    // sets it back; if that empties the list, reload fetches page
                                    // 1 from the cache.
                                    val list = adapter.getDataList()
                                    list.remove(songResp)
                                    adapter.setDataList(list)

                                    if (list.isEmpty()) {
                                        reload()
                                    }
                                }
                            })
                    .setCancelButton(ResourceUtils.getString2(R.string.whale_cancel),
                            DeleteCancelClickListener)
                    .build()
                    .show()
        }
    }
}
