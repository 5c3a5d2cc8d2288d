/*
 * Serializable result of one encoder capability check, filled by
 * MediaCodecStatUtils.getCodecCapStat. isSupported gives the verdict, and errorCode holds zero or
 * one of the negative constants for the first check that failed. The range strings are filled in
 * check order as each check passes, so a height failure still leaves widthRange set.
 */
package com.gallavik.infra.mediaengine.mediacodecstat;

import android.media.MediaCodecInfo;

import com.gallavik.infra.mediaengine.videoencoder.EncoderConfig;

import java.io.Serializable;

public class MediaCodecCapStat implements Serializable {

    public static final int ERROR_NO_ERROR = 0; // 无错误
    public static final int ERROR_MIME_TYPE = -1001; // 设置的Encoder MimeType 错误
    public static final int ERROR_COLOR_TYPE = -1002; //设置的Encoder ColorType错误
    public static final int ERROR_WIDTH = -1003; // 编码视频宽度不支持
    public static final int ERROR_HEIGHT = -1004; // 编码视频高度不支持
    public static final int ERROR_FRAMERATE = -1005; // 编码视频帧率不支持
    public static final int ERROR_BITRATE = -1006; // 编码视频码率不支持
    public static final int ERROR_EXCEPTION = -1007; // 出现其他异常

    public boolean isSupported = false; // 设备是否支持该编码配置
    public int errorCode = ERROR_NO_ERROR; // 错误码
    public String errorMsg = ""; // 错误消息
    public String widthRange = ""; // 支持的编码视频宽度范围
    public String heightRange = ""; // 支持的编码视频高度范围
    public String frameRateRange = ""; // 支持的编码帧率范围
    public String bitRateRange = ""; // 支持的码率范围
    public String bitRateMode = ""; // 是否支持CQ和VBR模式， ［ CQ、VBR］
    public boolean isSupportedCQ = false; //是否支持CQ模式
    public String bitRateModeMsg = ""; //CQ模式错误消息

    /**
     * Holds the encoder's whole advertised profile/level list, including pairs that failed a trial
     * configure.
     */
    public MediaCodecInfo.CodecProfileLevel[] profileLevels; //编码支持的profile及level

    /**
     * Holds the same EncoderConfig object the check tuned, so its bitrateMode, avcProfile and
     * avcLevel show what was chosen.
     */
    public EncoderConfig codecConfig; // 设备编码Config
}
