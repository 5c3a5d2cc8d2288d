/*
 * Serializable outcome of one encode run: a success flag, an error code (zero, -2001 or -2002),
 * the capability result and config used, and the bitrate measured from the output file.
 */
package com.gallavik.infra.mediaengine.mediacodecstat;

import com.gallavik.infra.mediaengine.videoencoder.EncoderConfig;

import java.io.Serializable;

public class MediaCodecEncodeStat implements Serializable {

    public static final int ERROR_NO_ERROR = 0; // 无错误
    public static final int ERROR_ENCODE_ERROR = -2001; // 编码失败
    public static final int ERROR_FILE_BITRATE = -2002; //文件码率错误

    public boolean isEncodeSucceed = false; //编码是否成功
    public MediaCodecCapStat mediaCodecCapStat = null; //编码能力统计
    public EncoderConfig encoderConfig = null; //编码配置
    public int errorCode = ERROR_NO_ERROR; // 错误码
    public String errorMsg = ""; // 错误消息

    public long realBitRate = 0; //文件实际的码率
}
