/*
 * Older serializable record of a duet material, kept so stored data can be converted to
 * MaterialDetailV1 by MaterialStore.
 */
package com.sl.whale.module.produce.record.data

import java.io.Serializable

@Deprecated("this class is deprecated!")
class MaterialDetail : Serializable {
    var id = ""
    var audioUrl = ""
    var userId = 0L
    var userName = ""
    var durationInTimeMillis = 0L
    var avatar = ""
    var duetPart = arrayListOf<DuetPart>()
    var myVocalActiveArray: IntArray? = null
    var participateUserInfo = arrayListOf<ParticipateUserInfo>()
}
