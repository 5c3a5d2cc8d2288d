/*
 * Loads a post's comments into one flat adapter list of group headers, root comments, child
 * replies and expand rows, and handles delete, post, thumb-up, reply expansion and jump-to-comment
 * on that list. Callers own the list, and the methods change it in place. They report back through
 * a callback with a position and item count, so the caller can notify its adapter. Paging uses two
 * flags: one is set while a page request is in flight and the other once a short page arrives, and
 * checkLoadMore reads both. The cursor lastCommentId is advanced to the last root comment added
 * and sent with the next page request.
 */
package com.sl.whale.module.feed.comment.presenter

import android.os.Build
import android.support.annotation.RequiresApi
import com.alibaba.fastjson.JSON
import com.sl.whale.R
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ResponseCode
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.data.net.mtop.adapter.MTopException
import com.sl.whale.data.net.mtop.option.IMTopApiOption
import com.sl.whale.data.net.mtop.option.MTopApiOptionBuilder
import com.sl.whale.manager.WhaleNotificationManager
import com.sl.whale.module.feed.barrage.model.DeleteCommentResp
import com.sl.whale.module.feed.comment.ApiCommentService
import com.sl.whale.module.feed.comment.ApiCommentServiceVersion11
import com.sl.whale.module.feed.comment.model.AddCommentPO
import com.sl.whale.module.feed.comment.model.CommentResponse
import com.sl.whale.module.feed.comment.model.InputResult
import com.sl.whale.module.feed.comment.model.JumpCommentResp
import com.sl.whale.module.feed.comment.model.WhaleChildComment
import com.sl.whale.module.feed.comment.model.WhaleComment
import com.sl.whale.module.feed.comment.model.WhaleCommentGroup
import com.sl.whale.module.feed.comment.model.WhaleExpandComment
import com.sl.whale.module.feed.comment.model.WhaleRootComment
import com.sl.whale.module.feed.comment.model.WhaleVideoComment
import com.sl.whale.module.feed.comment.ui.ICommentView
import com.sl.whale.module.feed.list.event.WhaleAddCommentEvent
import com.sl.whale.module.feed.list.event.WhaleDeleteCommentEvent
import com.selvanix.music.common.service.business.mvp.PagingEntity
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.util.ToastUtil

open class CommentPresenter : BaseCommentPresenter() {

    /**
     * Written only through setLoading; loadPage sets it to true and buildPagingEntity clears it,
     * so checkLoadMore stays idle while a page request is running.
     */
    private var ended = false  //使用ended控制分页
    /**
     * Written only through setEnded; true after a page returns fewer than 20 hot plus new items,
     * which stops checkLoadMore.
     */
    private var endReached = false  //endReached 控制触底加载更多
    var pagingEnabled = true

    var hasHotList: Boolean = false

    /**
     * Built on first access, so the infoType read here is fixed from then on; a null infoType is
     * sent as an empty action_from.
     */
    val service: ApiCommentService by lazy {
        ApiServiceFactory.getInstance().createTopApi(ApiCommentService::class.java, MTopApiOptionBuilder.newBuilder().putCommonParam("action_from", infoType ?: "") as IMTopApiOption)
    }

    /**
     * Same construction with API version 1.1; in this class only addComment uses it.
     */
    val mApiCommentVersionVersion11: ApiCommentServiceVersion11 by lazy {
        ApiServiceFactory.getInstance().createTopApi(ApiCommentServiceVersion11::class.java, MTopApiOptionBuilder.newBuilder().putCommonParam("action_from", infoType
                ?: "").setApiVersion("1.1") as IMTopApiOption)
    }

    /**
     * The base class's loading state is stored in ended, not in a separate field.
     */
    override fun setLoading(loading: Boolean) {
        this.ended = loading
    }

    protected fun setEnded(end: Boolean) {
        this.endReached = end
    }

