/*
 * A shared cancel listener that only commits the long-press delete tracking event with state
 * false.
 */
package com.sl.whale.module.home.songchoose.viewmodel

import android.view.View

import com.sl.whale.component.usertrack.UtTrackHelper

object DeleteCancelClickListener: View.OnClickListener {
    override fun onClick(v: View?) {
        UtTrackHelper.commitTrack("选歌页_已点页", "长按删除", mapOf("state" to "false"))
    }


}
