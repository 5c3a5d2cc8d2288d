package com.sl.whale.module.feed.comment.presenter

import com.sl.whale.module.feed.comment.model.InputResult
import com.sl.whale.module.feed.comment.model.WhaleComment
import com.sl.whale.module.feed.comment.model.WhaleExpandComment

/**
 * The presenter of one comment page (text or voice): pages comments through CommentPresenter and
 * names the page's actions the way the comment list and its click listeners call them.
 */
open class WhaleCommentListPresenter : CommentPresenter() {

    /** The message type the page was opened with (e.g. a voice-comment pick), 0 when none. */
    private var mPickType = 0

    /** The comment a reply goes to; null while the input writes a new root comment. */
    private var mReplyComment: WhaleComment? = null

    fun getPickType(): Int = mPickType

    fun setPickType(pickType: Int) {
        mPickType = pickType
    }

    /** The work's author: only their comments get the author mark and may pick barrages. */
    fun getAuthorId(): String = productUserId

    fun setReplyComment(comment: WhaleComment?) {
        mReplyComment = comment
        selectedComment = comment
    }

    fun getReplyComment(): WhaleComment? = mReplyComment

    /** Sends the like state to the server; action gets the row index, or -1 when the call failed. */
    fun favComment(comment: WhaleComment, list: ArrayList<WhaleComment>, action: (Int) -> Unit) {
        thumbUpComment(comment, list, action)
    }

    /** Loads the next replies under the expand row; action gets the inserted range. */
    fun expandReplies(expandComment: WhaleExpandComment, list: ArrayList<WhaleComment>, action: (Int, Int) -> Unit) {
        loadExpandedChildren(expandComment, list, action)
    }

    /**
     * Posts the typed text as a reply to comment (or as a new root comment when null); on success
     * action gets the new row's index and the number of rows added.
     */
    fun submitComment(comment: WhaleComment?, result: InputResult, list: ArrayList<WhaleComment>, action: (Int, Int) -> Unit) {
        addComment(comment ?: mReplyComment, result, list, action)
    }

    /** Deletes the comment on the server and from the list; action gets the removed range. */
    fun deleteComment(comment: WhaleComment, list: ArrayList<WhaleComment>, action: (Int, Int) -> Unit) {
        deleteComment2(comment, list, action)
    }
}
