/*
 * Holds the state and list-editing logic shared by the comment list presenters. It reads launch
 * arguments from a Bundle and turns server CommentPO records into a flat adapter list, where each
 * root comment is followed by its replies and an optional expand row. It then edits that list in
 * place for jump targets, likes, new posts, collapses, deletes and empty group headers. Subclasses
 * supply loadPage and loadJumpPage, and load picks between them using jumpMode, so parseArguments
 * must run before the first load. Most helpers report the changed adapter position through a
 * return value or callback, so the view can refresh just that range.
 */
package com.sl.whale.module.feed.comment.presenter

import android.os.Bundle
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.ShareUtil
import com.sl.whale.module.feed.comment.event.CommentActionEvent
import com.sl.whale.module.feed.comment.model.CommentPO
import com.sl.whale.module.feed.comment.model.JumpCommentResp
import com.sl.whale.module.feed.comment.model.VoiceContent
import com.sl.whale.module.feed.comment.model.WhaleChildComment
import com.sl.whale.module.feed.comment.model.WhaleComment
import com.sl.whale.module.feed.comment.model.WhaleCommentGroup
import com.sl.whale.module.feed.comment.model.WhaleExpandComment
import com.sl.whale.module.feed.comment.model.WhaleRootComment
import com.sl.whale.module.feed.comment.model.WhaleVideoComment
import com.sl.whale.module.feed.comment.ui.CommentBottomSheetDialogFragment
import com.sl.whale.module.feed.comment.ui.CommentListFragment
import com.sl.whale.module.feed.comment.ui.ICommentView
import com.selvanix.music.common.service.business.mvp.PagingPresenter
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.eventcenter.IEvent
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ToastUtil

abstract class BaseCommentPresenter : PagingPresenter<Any, ICommentView>() {

    //区分图文视频评论0,图文评论1 视频评论
    var commentType = "0"
        /**
         * Only parseArguments writes this; it stays "0" when the bundle carries no comment type.
         */
        private set
    
    //帖子ID
    var productId = ""

    //帖子作者ID
    var productUserId = ""

    protected var pageNumber: Int = 0

    //下次查询的起始id
    protected var lastCommentId: Long = 0

    //记录点击评论的位置
    val selectedIndex: Int = -1

    /**
     * Read by applyJumpComment and set back to null there, so one jump response is applied to at
     * most one page of data.
     */
    protected var jumpCommentResp: JumpCommentResp? = null

    var videoComment: WhaleVideoComment? = null

    //点击的评论
    var selectedComment: WhaleComment? = null

    var pendingSelect = false

    var authorOnly = false
        private set

    var infoType: String? = ""
        private set

    var fromPage = ""

    var trackKey = ""

    /**
     * True only when parseArguments read a positive target comment id; it makes the first page
     * load through loadJumpPage instead of loadPage.
     */
    private var jumpMode = false

    /**
     * Stays 0 unless the opening tab matches this list's comment type.
     */
    private var jumpCommentId: Long = 0

    /**
     * applyJumpComment compares this with 2006 to decide whether to show the pick-cancelled toast.
     */
    private var sourceType: Int? = null

    abstract fun loadPage(page: Int)

    abstract fun loadJumpPage(commentId: Long)

    /**
     * Maps the tab index to the comment type it shows: index "0" matches commentType "1" and index
     * "1" matches "2". Any other pair gives false, e.g. index "0" with commentType "0".
     */
    fun matchesIndexType(currentIndex: String) = when (currentIndex) {
        "0" -> commentType == "1"
        "1" -> commentType == "2"
        else -> false
    }

    fun parseArguments(bundle: Bundle) {
        productId = bundle.getString(CommentBottomSheetDialogFragment.PRODUCT_ID, "")
        val currentIndex = bundle.getString(CommentBottomSheetDialogFragment.INITIAL_INDEX, "0")
        commentType = bundle.getString(CommentListFragment.COMMENT_TYPE, "0")
        authorOnly = bundle.getBoolean(CommentBottomSheetDialogFragment.AUTHOR_ONLY, false)
        productUserId = bundle.getString(CommentBottomSheetDialogFragment.PRODUCT_USER_ID, "")
        // The target comment id is only taken when this list shows the tab the dialog opened on,
        // so the other tab never enters jump mode.
        if (matchesIndexType(currentIndex)) {
            jumpCommentId = bundle.getLong(CommentBottomSheetDialogFragment.TARGET_COMMENT_ID, 0)
        }
        sourceType = bundle.getInt(CommentBottomSheetDialogFragment.SOURCE_TYPE, 0)
        infoType = bundle.getString("info_type", "")
        jumpMode = jumpCommentId > 0
    }