    /**
     * The comment's position is taken before any removal, because the list shrinks afterwards. A
     * null response is ignored silently, and a false result only shows the server message.
     */
    open fun deleteComment2(whaleComment: WhaleComment, adapterDataList: ArrayList<WhaleComment>, action: (position: Int, itemCount: Int) -> Unit) {
        RxApi.execute(this, service.deleteComment(whaleComment.mCommentId.toString()), object : RxSubscriber<BaseResp<DeleteCommentResp>>() {
            override fun success(resp: BaseResp<DeleteCommentResp>?) {
                if (resp == null) return
                if (resp.data?.result == true) {
                    //发送删除评论的event
                    EventCenter.getInstance().post(WhaleDeleteCommentEvent(whaleComment.mCommentId ?: 0, whaleComment.mUser?.user_id?.toString(), productId, productUserId))
                    var position = adapterDataList.indexOf(whaleComment)
                    whaleComment.mDeleted = true
                    if (whaleComment is WhaleRootComment) {
                        // deleteRootComment returns how many rows it removed. Each group callback
                        // gets the index of a removed header, or -1. A removed header moves the
                        // start position to that header and adds one row to the count. For
                        // example, a count of 3 and a hot header removed at index 4 gives the
                        // callback (4, 4).
                        var itemCount = deleteRootComment(whaleComment, adapterDataList)
                        removeHotGroup(adapterDataList, { hotGroupPosition ->
                            if (hotGroupPosition != -1) {
                                position = hotGroupPosition
                                itemCount++
                            }
                        })
                        removeNewGroup(adapterDataList, { newGroupPosition ->
                            if (newGroupPosition != -1) {
                                position = newGroupPosition
                                itemCount++
                            }
                        })
                        action.invoke(position, itemCount)

                    } else if (whaleComment is WhaleChildComment) {
                        // A child deletion keeps the child's own index as the start of the removed
                        // range.
                        val itemCount = deleteChildComment(whaleComment, adapterDataList)
                        action.invoke(position, itemCount)
                    }
                } else {
                    ToastUtil.showToast(resp.msg)
                }
            }
        })
    }

    open fun addComment(comment: WhaleComment?, inputResult: InputResult, adapterDataList: ArrayList<WhaleComment>, action: (position: Int, itemCount: Int) -> Unit) {
        // Set before the request is sent, so the reply target is recorded even if posting fails.
        this.selectedComment = comment
        val whaleComment = WhaleComment(productId, productUserId, inputResult)
        // With no comment to reply to, the parent id and parent user id go out as empty strings,
        // which posts a top-level comment.
        RxApi.execute(mApiCommentVersionVersion11.addComment(whaleComment.mProductId ?: "",
                whaleComment.mContent
                        ?: "", comment?.let { it.mCommentId.toString() } ?: "", comment?.let { it.mUser?.user_id.toString() } ?: "", JSON.toJSONString(whaleComment.textExtraList), fromPage, trackKey), object : WhaleRxSubscriber<BaseResp<AddCommentPO>?>() {
            @RequiresApi(Build.VERSION_CODES.O)
            override fun showInitState(commentPO: BaseResp<AddCommentPO>?) {
                super.showInitState(commentPO)
                commentPO?.data?.addCommentVO?.let {
                    //发表评论成功，发送新增评论事件
                    EventCenter.getInstance().post(WhaleAddCommentEvent(it.id, whaleComment.mProductId, whaleComment.mProductUserId))
                    // onCommentPosted returns the index where the new comment sits, or -1, in
                    // which case nothing is notified and no permission dialog appears.
                    val position = onCommentPosted(it, whaleComment.mProductId ?: "", adapterDataList)
                    if (position != -1) {
                        WhaleNotificationManager.instance.showNotificationPermissionDialog(1)
                        pendingSelect = true
                        // The count is 1 only when the position lies inside the list. For example,
                        // with 10 rows, position 3 gives 1 and position 10 gives 0.
                        action.invoke(position, if (adapterDataList.size - position > 0) 1 else 0)
                    }
                }
            }
        })
    }

    open fun thumbUpComment(whaleComment: WhaleComment, adapterDataList: ArrayList<WhaleComment>, action: (position: Int) -> Unit) {
        // The state is read before the request, and the server receives it as 1 when the comment
        // is already liked and 0 otherwise.
        var isFav = whaleComment.mIsFav ?: false
        // Video comments skip the tracking event; every other type logs the state from before the
        // click.
        if (whaleComment !is WhaleVideoComment) {
            UtTrackHelper.commitTrack("视频播放页_评论页", "点击评论点赞", hashMapOf(Pair("status", isFav)) )
        }
        RxApi.execute(this, service.thumbupComment(whaleComment.mCommentId, if (isFav) 1 else 0), object : WhaleRxSubscriber<BaseResp<Any>?>() {
            override fun showInitState(resp: BaseResp<Any>?) {
                super.showInitState(resp)
                // The row is looked up again after the response, because the list may have changed
                // meanwhile; a missing row yields -1.
                var position = adapterDataList.indexOf(whaleComment)
                action.invoke(position)
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                // Failure is reported as -1, the same value a vanished row gives on success.
                action.invoke(-1)
            }
        })
    }

