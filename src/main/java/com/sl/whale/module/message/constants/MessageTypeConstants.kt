package com.sl.whale.module.message.constants

/**
 * 消息类型
 */
enum class MessageTypeConstants(val type: Int) {
    /**
     * 语音评论选择
     */
    VoiceCommentPickType(2006),

    /**
     * 新增语音评论
     */
    AddVoiceCommentType(2004),

    /**
     * 文字评论
     */
    CommentType(2003),
}
