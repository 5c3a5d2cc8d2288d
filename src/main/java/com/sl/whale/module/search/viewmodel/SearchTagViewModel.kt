/*
 * Loads hot keywords and stored history together, then keeps an in-memory list of history names
 * that later searches, saves and clears work on. loadHotSearch zips the hot-search request with a
 * history read, posts both to hotSearchLiveData and appends the history to historyNames.
 * addHistory moves a term to the front and publishes at most eight tags to tagLiveData, and
 * saveHistory writes historyNames back to SearchHistoryStore. Because saveHistory writes whatever
 * historyNames holds, stored history is kept by a save only after a load has appended it.
 */
package com.sl.whale.module.search.viewmodel

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.profile.util.JumperManager
import com.sl.whale.module.search.history.SearchHistoryStore
import com.sl.whale.module.search.model.WhaleTagModel
import com.sl.whale.module.search.model.resp.WhaleHotSearchResp
import com.sl.whale.module.search.repository.ApiSearchService
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSchedulers
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uikit.statelayout.StateLayout
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import android.view.View

/**
 * The search entrance before typing: hot keywords from the server and the last searches (kept in
 * [SearchHistoryStore]), shown as tags; adding, saving and clearing the history.
 */
class SearchTagViewModel : KtxContext() {

    private val searchService = ApiServiceFactory.getInstance()
            .create(ApiSearchService::class.java)

    val hotSearchLiveData = MutableLiveData<TagLists>()

    /**
     * appendHistoryNames adds to this list and never clears it; only the clear dialog empties it.
     */
    private var historyNames = ArrayList<String>()
    /**
     * Carries the history tags after each add or clear, capped at eight; the initial load goes to
     * hotSearchLiveData instead.
     */
    val tagLiveData = MutableLiveData<ArrayList<WhaleTagModel>>()

    @SuppressLint("CheckResult")
    fun loadHotSearch(stateLayout: StateLayout) {
        stateLayout.changeState(StateLayout.State.Loading)
        // zip emits once both the request and the history read have produced a value; if either
        // fails, onError below runs instead of success.
        RxApi.execute(this,
                Observable.zip(
                        searchService.getHotSearch(),
                        loadHistory(),
                        BiFunction<BaseResp<ArrayList<WhaleHotSearchResp>>, ArrayList<WhaleTagModel>, TagLists> { hotsearchResp, historyTags ->
                            TagLists(toHotSearchTags(hotsearchResp.result), historyTags)
                        }),
                object : WhaleRxSubscriber<TagLists>() {
                    override fun success(resp: TagLists?) {
                        showInitState(resp)
                    }

                    override fun showInitState(data: TagLists?) {
                        // A null result leaves the layout in Loading.
                        if (data != null) {
                            hotSearchLiveData.value = data
                            appendHistoryNames(data.history)
                            stateLayout.changeState(StateLayout.State.INIT)
                        }
                    }

                    // If hot search fails, history is still shown, with hotSearch null. The state
                    // goes to INIT at once, before the history reload finishes.
                    override fun onError(throwable: Throwable) {
                        loadHistory().compose(RxSchedulers.ioThenMain()).subscribe(Consumer { tags ->
                            appendHistoryNames(tags)
                            hotSearchLiveData.value = TagLists(null, tags)
                        })
                        stateLayout.changeState(StateLayout.State.INIT)
                    }
                })
    }

    /**
     * A null list is ignored.
     */
    private fun appendHistoryNames(list: ArrayList<WhaleTagModel>?) {
        list?.let {
            for (model in list) {
                historyNames.add(model.name)
            }
        }
    }

    class TagLists(val hotSearch: ArrayList<WhaleTagModel>?, val history: ArrayList<WhaleTagModel>?)

    /**
     * Reads the store again on each subscription and emits one list without completing.
     */
    fun loadHistory(): Observable<ArrayList<WhaleTagModel>> {
        return Observable.create { emitter ->
            val strings = SearchHistoryStore.getInstance().loadHistory()
            emitter.onNext(toTagModelsFromStrings(strings))
        }
    }


    private fun toTagModelsFromStrings(strings: ArrayList<String>): ArrayList<WhaleTagModel> {
        val resultList = ArrayList<WhaleTagModel>()
        strings.forEach { string ->
            resultList.add(WhaleTagModel().apply {
                name = string
            })
        }
        return resultList
    }

    /**
     * Null link and type become empty strings.
     */
    private fun toHotSearchTags(result: ArrayList<WhaleHotSearchResp>): ArrayList<WhaleTagModel> {
        val resultTagList = ArrayList<WhaleTagModel>()
        result.forEach { hotSearch ->
            val whaleTagModel = WhaleTagModel()
            whaleTagModel.name = resolveLabel(hotSearch)
            whaleTagModel.link = hotSearch.link ?: ""
            whaleTagModel.type = hotSearch.type ?: ""
            resultTagList.add(whaleTagModel)
        }
        return resultTagList
    }

    /**
     * Uses the label unless it is null or empty, then the keyword, then an empty string: label ""
     * with keyword "jazz" gives "jazz".
     */
    private fun resolveLabel(hotSearch: WhaleHotSearchResp): String {
        var label: String?
        label = if (hotSearch.label.isNullOrEmpty()) {
            hotSearch.keyword
        } else {
            hotSearch.label
        }
        label = label ?: ""

        return label
    }


    fun getHotSearch(): MutableLiveData<TagLists> {
        return hotSearchLiveData
    }

    /**
     * Example: [a, b, c] plus b gives [b, a, c]. With ten names, all ten stay in historyNames and
     * are saved, but only the first eight are posted.
     */
    fun addHistory(string: String) {
        //去掉相同的历史词条
        if (historyNames.contains(string)) {
            historyNames.removeAt(historyNames.indexOf(string))
        }

        historyNames.add(0, string)

        val strings = toTagModelsFromStrings(historyNames)
        val subList = ArrayList<WhaleTagModel>()
        if (strings.size > 8) {
            subList.addAll(strings.subList(0, 8))
        } else {
            subList.addAll(strings)
        }

        tagLiveData.value = subList
    }

    /**
     * Persists the full list, including names beyond the eight shown.
     */
    fun saveHistory() {
        SearchHistoryStore.getInstance().saveHistory(historyNames)
    }

    fun showClearHistoryDialog() {
        // Does nothing when no current activity is available.
        JumperManager.getInstance().currentActivity?.run {
            CommonDialog.Builder(this)
                    .setTitle3("确认要删除搜索历史吗？")
                    .setOkButton(ResourceUtils.getString2(R.string.whale_confirm)) {
                        // Empties memory and the tag list; the store is then asked to persist
                        // through persistHistoryAsync rather than saveHistory.
                        historyNames.clear()
                        tagLiveData.value = ArrayList()
                        SearchHistoryStore.getInstance().persistHistoryAsync()
                        //usertrack
                        UtTrackHelper.commitTrack("搜索页", "点击清空",
                                mapOf("state" to true))
                    }
                    .setCancelButton(ResourceUtils.getString2(R.string.whale_cancel),
                            ClearHistoryClickListener)
                    .build()
                    .show()
        }
    }

    /**
     * Cancel sends the same track event as confirm but with state false; as an object it holds no
     * reference to the view model or dialog.
     */
    private object ClearHistoryClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            //usertrack
            UtTrackHelper.commitTrack("搜索页", "点击清空",
                    mapOf("state" to false))
        }
    }
}
