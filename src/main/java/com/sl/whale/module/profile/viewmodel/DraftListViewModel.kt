/*
 * Loads the saved drafts for a list screen and exposes them through three LiveData fields: a
 * screen state, a draft count and the list of cell view models. loadDrafts sets the state to
 * Loading and fetches the drafts on an IO thread. Back on the main thread, it fills either the
 * list or the Empty state.
 */
package com.sl.whale.module.profile.viewmodel

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import com.sl.whale.module.home.songchoose.db.persistence.WhaleDraft
import com.sl.whale.module.home.songchoose.util.WhaleDraftHelper
import com.sl.whale.module.profile.cell.model.WhaleDraftCellModel
import com.selvanix.music.common.service.business.rxapi.RxSchedulers
import com.selvanix.music.component.domain.cell.CellViewModelHelper
import com.selvanix.music.component.domain.cell.ICellViewModel
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.CollectionUtil
import io.reactivex.functions.Consumer

class DraftListViewModel : KtxContext() {

    val draftListLiveData = MutableLiveData<List<Any>>()
    val draftCountLiveData = MutableLiveData<Int>()
    val stateLiveData: MutableLiveData<StateLayout.State> = MutableLiveData()

    /**
     * Starts in INIT with a count of 0, so observers get a value before loadDrafts has ever run.
     */
    init {
        stateLiveData.setValue(StateLayout.State.INIT)
        draftCountLiveData.setValue(0)
    }


    @SuppressLint("CheckResult")
    fun loadDrafts() {
        stateLiveData.setValue(StateLayout.State.Loading)
        WhaleDraftHelper.instance.loadDraftPage().compose(RxSchedulers.ioThenMain()).subscribe(Consumer<List<WhaleDraft>> {
            val dataList = ArrayList<Any>()
            if (!CollectionUtil.isEmpty(it)) {
                stateLiveData.setValue(StateLayout.State.INIT)
                it.forEach { draft ->
                    println("xxxxx $draft")
                    // Each draft is converted before wrapping. With 3 drafts, dataList holds 3
                    // projects, the count becomes 3 and three WhaleDraftCellModel cells are
                    // posted.
                    dataList.add(WhaleDraftHelper.instance.convertDraftToProject(draft))
                }
                val icells: List<ICellViewModel> = CellViewModelHelper.wrap(
                    WhaleDraftCellModel::class.java,
                    dataList
                )
                draftCountLiveData.postValue(dataList.size)
                draftListLiveData.postValue(icells)
            } else {
                // An empty result switches to Empty and posts a count of 0 and an empty list. This
                // clears any cells shown by an earlier load.
                stateLiveData.setValue(StateLayout.State.Empty)
                draftCountLiveData.postValue(0)
                draftListLiveData.postValue(ArrayList<Any>())
            }
        })
    }
}
