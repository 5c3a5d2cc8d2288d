/*
 * Keeps the list shown on screen and fills it through a PagingDataFetcher, which it binds to
 * itself at construction so the fetcher can report pages, errors and footer changes back. refresh,
 * resetAndFetch, restart and fetchNext all go through the fetcher's load guards. Observers get
 * whole-list snapshots, PagingEvents for single positions or ranges, and page states through three
 * LiveData streams. While the footer is enabled, the footer model stays the last element and is
 * left out of item counts.
 */
package com.sl.whale.common.base.paging2

import android.arch.lifecycle.MutableLiveData
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.NetworkUtil2

class PrefetchPagingDataManager<Req>(private val dataFetcher: PagingDataFetcher<Req>) {

    /**
     * Emits the list object itself for observers that redraw everything.
     */
    private val actionLiveData = MutableLiveData<ArrayList<Any>>()
    private val actionLiveData2 = MutableLiveData<PagingEvent>()
    private val stateLiveData = MutableLiveData<StateLayout.State>()

    private var dataList = ArrayList<Any>()

    private var pending = false
    /**
     * Its status is changed in place, and the change is pushed as a REPLACE event.
     */
    private var footerModel = PrefetchFooterModel()
    private var footerEnabled = true
    /**
     * When true, later pages are announced as INSERT events instead of whole-list snapshots.
     */
    private var autoNotify = false

    /**
     * Without this binding, the fetcher's calls back to the manager do nothing.
     */
    init {
        dataFetcher.setPagingManager(this)
    }

    fun getActionLiveData(): MutableLiveData<PagingEvent> {
        return actionLiveData2
    }

    fun setFooterEnabled(enabled: Boolean) {
        this.footerEnabled = enabled
    }
    fun setAutoNotify(enabled: Boolean) {
        this.autoNotify = enabled
    }

    /**
     * Swaps in a new list rather than clearing, so a list already handed out keeps its contents.
     * The fetcher reset also cancels the pending callback, so a late page cannot land in the new
     * list.
     */
    fun reset() {
        pending = false
        dataList = ArrayList()
        dataFetcher.reset()
    }

    /** The items shown now, the footer (when enabled) last. */
    fun getItems(): List<Any> = dataList

    // Excludes the footer item when the footer is enabled
    fun getItemCount() = if (footerEnabled) dataList.size - 1 else dataList.size

    /**
     * Unlike resetAndFetch, shows the Loading state first.
     */
    fun refresh(req: Req?) {
        reset()
        showState(StateLayout.State.Loading)
        requestData(req)
    }

    fun resetAndFetch(req: Req? = null) {
        reset()
        requestData(req)
    }

    /**
     * Uses setValue, so it must run on the main thread. The emptied list is pushed before the
     * fetch, which reuses the last request.
     */
    fun restart() {
        stateLiveData.setValue(StateLayout.State.Loading)
        reset()
        notifyDataChanged()
        requestData(null)
    }

    fun fetchNext(req: Req? = null) {
        requestData(req)
    }

    /**
     * postValue works from any thread, but the value arrives on a later main-thread pass, after
     * any setValue made in the meantime.
     */
    private fun showState(state: StateLayout.State) {
        stateLiveData.postValue(state)
    }

    fun retry() {
        dataFetcher.retry()
    }

    private fun requestData(req: Req?) {
        dataFetcher.load(req)
    }

    /**
     * The fetcher advances its page only after a success, so page 1 here means the first page
     * failed and the whole screen shows an error. For later pages only the footer turns to ERROR
     * and the loaded items stay.
     */
    fun handleError() {
        if (dataFetcher.getPage() != 1) {
            updateFooterStatus(PagingFooterStatus.ERROR)
        } else {
            // NoNetwork is chosen when NetworkUtil2.e() returns true, Error otherwise.
            if (NetworkUtil2.e()) {
                showState(StateLayout.State.NoNetwork)
            } else {
                showState(StateLayout.State.Error)
            }
        }
    }

    /**
     * Removes the first equal element and pushes a snapshot; nothing is emitted when the element
     * is absent.
     */
    fun removeData(data: Any) {
        if (dataList.remove(data)) {
            if (isListEmpty()) {
                stateLiveData.setValue(StateLayout.State.Empty)
            }
            notifyDataChanged()
        }
    }

