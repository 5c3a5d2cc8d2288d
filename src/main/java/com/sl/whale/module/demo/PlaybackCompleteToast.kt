/*
 * Shows a fixed toast as a shared Runnable, which is posted when echo playback completes.
 */
package com.sl.whale.module.demo

import com.selvanix.music.util.ToastUtil

object PlaybackCompleteToast : Runnable {
    override fun run() {
        ToastUtil.showToast("播放已完成！")
    }

}
