/*
 * Carries a comment change for a work through the event center, pairing the id with an action
 * string taken from the companion's values.
 */
package com.sl.whale.module.feed.comment.event

import com.sl.whale.module.feed.comment.model.WhaleComment
import com.selvanix.music.eventcenter.IEvent

class CommentActionEvent(val id: String, val mAction: String = "", private val comment: WhaleComment? = null) : IEvent {

    /** The work whose comments changed (the same as id). */
    val commentId: String get() = id

    /** What happened: one of the actions below (the same as mAction). */
    val action: String get() = mAction

    /**
     * Each action var gets a renamed JVM getter so its generated accessor does not clash with the
     * explicit get functions below; openDialogAction has neither.
     */
    companion object {
        //添加评论
        @get:JvmName("addActionValue")
        var addAction = "ACTION_ADD"
        //添加语音评论
        @get:JvmName("addVoiceActionValue")
        var addVoiceAction = "ACTION_ADD_VOICE"
        //删除评论
        @get:JvmName("deleteActionValue")
        var deleteAction = "ACTION_delete"

        @get:JvmName("addVoiceFailedActionValue")
        var addVoiceFailedAction = "ACTION_ADD_VOICE_FAILED"
        //打开dialog
        val openDialogAction = "action_open_comment_dialog"

        /**
         * These return the current companion values, which are vars, so a reassignment is seen by
         * every caller.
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
