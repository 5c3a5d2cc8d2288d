/*
 * Holds the default Chinese user-facing texts for the update flow.
 */
package com.alibaba.xlab.library.config

/**
 * 文案类
 */
class StringResources {

    /**
     * Only this and downloadCompleteText are var, so only these two can be changed after
     * construction; every other text stays at its default.
     */
    var installButtonText     :String = "点击安装"
    var downloadCompleteText  :String = "下载完成"
    val updateTitle           :String = "更新部署"
    val updateFailedText      :String = "更新失败"
    val packageDownloadingText:String = "更新包下载中..."
    val verifyingText         :String = "更新包校验中..."
    val downloadingText       :String = "更新包下载中..."
    val downloadingHint       :String = "更新包下载中..."
    val downloadFinishText    :String = "下载完成"
    val alreadyLatestText     :String = "已经是最新版本了"
    val updateNowText         :String = "立即更新"
    val updateLaterText       :String = "稍后更新"
    val installNowText        :String = "立即安装"
    val installLaterText      :String = "稍后安装"
}
