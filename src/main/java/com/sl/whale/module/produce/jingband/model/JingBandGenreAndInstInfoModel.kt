/*
 * Serializable holder combining a genre response and an instrument remote config; either may be
 * null.
 */
package com.sl.whale.module.produce.jingband.model

import com.sl.whale.component.lazyresource.model.RemoteConfigBean
import java.io.Serializable

data class JingBandGenreAndInstInfoModel(
        val genreInfo: JingEasyGenreResp?,
        val instInfo: RemoteConfigBean?
) : Serializable
