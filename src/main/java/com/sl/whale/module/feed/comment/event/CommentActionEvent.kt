package com.sl.whale.module.feed.comment.event

import com.sl.whale.module.feed.comment.model.WhaleComment
import com.selvanix.music.eventcenter.IEvent

/**
 * The action string tells subscribers what happened; compare it against the getters below rather
 * than retyping the values.
 */
class CommentActionEvent(val id: String, val mAction: String = "", private val comment: WhaleComment? = null) : IEvent {

    companion object {
        //添加评论
        private var addAction = "ACTION_ADD"
        //添加语音评论
        private var addVoiceAction = "ACTION_ADD_VOICE"
        //删除评论
        private var deleteAction = "ACTION_delete"

        private var addVoiceFailedAction = "ACTION_ADD_VOICE_FAILED"
        //打开dialog
        private val openDialogAction = "action_open_comment_dialog"

        /**
         * The companion fields are private, so callers can read the action values but not change
         * them.
         */
        fun getAddAction(): String {
            return addAction
        }

        fun getAddVoiceAction(): String {
            return addVoiceAction
        }

        fun getDeleteAction(): String {
            return deleteAction
        }

        fun getAddVoiceFailedAction(): String {
            return addVoiceFailedAction
        }

    }
}
