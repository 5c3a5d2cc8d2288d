/*
 * Picks an H.264 encoding size for a screen capture of width by height that the device's first AVC
 * encoder accepts. If the encoder supports the size, it is returned unchanged. Otherwise, when
 * exactly one side is within the encoder's range, that side is kept, the other is clamped to what
 * the encoder allows for it, and the first side is recomputed from the original aspect ratio, with
 * each side made even. In every other case, including no encoder or an exception, the original
 * size is returned. Problems are reported through ScreenRecordReporter and, in debug builds, shown
 * as toasts.
 */
package com.sl.whale.module.screenrecorder.util

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.util.Size
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack

object ScreenRecorderVideoConfig {
    private const val TAG = "WhaleScreenRecorderVideoConfigUtil"

    /**
     * Toasts are posted to the main handler, so this can be called from any thread; in release
     * builds it does nothing.
     */
    private fun postLog(log: String) {
        if (LogTrack.isDebug()) {
            ProcessUtil.mainHandler.post {
                ToastUtil.showToast(log)
            }
        }
    }

    /**
     * Adds adjust to the value only when it is not a multiple. With (2, -1), 1081 becomes 1080 and
     * 1080 stays 1080, which turns odd sizes into even ones.
     */
    private fun Int.floorAlignToMultiple(multiple: Int, adjust: Int): Int {
        if (this % multiple != 0) {
            return this + adjust
        }
        return this
    }

    /**
     * 计算出支持的录屏分辨率
     */
    fun calcSupportedSize(
        width: Int, height: Int, function: ((MediaCodecInfo, MediaCodecInfo.VideoCapabilities) -> Unit)? = null
    ): Size {
        LogTrack.debug(TAG, "calSupportSizeRetainRatio 原始的宽高 width = $width height = $height")
        // 默认返回原来的宽高
        var size = Size(width, height)
        // Float division keeps the fraction, for example 1000 / 2000f = 0.5, whereas integer
        // division would give 0.
        val ratio = width / height.toFloat()
        val mediaCodecList = MediaCodecList(MediaCodecList.REGULAR_CODECS)
        // Takes the first encoder that lists video/avc. If there is none, both capability checks
        // are skipped and the original size is returned.
        val mediaCodecInfo = mediaCodecList.codecInfos?.find { it.isEncoder && it.supportedTypes.contains("video/avc") }
        //获取某个视频编码器的编码规格是否支持某种分辨率。不同的视频编码器支持的编码规格不同，编码能力也不同。
        val videoCapabilities = mediaCodecInfo?.getCapabilitiesForType("video/avc")?.videoCapabilities
        if (videoCapabilities?.isSizeSupported(width, height) == true) {
            // 分辨率支持
            LogTrack.debug(TAG, "支持的宽高 width = $width height = $height")
        } else {
            // 分辨率不支持
            if (mediaCodecInfo != null) {
                // Any exception from the capability queries is logged and reported, and size keeps
                // whatever it held, normally the original width and height.
                try {
                    val capabilities = mediaCodecInfo.getCapabilitiesForType("video/avc")
                    val videoCapabilities = capabilities?.videoCapabilities
                    if (videoCapabilities != null) {
                        // 添加额外的逻辑处理
                        function?.invoke(mediaCodecInfo, videoCapabilities)
                        // Width is within the encoder's range, so height is what needs adjusting.
                        if (videoCapabilities.supportedWidths.contains(width)) {
                            // 宽相比通道的宽更小
                            // 1.得到它的2倍数的高
                            ScreenRecordReporter.reportRecorderMessage("calSupportSizeRetainRatio 高不支持 height = $height ")
                            val width = videoCapabilities.supportedWidths.clamp(width)
                            val wHeightAlign = videoCapabilities.getSupportedHeightsFor(width.floorAlignToMultiple(2, -1))
                            // 2.宽高比转换
                            val clampHeight = wHeightAlign.clamp(height).floorAlignToMultiple(2, -1)
                            val wWidthAlign =
                                videoCapabilities.supportedWidths.clamp((clampHeight * ratio).toInt()).floorAlignToMultiple(2, -1)
                            size = Size(wWidthAlign, clampHeight)
                            LogTrack.info(
                                TAG,
                                "高不支持 最终宽高为 = $size support height lower = ${videoCapabilities.supportedHeights.lower} upper = ${videoCapabilities.supportedHeights.upper}"
                            )
                            postLog("高不支持 最终高为 = ${size.height}-${videoCapabilities.supportedHeights.lower}-${videoCapabilities.supportedHeights.upper}")
                        } else {
                            // 宽相比通道的宽更大
                            if (videoCapabilities.supportedHeights.contains(height)) {
                                ScreenRecordReporter.reportRecorderMessage("calSupportSizeRetainRatio 宽不支持 width = $width")
                                val clampHeight = videoCapabilities.supportedHeights.clamp(height)
                                val clampWHeight =
                                    videoCapabilities.getSupportedWidthsFor(clampHeight.floorAlignToMultiple(2, -1))
                                // 2.宽高比转换
                                val wClampWHeight = clampWHeight.clamp(width).floorAlignToMultiple(2, -1)
                                // 宽高比重新计算高度
                                val wClampHeight =
                                    videoCapabilities.supportedHeights.clamp((wClampWHeight / ratio).toInt()).floorAlignToMultiple(2, -1)
                                size = Size(wClampWHeight, wClampHeight)
                                LogTrack.info(
                                    TAG,
                                    "宽不支持 最终宽高为 = $size support width lower = ${videoCapabilities.supportedWidths.lower} upper = ${videoCapabilities.supportedWidths.upper}"
                                )
                                postLog("宽不支持 最终宽为 = ${size.width}-${videoCapabilities.supportedWidths.lower}-${videoCapabilities.supportedWidths.upper}")
                            } else {
                                // Neither side is within range, so the original size is returned
                                // unchanged.
                                LogTrack.info(TAG, "都不支持")
                                postLog("都不支持")
                                ScreenRecordReporter.reportRecorderMessage("calSupportSizeRetainRatio 宽高都不支持")
                            }
                        }

                    }

                } catch (e: Exception) {
                    if (LogTrack.isDebug()) {
                        e.printStackTrace()
                    }
                    ScreenRecordReporter.reportRecorderMessage("calSupportSizeRetainRatio ${e.message}")
                    LogTrack.info(TAG, "calSupportSizeRetainRatio ${e.message}")
                }
            }
        }
        return size
    }
}
