package com.sl.whale.module.feed.comment.ui

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.common.view.dialog.DialogItemData
import com.sl.whale.common.view.dialog.ItemListDialog
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel
import com.sl.whale.module.feed.comment.model.WhaleComment
import com.sl.whale.module.feed.comment.model.WhaleVideoComment
import com.sl.whale.module.feed.comment.presenter.WhaleCommentListPresenter
import com.sl.whale.module.feed.comment.track.CommentTracker
import com.sl.whale.module.feed.comment.viewholder.CommentViewHolder
import com.sl.whale.module.feed.comment.viewholder.ExpandCommentViewHolder
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.common.service.uiframework.PagingRecyclerAdapter
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.ToastUtil
import kotlin.jvm.internal.Ref

/**
 * One page of the comment sheet (CommentPagerAdapter): type "1" lists text comments, type "2"
 * (VoiceCommentListFragment) voice comments. The page loads through WhaleCommentListPresenter from
 * the arguments of CommentBottomSheetDialogFragment, and posts, likes, replies, deletes and reports
 * comments from its rows and its input bar.
 */
open class CommentListFragment : BaseCommentListFragment(), IWhalePageNameHolder {

    companion object {
        /** Argument: which list this page shows, "1" text or "2" voice. */
        const val COMMENT_TYPE = "COMMENT_TYPE"

        /** Most characters one comment may have. */
        const val COMMENT_MAX_LENGTH = 150

        fun getTypeKey(): String = COMMENT_TYPE
    }

    @get:JvmName("presenterValue")
    val mWhaleCommentListPresenter = WhaleCommentListPresenter()

    fun getMWhaleCommentListPresenter(): WhaleCommentListPresenter = mWhaleCommentListPresenter

    /** The rows shown: the paging helper's adapter, which the presenter's pages are put into. */
    val mPagedListAdapter: PagingRecyclerAdapter
        get() = pageHelper.recyclerAdapter

    /** The activity's barrage model, so a posted or deleted comment shows on the video too. */
    @get:JvmName("barrageViewModelValue")
    var mBarrageViewModel: BarrageViewModel? = null

    fun getMBarrageViewModel(): BarrageViewModel? = mBarrageViewModel

    @get:JvmName("trackParamsValue")
    var mTrackParams: HashMap<String, Any>? = null

    fun getMTrackParams(): HashMap<String, Any>? = mTrackParams

    var mInputDialog: InputDialog? = null
    var mEditView: TextView? = null
    var mStateLayout: StateLayout? = null
    var mDivider: View? = null
    var mSendLayout: View? = null

    val mPageName: String
        get() = getPageName().first

