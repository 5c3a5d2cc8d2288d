/*
 * Used as the zip function for the view model's two requests. It pairs the genre response data
 * with the remote config data in a new BaseResp. Only the data field of each input is read.
 */
package com.sl.whale.module.produce.jingband.viewmodel

import com.sl.whale.component.lazyresource.model.RemoteConfigBean
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.produce.jingband.model.JingBandGenreAndInstInfoModel
import com.sl.whale.module.produce.jingband.model.JingEasyGenreResp
import io.reactivex.functions.BiFunction

internal object GenreInfoZipper : BiFunction<BaseResp<JingEasyGenreResp>,
    BaseResp<RemoteConfigBean>, BaseResp<JingBandGenreAndInstInfoModel>> {
    override fun apply(
        t1: BaseResp<JingEasyGenreResp>,
        t2: BaseResp<RemoteConfigBean>
    ): BaseResp<JingBandGenreAndInstInfoModel> {
        val data = BaseResp<JingBandGenreAndInstInfoModel>()
        data.data = JingBandGenreAndInstInfoModel(t1.data, t2.data)
        return data
    }
}
