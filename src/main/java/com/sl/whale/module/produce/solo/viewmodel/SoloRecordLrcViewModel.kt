package com.sl.whale.module.produce.solo.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.component.lyric.model.LrcModel

/**
 * The solo record screens' lyric: the song's lyric, the sing mode (whole song, hot part, cut
 * range), the cut range and the lyric slice that is sung ([SoloProduceViewModel] does the work).
 */
class SoloRecordLrcViewModel : SoloProduceViewModel() {

    /** The length of the part to sing, in ms, published whenever the mode or range changes. */
    val playPosition: MutableLiveData<Long>
        get() = durationData

    /** The lyric slice of the current mode, built on first use. */
    val trimmedLyric: LrcModel?
        get() = getTrimedLyric()

    fun buildTrimmedLyric(): LrcModel = buildTrimedLyric()

    fun setTrimRange(startIndex: Int, stopIndex: Int) = setTriming(startIndex, stopIndex)

    fun resetTrimRange() = resetTrim()

    /** The lyric the re-record selector offers: the slice being sung. */
    fun getLyricInfo(): LrcModel? = getTrimedLyric()
}