    /**
     * Works only when the expand row's parent is a root comment; otherwise nothing is requested.
     * The expand row's mCommentId serves as the cursor and expandSize as the batch size.
     */
    open fun loadExpandedChildren(whaleExpandComment: WhaleExpandComment, adapterDataList: ArrayList<WhaleComment>, action: (position: Int, itemCount: Int) -> Unit) {
        (whaleExpandComment.mParent as? WhaleRootComment)?.let { rootComment ->
            RxApi.execute(this,
                    service.expandComment(whaleExpandComment.mProductId ?: "", whaleExpandComment.mCommentId ?: 0, rootComment.mCommentId.toString(), whaleExpandComment.expandSize), object : WhaleRxSubscriber<BaseResp<CommentResponse>?>() {
                override fun showInitState(whaleCommentBaseResp: BaseResp<CommentResponse>?) {
                    super.showInitState(whaleCommentBaseResp)
                    val children = ArrayList<WhaleComment>()
                    // Ends up as the last child in the response, even if that child was skipped as
                    // a duplicate; it becomes the next cursor.
                    var lastCommentId: WhaleChildComment? = null
                    whaleCommentBaseResp?.data?.list?.forEach {
                        lastCommentId = WhaleChildComment(rootComment.mProductId ?: "", rootComment.mProductUserId ?: "", it)
                        if (!adapterDataList.contains(lastCommentId)) {
                            children.add(lastCommentId!!)
                        }
                    }
                    // The child count is read before addChildComments, so new rows go directly
                    // after the replies already shown.
                    val position = adapterDataList.indexOf(rootComment) + rootComment.childComment.size
                    // The extra row covers the expand row itself, whose text changes below.
                    var dataSize = children.size + 1
                    adapterDataList.addAll(position, children)
                    rootComment.addChildComments(children)
                    // For example, with 15 replies and 2 shown, loading 10 gives 15 - 12 + 1 = 4.
                    // The row then shows "4" and fetches 10 more after the last child. At zero or
                    // less, it is marked expanded.
                    val num = rootComment.mReplyCount - rootComment.childComment.size + 1
                    if (num > 0) {
                        whaleExpandComment.mContent = num.toString()
                        whaleExpandComment.mCommentId = lastCommentId?.mCommentId ?: 0
                        whaleExpandComment.expandSize = 10
                    } else {
                        whaleExpandComment.mContent = "0"
                        whaleExpandComment.mIsExpand = true
                    }
                    action.invoke(position, dataSize)
                }
            })
        }
    }

