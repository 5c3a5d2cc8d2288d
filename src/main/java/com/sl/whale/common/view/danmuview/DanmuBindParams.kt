/*
 * Holds the values WhaleDanmuView.bindData reads to set up one danmu item's avatar, animations,
 * pick marker and wave alpha.
 */
package com.sl.whale.common.view.danmuview

class DanmuBindParams() {

    var avatarUrl: String? = null

    var skinAnimation: String = ""

    var playStateAnimation: String = ""

    var skinImageFolder: String = ""

    val playStateImageFolder: String = ""

    var autoPlaySkin: Boolean = true
    var autoPlayWave: Boolean = true

    val alpha: Float = 1f

    var isPick: Boolean = false
}
