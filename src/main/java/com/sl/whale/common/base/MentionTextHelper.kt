/*
 * Tracks the users mentioned in a comment and converts mentions between text and positional
 * TextExtra records. A helper is built around either a display TextView or an editable
 * MentionAreaText, and calls that use the other view do nothing. On the edit side, addMentionUser
 * writes an "@name " token and registers it with the edit view. That view's rangeList later feeds
 * refreshMentionUsers and buildTextExtras. On the display side, applyContentWithExtras turns
 * extras back into clickable MentionSpans.
 */
package com.sl.whale.common.base

import android.text.Spannable
import android.text.SpannableString
import android.widget.TextView
import com.sl.whale.module.common.view.uikit.MentionAreaText
import com.sl.whale.module.common.view.uikit.MentionMovementMethod
import com.sl.whale.module.feed.comment.model.CommentUserPO
import com.sl.whale.module.feed.comment.model.TextExtra
import com.sl.whale.module.produce.record.data.KtvProject
import com.selvanix.music.util.CollectionUtil

class MentionTextHelper {

    private val mentionedUsers = mutableListOf<CommentUserPO>()

    private var textView: TextView? = null
    private var editView: MentionAreaText? = null

    constructor(desc: TextView?) {
        this.textView = desc
    }

    constructor(editView: MentionAreaText?) {
        this.editView = editView
    }

    fun getMentionedUsers(): MutableList<CommentUserPO> {
        return mentionedUsers
    }

    fun mentionProjectCreator(project: KtvProject?) {
        // Falls back to the pair (-1, null) when the project or its materialDetail is null, so one
        // of the checks below returns early.
        val (userId, userName) = project?.materialDetail?.run {
            userId to userName
        } ?: -1L to null
        if (userId <= 0L) {
            return
        }
        if (userName.isNullOrEmpty()) {
            return
        }
        CommentUserPO().apply {
            name = "@" + userName
            user_id = userId
        }.let {
            // Clearing first leaves the creator as the only entry in this list.
            mentionedUsers.clear()
            addMentionUser(it)
        }

    }

    //加@操作
    fun addMentionUser(userPO: CommentUserPO) {
        // Duplicate detection relies on CommentUserPO equality, so a user that is already present
        // is neither re-added nor written into the text again.
        if (!mentionedUsers.contains(userPO)) {
            mentionedUsers.add(userPO)
            editView?.addMentionUser(userPO)
            val stringText = editView?.text?.toString()
            // A trailing "@" typed by the user is replaced by the name: with name "@Ann", "hi @"
            // becomes "hi @Ann ". Otherwise the name and a space are appended.
            if (stringText != null && stringText.endsWith("@")) {
                editView?.setText(stringText.substring(0, stringText.length - 1) + userPO.name + " ")
            } else {
                editView?.setText(stringText + userPO.name + " ")
            }
        }
    }

    private fun collectMentionUsers(): MutableList<CommentUserPO> {
        return mutableListOf<CommentUserPO>().apply {
            editView?.rangeList?.forEach {
                CommentUserPO().apply {
                    name = it.text
                    user_id = it.userId
                }.let {
                    add(it)
                }
            }
        }
    }


    /**
     * Each range start is shifted left by offset, and its length is kept. For example, range
     * 10..14 with offset 3 gives start 7 and length 4.
     */
    fun buildTextExtras(offset: Int): MutableList<TextExtra> {
        return mutableListOf<TextExtra>().apply {
            editView?.rangeList?.forEach {
                TextExtra().apply {
                    length = it.end - it.start
                    start = it.start - offset
                    user_id = it.userId
                }.let {
                    add(it)
                }
            }
        }
    }

    /**
     * Rebuilds the list from the edit view's current ranges, so it mirrors rangeList rather than
     * the history of addMentionUser calls. Without an edit view, the list ends up empty.
     */
    fun refreshMentionUsers() {
        mentionedUsers.clear()
        mentionedUsers.addAll(collectMentionUsers())
    }

    fun applyContentWithExtras(content: String, extras: MutableList<TextExtra>?, spannableColorString: String) {
        if (CollectionUtil.isEmpty(extras)) {
            textView?.text = content
        } else {
            SpannableString(content).apply {
                extras?.forEach {
                    // An extra is skipped when its start or end falls outside content or its
                    // length is zero, since setSpan rejects out-of-range bounds. For example, with
                    // content length 5, start 3 and length 4 give end 7, so that extra is dropped.
                    if (it.start < 0 || it.start > (content ?: "").length) {
                        return@forEach
                    }
                    val end = it.start + it.length
                    if (end < 0 || end > (content ?: "").length || end == it.start) {
                        return@forEach
                    }
                    this.setSpan(MentionSpan(it, content, this, spannableColorString), it.start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                }
            }.let { textView?.text = it }
            // ClickableSpan clicks reach onClick only through a movement method like this one, and
            // it is set only in the branch that may add spans.
            textView?.movementMethod = MentionMovementMethod()
        }
        textView?.isClickable = true
        textView?.isFocusable = true
    }

}
