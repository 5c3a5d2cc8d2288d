/*
 * Handles the zipped genre and instrument response for JingBandEasyReadyViewModel. It sets
 * errorState to 6 when the payload, the genre list, the config groups or the parsed instrument
 * list is missing or empty. Otherwise it passes both lists to the cache helper, and the view model
 * stores them from that helper's callback. Network and API failures call onLoadFailed instead.
 */
package com.sl.whale.module.produce.jingband.viewmodel

import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ResponseCode
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.produce.jingband.manager.JingBandCacheHelper
import com.sl.whale.module.produce.jingband.model.JingBandGenreAndInstInfoModel

class GenreInfoSubscriber(private val viewModel: JingBandEasyReadyViewModel) :
    WhaleRxSubscriber<BaseResp<JingBandGenreAndInstInfoModel>>() {
    override fun showInitState(t: BaseResp<JingBandGenreAndInstInfoModel>?) {
        super.showInitState(t)
        val data = t?.data
        if (data == null) {
            viewModel.errorState.setValue(6)
            return
        }
        val genreList = data.genreInfo?.genreList
        val configGroups = data.instInfo?.configGroups
        if (genreList.isNullOrEmpty() || configGroups.isNullOrEmpty()) {
            viewModel.errorState.setValue(6)
            return
        }

        // guideResources is set here, before storage, because buildEngineParam and
        // prepareDownloads read it from the view model.
        viewModel.guideResources = data.genreInfo.guideResource
        val instInfo = viewModel.parsePlayInstList(data.instInfo)
        if (genreList.isEmpty() || instInfo.isEmpty()) {
            viewModel.errorState.setValue(6)
            return
        }
        // The view model receives the lists only when the cache helper invokes this callback, not
        // directly after this call.
        JingBandCacheHelper.updateGenreAndPlayInstResources(
            genreList,
            instInfo
        ) {
            viewModel.storeGenreAndInstLists(genreList, instInfo)
        }
    }

    override fun onApiError(errorCode: ResponseCode, errorMessage: String) {
        super.onApiError(errorCode, errorMessage)
        viewModel.onLoadFailed()
    }

    override fun onError(t: Throwable) {
        super.onError(t)
        viewModel.onLoadFailed()
    }
}
