/*
 * Lyric timing entry that Gson reads from the short keys "o", "s" and "p". A missing key leaves
 * its field null.
 */
package com.sl.whale.module.produce.jingbandv5.model

import com.google.gson.annotations.SerializedName
import com.sl.whale.common.base.BaseModel

data class JingBandLyricInfo(@SerializedName("o") val originStartTime: Int?,
                             @SerializedName("s") val startTime: Int?,

                             @SerializedName("p") val stopTime: Int?
) : BaseModel