    /**
     * Returns only the new rows, in order root then its replies, without touching dataList; the
     * caller appends them.
     */
    fun flattenComments(commentPOs: List<CommentPO>, dataList: MutableList<Any>): List<Any> {
        val topList = mutableListOf<Any>()
        val commentList = mutableListOf<WhaleComment>()
        commentPOs.forEach { commentPO ->
            val rootComment = commentPO.toRootComment()
            // Skips a root already met in this batch or already in dataList, judged by equals, so
            // a comment that appears on two pages is not shown twice.
            if (!commentList.contains(rootComment) && !dataList.contains(rootComment))
                commentList.add(rootComment)
        }
        commentList.forEach {
            if (it is WhaleRootComment && !topList.contains(it)) {
                topList.add(it)
                topList.addAll(it.childComment)
            }
        }
        return topList
    }

    /**
     * A record with type 1 becomes a WhaleVideoComment, any other becomes a plain root. Every
     * embedded reply is attached as a child in server order.
     */
    protected fun CommentPO.toRootComment(): WhaleRootComment {
        val whaleComment = if (type == 1) WhaleVideoComment(productId, productUserId, this)
        else WhaleRootComment(productId, productUserId, this)
        var childComment: WhaleChildComment? = null
        replyComments.forEach {
            val child = WhaleChildComment(productId, productUserId, it)
            childComment = child
            whaleComment.addChildComment(child)
        }

        // Adds an expand row for replies not sent inline, e.g. replyCount 5 with 2 embedded
        // replies gives an expand row for 3. It carries the last embedded reply's id, or 0 when
        // none came.
        val remain = replyCount - whaleComment.childComment.size
        if (remain > 0) {
            val lastChildId = childComment?.mCommentId ?: 0
            val expandComment = WhaleExpandComment(productId, lastChildId, remain)
            whaleComment.addChildComment(expandComment)
        }

        return whaleComment
    }

    /**
     * Does nothing, and leaves jumpCommentResp set, when dataList is not an ArrayList.
     */
    protected fun applyJumpComment(dataList: MutableList<Any>) {
        (dataList as? ArrayList<WhaleComment>)?.let { list ->
            jumpCommentResp?.let {
                val rootComment = it.rootComment
                val targetComment = it.anchorComment
                //只展示了根评论,不需要插入root
                if (targetComment != null && (rootComment == null || rootComment.id <= 0)) {
                    val anchor = targetComment.toRootComment()
                    anchor.isSelect = true
                    // For source type 2006, a video anchor whose pickType is present but not 1
                    // also shows a toast.
                    if (sourceType == 2006) {
                        val isPick = (anchor as? WhaleVideoComment)?.barrageInfo?.pickType
                        if (isPick != null && isPick != 1) {
                            ToastUtil.showToast(ResourceUtils.getString2(R.string.whale_comment_cancel_pick))
                        }
                    }
                    selectOrInsert(anchor, list)
                //根评论和根评论的子评论都展示,插入新的对象到root中
                }
                // Target is a reply: build a fresh root holding only the selected reply plus an
                // expand row for the rest, e.g. mReplyCount 4 gives an expand row for 3.
                if (targetComment != null && rootComment != null && rootComment.id > 0) {
                    val root = if (rootComment.type == 1) WhaleVideoComment(productId, productUserId, rootComment)
                    else WhaleRootComment(productId, productUserId, rootComment)
                    val anchor = WhaleChildComment(productId, productUserId, targetComment)
                    anchor.isSelect = true
                    root.childComment.clear()
                    root.addChildComment(anchor)
                    if (root.mReplyCount > 1) {
                        val expandComment = WhaleExpandComment(productId, 0, root.mReplyCount - 1)
                        root.addChildComment(expandComment)
                    }
                    // If an equal root is already listed, only its children are swapped for the
                    // anchor and expand row; otherwise the new root and its children are appended.
                    val index = list.indexOf(root)
                    if (index != -1) {
                        (list[index] as? WhaleRootComment)?.let { oldRoot ->
                            replaceChildren(list, oldRoot, root)
                        }
                    } else {
                        dataList.add(root)
                        dataList.addAll(root.childComment)
                    }
                }
            }
            jumpCommentResp = null
        }
    }

    /**
     * Used for root anchors: an existing equal row is just flagged, so it is not duplicated.
     */
    private fun selectOrInsert(comment: WhaleRootComment, list: ArrayList<WhaleComment>) {
        val index = list.indexOf(comment)
        if (index != -1) {
            list[index].isSelect = true
        } else {
            list.add(comment)
            list.addAll(comment.childComment)
        }
    }

    /**
     * Returns the first row flagged isSelect, or -1 for a null list or when nothing is selected.
     */
    fun findSelectedIndex(list: ArrayList<WhaleComment>?): Int {
        list?.forEachIndexed { index, bean ->
            if (bean.isSelect)
                return index
        }
        return -1
    }

