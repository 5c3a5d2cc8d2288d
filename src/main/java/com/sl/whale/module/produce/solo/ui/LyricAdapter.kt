package com.sl.whale.module.produce.solo.ui

import com.sl.whale.component.lyric.model.LrcSentence

/** The ready screen's lyric list adapter: one centred bold line per sentence ([LyricCellAdapter]). */
typealias LyricAdapter = LyricCellAdapter

/** The adapter's live sentence list; changes show after notifyDataSetChanged. */
val LyricCellAdapter.items: ArrayList<LrcSentence>
    get() = getData()