    /** Tracks the page's exposure once per page. */
    val mCommentUserTrack = CommentTracker()
    var isFirstImpressTrack = false

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.whale_fragment_comment_list, container, false)
    }

    override fun onContentViewCreated(view: View?) {
        mStateLayout = view?.findViewById(R.id.whale_comment_state_layout)
        mEditView = view?.findViewById(R.id.whale_comment_edit)
        mDivider = view?.findViewById(R.id.whale_comment_divider)
        mSendLayout = view?.findViewById(R.id.whale_comment_send_layout)
        mEditView?.setOnClickListener { showInputDialog(null) }
        activity?.let {
            mBarrageViewModel = ViewModelProviders.of(it).get(BarrageViewModel::class.java)
        }
        mPagedListAdapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            override fun onCreate(viewHolder: ILegoViewHolder) {
                initLegoViewHolderListener(viewHolder)
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            mWhaleCommentListPresenter.parseArguments(it)
            mWhaleCommentListPresenter.setPickType(it.getInt(CommentBottomSheetDialogFragment.SOURCE_TYPE, 0))
            @Suppress("UNCHECKED_CAST")
            mTrackParams = it.getSerializable(CommentBottomSheetDialogFragment.propertiesKey()) as? HashMap<String, Any>
        }
        mWhaleCommentListPresenter.bindView(this)
        mWhaleCommentListPresenter.loadFirstPage()
    }

    /** Gives each new row the listeners of this page. */
    open fun initLegoViewHolderListener(viewHolder: ILegoViewHolder) {
        if (viewHolder is ExpandCommentViewHolder) {
            viewHolder.mIExpandCommentListener = ExpandCommentListener(this)
        } else if (viewHolder is CommentViewHolder) {
            viewHolder.mIBaseCommentClickListener = CommentClickListener(this)
        }
    }

    override fun setData(data: List<Any?>?) {
        replaceData(data?.filterNotNull()?.toMutableList())
        data?.forEach { (it as? WhaleComment)?.let { comment -> onInitData(comment) } }
    }

    /** Called for every comment of a loaded page. */
    open fun onInitData(comment: WhaleComment) {
    }

    override fun onRefreshTitle(totalCount: String, pickCount: String, pickUsers: List<WhaleComment>?) {
    }

    override fun onResume() {
        super.onResume()
        if (!isFirstImpressTrack) {
            onVisibleToUser()
            isFirstImpressTrack = true
        }
    }

    /** Tracks the page's exposure; the first time the page shows. */
    open fun onVisibleToUser() {
        mCommentUserTrack.trackEvent(mPageName, "页面曝光", mTrackParams)
    }

    override fun onStart() {
        super.onStart()
        // Only pages with event handlers (the voice page) can subscribe; the bus refuses others.
        runCatching { EventCenter2.getInstance().register(this) }
    }

    override fun onStop() {
        runCatching { EventCenter2.getInstance().unregister(this) }
        super.onStop()
    }

    override fun onDestroy() {
        mWhaleCommentListPresenter.unbindView()
        super.onDestroy()
    }

    override fun getPageName(): Pair<String, String> = PageNameRegistry2.NodeB.WHALE_FEED_COMMENT

    /**
     * Opens the input: a reply to whaleComment, or a new comment when it is null. What is typed is
     * posted by InputFinishListener.
     */
    fun showInputDialog(whaleComment: WhaleComment?) {
        val ctx = activity ?: return
        val hint = if (whaleComment == null) "" else "回复 " + (whaleComment.mUser?.name ?: "")
        val type = if (whaleComment == null) InputDialog.defaultInputType else InputDialog.replyInputType
        mWhaleCommentListPresenter.setReplyComment(whaleComment)
        val dialog = InputDialog(ctx, R.style.inputdialog, hint, COMMENT_MAX_LENGTH, type, null, mEditView?.text?.toString() ?: "")
        dialog.inputDialogListener = InputFinishListener(this, whaleComment)
        mInputDialog = dialog
        dialog.show()
    }

    /** Opens the comment writer's home page. */
    fun processClickUser(comment: WhaleComment) {
        val userId = comment.mUser?.user_id ?: return
        UtTrackHelper.commitTrack(mPageName, "点击头像", getRecommendProperties(comment))
        Navigator.from("expectopatronum://userDetailPage").withParam("targetId", userId).navigate()
    }

    /** Toggles the like of the row at once; the server call follows in CommentClickListener. */
    fun updateFav(comment: WhaleComment, list: ArrayList<WhaleComment>, withNotifyBarrage: Boolean = true) {
        mWhaleCommentListPresenter.toggleFavorite(comment, list) { index ->
            if (index != -1) {
                safetyRefreshItem(index)
                updateFavSuccess(comment, withNotifyBarrage)
            }
        }
    }

    /** After a like changed: keeps the barrage of the comment in step. */
    open fun updateFavSuccess(whaleComment: WhaleComment, withNotifyBarrage: Boolean) {
        if (withNotifyBarrage) {
            mBarrageViewModel?.updatePraiseState(whaleComment.mCommentId ?: 0L, whaleComment.mIsFav ?: false)
        }
    }

    /** Report (and, for the work's author, delete) menu of another user's comment. */
    fun reportComment(comment: WhaleComment, withDelete: Boolean) {
        val ctx = activity ?: return
        val reportId = 1
        val deleteId = Ref.IntRef().apply { element = -1 }
        val items = arrayListOf(DialogItemData(reportId, ResourceUtils.getString2(R.string.whale_user_menu_report)))
        if (withDelete) {
            deleteId.element = 4
            items.add(DialogItemData(deleteId.element, ResourceUtils.getString2(R.string.delete)))
        }
        val dialog = ItemListDialog(ctx, items, DialogItemData(3, ResourceUtils.getString2(R.string.whale_cancel)))
        dialog.itemClickListener = ReportCommentAction(this, reportId, comment, deleteId, dialog)
        dialog.show()
    }

    /** Asks before deleting one's own comment; deleted and split-barrage comments can't be deleted. */
    fun showDeleteCommentDialog(comment: WhaleComment, list: ArrayList<WhaleComment>) {
        val ctx = activity ?: return
        if (comment.mDeleted == true || (comment as? WhaleVideoComment)?.isSeparateBarrage() == true) {
            return
        }
        CommonDialog.Builder(ctx)
                .setTitle(ResourceUtils.getString2(R.string.whale_delete_comment_confirm))
                .setOkButton(ResourceUtils.getString2(R.string.delete), View.OnClickListener {
                    onConfirmDeleteComment(comment)
                    deleteComment(comment, list)
                })
                .setCancelButton(ResourceUtils.getString2(R.string.whale_cancel), NoOpClickListener)
                .build().show()
    }

    /** Called when the user confirmed a delete, before it is sent. */
    open fun onConfirmDeleteComment(bean: WhaleComment) {
    }

    /** Deletes on the server, then removes the rows (or marks the comment deleted when it has replies). */
    fun deleteComment(bean: WhaleComment, list: ArrayList<WhaleComment>) {
        mWhaleCommentListPresenter.deleteComment(bean, list) { index, count ->
            if (count == 0) {
                safetyRefreshItem(index)
            } else {
                safetyRemoveRange(index, count)
            }
            ToastUtil.showToast(R.string.whale_delete_success)
            if (mPagedListAdapter.getDataList().isEmpty()) {
                mStateLayout?.changeState(StateLayout.State.Empty)
            }
            mBarrageViewModel?.removeFromDataSource(bean.mCommentId ?: 0L)
        }
    }

    fun safetyRemoveRange(index: Int, length: Int) {
        if (index < 0 || index + length < 0) {
            mPagedListAdapter.notifyDataSetChanged()
            return
        }
        mPagedListAdapter.notifyItemRangeRemoved(index, length)
    }

    fun safetyRangeInserted(index: Int, length: Int) {
        if (index < 0 || index + length < 0 || index + length >= mPagedListAdapter.itemCount) {
            mPagedListAdapter.notifyDataSetChanged()
            return
        }
        mPagedListAdapter.notifyItemRangeInserted(index, length)
    }

    fun safetyRefreshItem(comment: WhaleComment) {
        val index = mPagedListAdapter.getDataList().indexOf(comment)
        if (index != -1) {
            safetyRefreshItem(index)
        }
    }

    fun safetyRefreshItem(index: Int) {
        if (index < 0 || index >= mPagedListAdapter.itemCount) {
            mPagedListAdapter.notifyDataSetChanged()
            return
        }
        mPagedListAdapter.notifyItemChanged(index)
    }

    fun getRecommendProperties(comment: WhaleComment): HashMap<String, Any> {
        val map = hashMapOf<String, Any>()
        mTrackParams?.let { map.putAll(it) }
        map["comment_id"] = comment.mCommentId ?: 0L
        val writer = comment.mUser?.user_id?.toString()
        map["is_comment_self"] = writer == comment.mProductUserId || writer == UserManager.instance.getUserId()
        return map
    }

    fun getVideoRecommendProperties(comment: WhaleVideoComment): HashMap<String, Any> {
        val map = getRecommendProperties(comment)
        map["voice_play_duration"] = comment.trackPlayTime
        map["voice_duration"] = comment.mVoiceContent.voiceDuration / 1000
        return map
    }
}