    /**
     * For a selected reply this returns the row right before it; for a root, or when nothing is
     * selected, it is the same as findSelectedIndex.
     */
    fun findSelectedParentIndex(list: ArrayList<WhaleComment>?): Int {
        val index = findSelectedIndex(list)
        //如果是根评论,直接返回
        return if (index != -1 && (list?.get(index) is WhaleChildComment) && index - 1 >= 0) index - 1
        else index
    }

    /**
     * Removes source's current replies from dataList, gives source target's replies, and inserts
     * them right after source. The source index is read first, and because replies follow their
     * root, removing them does not shift it.
     */
    protected fun replaceChildren(
        dataList: ArrayList<WhaleComment>,
        source: WhaleRootComment,
        target: WhaleRootComment
    ) {
        //从第一条子评论替换到全部
        val index = dataList.indexOf(source)
        if (index != -1) {
            dataList.removeAll(source.childComment)
            source.childComment.clear()
            source.addChildComments(target.childComment)
            dataList.addAll(index + 1, source.childComment)
        }
    }

    /**
     * Page 1 resets the id cursor and is the only page that can take the jump path; later pages
     * always use loadPage.
     */
    override fun load(sForceRefresh: Boolean, page: Int) {
        if (page == 1) {
            lastCommentId = 0
            if (jumpMode) {
                loadJumpPage(jumpCommentId)
            } else {
                loadPage(page)
            }
        } else {
            loadPage(page)
        }
    }

    /**
     * Flips the like state and moves the count by one, treating a null count as 0. The callback
     * always runs, receiving -1 when the comment is not in the list.
     */
    fun toggleFavorite(whaleComment: WhaleComment, adapterDataList: ArrayList<WhaleComment>,action: (Int) -> Unit) {
        val index = adapterDataList.indexOf(whaleComment)
        if (index != -1) {
            val favCount = whaleComment.mFavCount?.toLong() ?: 0
            if (whaleComment.mIsFav == true) {
                whaleComment.mFavCount = "${favCount - 1}"
                whaleComment.mIsFav = false
            } else {
                whaleComment.mFavCount = "${favCount + 1}"
                whaleComment.mIsFav = true
            }
        }
        action(index)
    }

    /**
     * A post with repliedCommentId 0 becomes a new root at position 0, and 0 is returned.
     * Otherwise the last row with a matching id is taken as the replied comment.
     */
    protected fun insertNewComment(commentPO: CommentPO, adapterDataList: ArrayList<WhaleComment>): Int = if (commentPO.repliedCommentId == 0L) {
        adapterDataList.add(0, WhaleRootComment(productId, productUserId, commentPO))
        0
    } else {
        val childComment = WhaleChildComment(productId, productUserId, commentPO)
        var repliedComment: WhaleComment? = null
        adapterDataList.forEach {
            if (it.mCommentId == commentPO.repliedCommentId) {
                repliedComment = it
            }
        }
        repliedComment?.let { repliedComment ->
            val repliedCommentIndex = adapterDataList.indexOf(repliedComment)
            // Replying to a root adds the reply as its first child and places it right below the
            // root row.
            if (repliedComment is WhaleRootComment) {
                repliedComment.mReplyCount += 1
                (adapterDataList[repliedCommentIndex] as? WhaleRootComment)?.addChildComment(0, childComment)
                adapterDataList.add(repliedCommentIndex + 1, childComment)
            }
            (repliedComment.mParent as? WhaleRootComment)?.let {
                it.mReplyCount += 1
                it.addChildComment(0, childComment)
                adapterDataList.add(adapterDataList.indexOf(it) + 1, childComment)
            }
            adapterDataList.indexOf(childComment)
        } ?: -1
    }

