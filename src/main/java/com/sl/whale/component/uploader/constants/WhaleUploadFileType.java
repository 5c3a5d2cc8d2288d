/*
 * Names the categories of uploaded files as String constants. With source retention the annotation
 * leaves nothing at runtime; it only lets lint check that a String marked with it holds one of the
 * listed values.
 */
package com.sl.whale.component.uploader.constants;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Every constant declared below must also appear in this list. One that is left out would be
 * flagged by lint wherever an annotated String receives it.
 */
@StringDef({
        WhaleUploadFileType.Default,
        WhaleUploadFileType.Cover,
        WhaleUploadFileType.AudioMP3Product,
        WhaleUploadFileType.VideoMP4Product,
        WhaleUploadFileType.UserAvatar,
        WhaleUploadFileType.VoiceComment,
        WhaleUploadFileType.VideoM4A,
        WhaleUploadFileType.PureVoice,
        WhaleUploadFileType.JingBandLyric,
        WhaleUploadFileType.JingBandArrange,
        WhaleUploadFileType.Topic_Head,
        WhaleUploadFileType.NewYearMVUserAvatar,
        WhaleUploadFileType.WhaleGroup,
        WhaleUploadFileType.IM,
        WhaleUploadFileType.FirstFrame
})
@Retention(RetentionPolicy.SOURCE)
public @interface WhaleUploadFileType {

    /**
     * 默认类型
     */
    String Default = "default";
    /**
     * 封面
     */
    String Cover = "cover";

    /**
     * 音频成品mp3
     */
    String AudioMP3Product = "mp3";

    /**
     * 视频成品mp4
     */
    String VideoMP4Product = "video";

    /**
     * 个人头像
     */
    String UserAvatar = "user_head";

    /**
     * 语音评论
     */
    String VoiceComment = "comment_voice";

    /**
     * 视频背景音乐的音源
     */
    String VideoM4A = "m4a";

    /**
     * 乐声源
     */
    String PureVoice = "pure_voice";

    /**
     *  精武会歌词
     */
    String JingBandLyric = "band_lyric";

    /**
     * 精武会编曲
     */
    String JingBandArrange = "band_arrange";

    /**
     * 话题头像，群头像
     */
    String Topic_Head = "topic_head";

    /**
     * 新年快乐mv用户编辑的用户头像
     */
    String NewYearMVUserAvatar = "newyear_mv_head";

    /**
     * 来了群
     */
    String WhaleGroup = "whale_group";

    /**
     * 网络图片
     */
    String IM = "im_msg";

    /**
     * 第一帧
     */
    String FirstFrame = "first_frame";
}
