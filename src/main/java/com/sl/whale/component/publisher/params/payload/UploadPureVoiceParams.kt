/*
 * Pure-voice upload data. It does not extend BaseParams, so it cannot go into
 * ParamsStore.putParam.
 */
package com.sl.whale.component.publisher.params.payload

data class UploadPureVoiceParams(
    val vocalEncodePath: String,
    val mHeadSet: Boolean,
    val songId: Long,
    val mPureVoiceTime: Long,
    val mPureVoiceBeginTime: Long,
    val mPureVoiceEndTime: Long,
    val vocalOffset: Long
) {
}