    /**
     * Every page is requested with size 20 after the current lastCommentId cursor; ended stays
     * true until buildPagingEntity runs.
     */
    override fun loadPage(page: Int) {
        pageNumber = page
        ended = true
        executePagingRequest(service.loadComment(lastCommentId, productId, commentType, 20), object : BasePagingSubscriber<BaseResp<CommentResponse>?>() {
            override fun transformPagingEntity(t: Any?): PagingEntity<Any> {
                return buildPagingEntity(t as BaseResp<CommentResponse>?)
            }

            // Only the MTop no-network code shows the network error view; every other error is
            // dropped here.
            override fun unknownError(throwable: Throwable?) {
                (throwable as? MTopException)?.let {
                    if (it.retCode == "ANDROID_SYS_NO_NETWORK") {
                        bindView.showNetWorkError()
                    }
                }
            }

            private fun buildPagingEntity(data: BaseResp<CommentResponse>?): PagingEntity<Any> {
                setLoading(false)
                val dataList: ArrayList<Any> = ArrayList()
                //分页数据
                val totalPages: Int
                val listSize = data?.data?.list?.size ?: 0
                val hotListSize = data?.data?.hot?.size ?: 0
                // A full page reports unlimited pages, so paging goes on. A short one, say 15 new
                // plus 3 hot, sets totalPages to the current page and marks the end.
                if (listSize + hotListSize >= 20) {
                    setEnded(false)
                    totalPages = Int.MAX_VALUE
                } else {
                    totalPages = pageNumber
                    setEnded(true)
                }
                // Only the first page refreshes the title counts and the picked-user list and
                // builds the hot and new group headers.
                if (page == 1) {
                    if (bindView is ICommentView) {
                        val pickList = ArrayList<WhaleComment>()
                        data?.data?.pickUserVOs?.forEach {
                            pickList.add(WhaleComment(productId, productUserId, it))
                        }
                        (bindView as ICommentView).onRefreshTitle(data?.data?.commentCount ?: "0",
                                data?.data?.pickUserCount ?: "0",
                                pickList)
                    }
                    // Without hot comments, a NEW header is added only when there are newest
                    // comments to follow it.
                    if (data?.data?.hot == null || data.data?.hot?.isEmpty()!!) {
                        if (listSize > 0) {
                            var newGroup = WhaleCommentGroup(WhaleComment.CommentGroupType.NEW)
                            dataList.add(newGroup)
                        }
                    } else {
                        dataList.add(WhaleCommentGroup(WhaleComment.CommentGroupType.HOT))
                        // Hot rows are tagged HOT so later code can tell them apart from the same
                        // kinds of rows under NEW; rows already present are skipped.
                        flattenComments(data.data?.hot!!, dataList).forEach {
                            if (!dataList.contains(it)) {
                                (it as? WhaleComment)?.commentGroupType = WhaleComment.CommentGroupType.HOT
                                dataList.add(it)
                            }
                        }
                        if (listSize > 0) {
                            var newGroup = WhaleCommentGroup(WhaleComment.CommentGroupType.NEW)
                            dataList.add(newGroup)
                        }
                    }
                    // Runs after the headers and hot rows are built, so the jump target is applied
                    // to the first page's rows.
                    applyJumpComment(dataList)
                }
                //将最新评论转化成一层树状结构，直接显示
                data?.data?.list?.let {
                    // Rows already in this page's list are skipped. Each added root comment moves
                    // lastCommentId, so the next page starts after the last root shown.
                    flattenComments(it, dataList).forEach {
                        if (!dataList.contains(it)) {
                            dataList.add(it)
                            (it as? WhaleRootComment)?.let { rootComment ->
                                lastCommentId = rootComment.mCommentId ?: 0
                            }
                        }
                    }
                }
                return PagingEntity.create<Any>(dataList, totalPages)
            }
        })
    }

    /**
     * 跳转评论
     */
    override fun loadJumpPage(commentId: Long) {
        // Whatever the outcome, page 1 is loaded next. jumpCommentResp is stored only on success,
        // before loadPage reads it.
        RxApi.execute(this, service.jumpComment(commentId.toString()), object : WhaleRxSubscriber<BaseResp<JumpCommentResp>?>() {
            override fun showInitState(resp: BaseResp<JumpCommentResp>?) {
                super.showInitState(resp)
                jumpCommentResp = resp?.data
                // An anchor the server reports as deleted still triggers the page load, with only
                // a hint toast.
                if (resp?.data?.anchorComment?.deleted == 1) {
                    ToastUtil.showToast(R.string.whale_delete_comment_hint)
                }
                loadPage(1)
            }

            // The base handler is not called here; only a missing-comment code shows the hint.
            override fun onApiError(responseCode: ResponseCode, errorMessage: String) {
                if (responseCode == ResponseCode.COMMENT_IS_NOT_EXIST) {
                    ToastUtil.showToast(R.string.whale_delete_comment_hint)
                }
                loadPage(1)
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                loadPage(1)
            }
        })
    }

    /**
     * Loads more data if necessary when the user has scrolled down to the end of the list.
     *
     * @param itemCount    The item count of table view.
     * @param lastVisibleIndex The last visible index.
     */
    fun checkLoadMore(itemCount: Int, lastVisibleIndex: Int) {
        // Loads more once fewer than 15 rows remain below the last visible one. For example, 40
        // rows with index 30 visible leaves 10 and triggers a load, unless a request is running or
        // the end was reached.
        if (!ended && !endReached && (itemCount - lastVisibleIndex < 15)) {
            loadNextPage()
        }
    }
}