    /**
     * Shows a toast, posts an add event, inserts the row and clears selectedComment. Any exception
     * along the way is printed and gives -1.
     */
    fun onCommentPosted(commentPO: CommentPO, id: String,adapterDataList: ArrayList<WhaleComment>):Int = try {
        ToastUtil.showToast(R.string.whale_add_comment_success)
        val event: IEvent = CommentActionEvent(
            id,
            CommentActionEvent.getAddAction()
        )
        EventCenter2.getInstance().post(event)
        insertNewComment(commentPO, adapterDataList).also {
            selectedComment = null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        -1
    }

    /**
     * With at most two children (one reply plus this expand row) only the expand row is dropped,
     * and the callback gets the root's index and the remaining child count.
     */
    fun collapseReplies(whaleExpandComment: WhaleExpandComment, adapterDataList: ArrayList<WhaleComment>,action: (Int,Int) -> Unit) {
        (whaleExpandComment.mParent as? WhaleRootComment)?.let { parent ->
            val groupIndex = adapterDataList.indexOf(parent)
            if (parent.childComment.size <= 2) {
                parent.childComment.remove(whaleExpandComment)
                adapterDataList.remove(whaleExpandComment)
                action(groupIndex, parent.childComment.size)
            } else {
                // Otherwise every reply after the first is removed and the expand row is reset to
                // a collapsed state with its hidden count. For example, mReplyCount 10 leaves
                // first reply plus expand row, so the content becomes "9". The callback gets the
                // position after the root's first reply and the number of rows removed.
                val removed = mutableListOf<WhaleComment>()
                parent.childComment.forEachIndexed { index, whaleComment ->
                    if (index > 0 && whaleComment is WhaleChildComment)
                        removed.add(whaleComment)
                }
                parent.childComment.removeAll(removed)
                adapterDataList.removeAll(removed)
                whaleExpandComment.mCommentId = 0
                whaleExpandComment.mContent =
                    "${parent.mReplyCount - parent.childComment.size + 1}"
                whaleExpandComment.expandSize = 3
                whaleExpandComment.mIsExpand = false
                action(groupIndex + 2, removed.size)
            }
        }
    }

    /**
     * A root with children keeps its row, with the content replaced by the deleted placeholder and
     * any voice content cleared, and returns 0. A root without children posts a delete event with
     * its own product id, is removed, and returns 1.
     */
    protected fun deleteRootComment(bean: WhaleRootComment, adapterDataList: ArrayList<WhaleComment>): Int {
        return if (bean.childComment.size > 0) {
            if (bean is WhaleVideoComment) {
                bean.mVoiceContent = VoiceContent()
            }
            bean.mContent = ContextUtil.getContext().getString(R.string.whale_delete_comment_content)
            0
        } else {
            val evt: IEvent = CommentActionEvent(
                bean.mProductId ?: "",
                CommentActionEvent.getDeleteAction()
            )
            EventCenter2.getInstance().post(evt)
            adapterDataList.remove(bean)
            1
        }
    }

    /**
     * A reply that has its own replies keeps its row with placeholder text and returns 0.
     * Otherwise it is removed and the parent's child count, reply count and child list are
     * reduced, and 1 is returned.
     */
    protected fun deleteChildComment(bean: WhaleChildComment, adapterDataList: ArrayList<WhaleComment>): Int {
        return if (ShareUtil.parseIntOrZero(bean.mChildCommentCount) > 0) {
            bean.mContent = ContextUtil.getContext().getString(R.string.whale_delete_comment_content)
            0
        } else {
            val evt: IEvent = CommentActionEvent(
                productId,
                CommentActionEvent.getDeleteAction()
            )
            EventCenter2.getInstance().post(evt)
            adapterDataList.remove(bean)
            (bean.mParent as? WhaleRootComment)?.let {
                it.mChildCommentCount = "${ShareUtil.parseIntOrZero(it.mChildCommentCount) - 1}"
                it.mReplyCount -= 1
                it.childComment.remove(bean)
            }
            1
        }
    }

    /**
     * The hot header is dropped when it has no rows under it, meaning the new header follows it
     * directly or it is the last row. With no hot header but a new header at 0, the first test
     * passes with hotIndex -1, nothing is removed and the callback gets -1.
     */
    protected fun removeHotGroup(adapterDataList: ArrayList<WhaleComment>, action: (Int) -> Unit) {
        val hotIndex = findGroupIndex(adapterDataList, WhaleComment.CommentGroupType.HOT)
        val newIndex = findGroupIndex(adapterDataList, WhaleComment.CommentGroupType.NEW)
        //当newIndex-hotIndex差值为1或hotIndex在数据最后一个时,删除分组
        if (newIndex - hotIndex == 1 || hotIndex == adapterDataList.size - 1) {
            if (hotIndex >= 0) adapterDataList.removeAt(hotIndex)
            action(hotIndex)
        } else {
            action(-1)
        }
    }

    /**
     * The new header is dropped only when it is the last row; otherwise the callback gets -1.
     */
    protected fun removeNewGroup(adapterDataList: ArrayList<WhaleComment>, action: (Int) -> Unit) {
        val newIndex = findGroupIndex(adapterDataList, WhaleComment.CommentGroupType.NEW)
        //当newIndex在数据最后一个时,删除分组
        if (newIndex != -1 && newIndex == adapterDataList.size - 1) {
            adapterDataList.removeAt(newIndex)
            action(newIndex)
        } else {
            action(-1)
        }
    }

    /**
     * Returns the index of the first header row of the given type, or -1 when there is none.
     */
    private fun findGroupIndex(list: ArrayList<WhaleComment>, type: WhaleComment.CommentGroupType): Int {
        if (list.size == 0) {
            return -1
        } else {
            for (i in 0 until list.size) {
                if ((list[i] as? WhaleCommentGroup)?.commentGroupType == type) {
                    return i
                }
            }
            return -1
        }
    }

    companion object
}