    /**
     * Indexes above getItemCount() are ignored. For example, with 3 items plus the footer, index 3
     * goes before the footer and index 4 is refused.
     */
    fun addItemAt(data: Any, index: Int = 0) {
        if (index <= getItemCount()) {
            dataList.add(index, data)
            stateLiveData.setValue(StateLayout.State.INIT)
            notifyDataChanged()
        }
    }

    /**
     * Unlike removeData, reports a REMOVE event at the old index.
     */
    fun removeItem(data: Any) {
        val index = dataList.indexOf(data)
        if (index in 0 until dataList.size) {
            dataList.removeAt(index)
            if (isListEmpty()) {
                stateLiveData.setValue(StateLayout.State.Empty)
            }
            actionLiveData2.setValue(PagingEvent(PagingAction.REMOVE, index))
        }
    }

    fun insertItemAt(data: Any, index: Int) {
        if (index <= getItemCount()) {
            dataList.add(index, data)
            stateLiveData.setValue(StateLayout.State.INIT)
            // An insert at the top is pushed as a whole-list snapshot; anywhere else it is a
            // single INSERT event.
            if (index == 0) {
                notifyDataChanged()
            } else {
                actionLiveData2.setValue(PagingEvent(PagingAction.INSERT, index))
            }
        }
    }

    /**
     * Finds the slot by equals. When nothing matches, indexOf gives -1 and replaceItemAt does
     * nothing.
     */
    fun replaceItem(newData: Any) {
        replaceItemAt(newData, dataList.indexOf(newData))
    }

    fun replaceItemAt(newData: Any, index: Int) {
        if (index <= dataList.size - 1 && index >= 0) {
            dataList[index] = newData
            actionLiveData2.setValue(PagingEvent(PagingAction.REPLACE, index))
        }
    }

    fun notifyDataChanged() {
        actionLiveData.setValue(dataList)
    }

    fun getDataList(): ArrayList<Any> {
        return dataList
    }

    fun getDataLiveData(): MutableLiveData<ArrayList<Any>> {
        return actionLiveData
    }

    fun getStateLiveData(): MutableLiveData<StateLayout.State> {
        return stateLiveData
    }

    fun onDataLoaded(arrayList: List<Any>, page: Int) {
        showState(StateLayout.State.INIT)
        // page is the page the result was requested for; page 1 replaces the list instead of
        // extending it.
        if (page == 1) {
            dataList.clear()
        }
        // Taking the footer out and re-adding it after the new items keeps it last.
        dataList.remove(footerModel)
        dataList.addAll(arrayList)

        if (footerEnabled) {
            dataList.add(footerModel)
        }

        // Both states are posted, so for an empty list the later Empty post supersedes INIT.
        if (isListEmpty()) {
            showState(StateLayout.State.Empty)
        }

        if (autoNotify) {
            // The fetcher has not advanced yet, so getPage() still equals the loaded page. For
            // example, the first page arrives with getPage() at 1, and setPage moves it to 2 only
            // afterwards.
            if (dataFetcher.getPage() == 1) {
                actionLiveData.postValue(dataList)
            } else {
                // An empty later page emits nothing.
                if (arrayList.isNotEmpty()) {
                    notifyItemsAppended(arrayList.size)
                }
            }
        } else {
            notifyDataChanged()
        }
    }

    /**
     * Leaves out the footer, so a list holding only the footer counts as empty.
     */
    private fun isListEmpty() = getItemCount() == 0

    /**
     * The index is getItemCount() taken after the append; the size is the number of items
     * appended.
     */
    private fun notifyItemsAppended(count: Int) {
        actionLiveData2.setValue(PagingEvent(PagingAction.INSERT, getItemCount(), count))
    }

    fun setFooterModel(footerModel: PrefetchFooterModel) {
        this.footerModel = footerModel
    }

    fun setFooterStatus(status: PagingFooterStatus) {
        footerModel.status = status
    }

    /**
     * Does nothing when the status is unchanged. Otherwise the footer is re-emitted only if it is
     * already in the list, which it is not before the first page arrives.
     */
    fun updateFooterStatus(status: PagingFooterStatus) {
        if (footerModel.status != status) {
            setFooterStatus(status)
            if (dataList.contains(footerModel)) {
                replaceItem(footerModel)
            }
        }
    }

    enum class PagingFooterStatus {

        ERROR,
        LOADING,
        END
    }
}
