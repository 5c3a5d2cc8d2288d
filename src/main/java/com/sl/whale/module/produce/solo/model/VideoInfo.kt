package com.sl.whale.module.produce.solo.model

/** 视频信息 */
class VideoInfo {
    /** 文件路径 */
    lateinit var path: String
}
