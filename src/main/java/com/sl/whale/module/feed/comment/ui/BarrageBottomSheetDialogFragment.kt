/*
 * Shows a bottom sheet listing the picked voice comments of one product. PickListPresenter loads
 * the pages into a LegoAdapter, and a nested callback handles each row's play, avatar and praise
 * clicks. The barrage and voice-barrage view models come from the activity, so playing a comment
 * here changes barrage state that other screens of that activity also see. The comment-play view
 * model is null until initObserver runs, so onViewInit calls it before the presenter loads and
 * before it observes updateLiveData. On destroy the sheet may post an EmptyEvent, and it stops any
 * comment that is still playing.
 */
package com.sl.whale.module.feed.comment.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.ShareUtil
import com.sl.whale.common.view.WhalePullToRefreshRecyclerView
import com.sl.whale.common.view.recyclerview.SafeLinearLayoutManager
import com.sl.whale.module.feed.barrage.model.BarrageState
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel
import com.sl.whale.module.feed.barrage.viewmodel.VoiceBarrageViewModel
import com.sl.whale.module.feed.comment.event.EmptyEvent
import com.sl.whale.module.feed.comment.event.FavoriteEvent
import com.sl.whale.module.feed.comment.model.WhaleComment
import com.sl.whale.module.feed.comment.model.WhalePickVoiceComment
import com.sl.whale.module.feed.comment.presenter.PickListPresenter
import com.sl.whale.module.feed.comment.track.CommentTrackHelper
import com.sl.whale.module.feed.comment.viewholder.PickVideoCommentViewHolder
import com.sl.whale.module.feed.comment.viewmodel.WhaleCommentPlayViewModel
import com.sl.whale.module.home.main.ui.WhaleHomeActivity
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.common.service.business.mvp.IPageDataLoadingView
import com.selvanix.music.common.service.business.mvp.PagingPresenter
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uibase.mvp.IView
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import com.selvanix.music.uikit.statelayout.StateLayout

class BarrageBottomSheetDialogFragment : BaseCommentListBottomSheetDialogFragment(), ICommentView {
    private var mPullToRefreshRecyclerView: WhalePullToRefreshRecyclerView? = null
    private var mCloseImage: ImageView? = null
    private var mPickCount: TextView? = null
    private var mPromptText1: TextView? = null
    private var mPromptText2: TextView? = null
    private var mPagedListAdapter = LegoAdapter()
    private var mPresenter = PickListPresenter()
    private var mTrackParams: HashMap<String, Any>? = null
    private var mVoiceCommentViewModel: WhaleCommentPlayViewModel? = null
    private var mVoiceBarrageViewModel: VoiceBarrageViewModel? = null
    private var mBarrageViewModel: BarrageViewModel? = null
    /**
     * Starts true. The close image and the back key set it to false, and onDestroy posts
     * EmptyEvent only while it is still true.
     */
    private var isCloseCommentFragment = true

    private var mBarrageListTrack = CommentTrackHelper()

    //每个item的按钮点击监听
    private val mCallback = BarrageItemClickCallback(this)


    /**
     * Falls back to a full refresh when the position is outside the adapter. For example, position
     * 5 with 3 items calls notifyDataSetChanged instead of notifyItemChanged.
     */
    private fun safetyRefreshItem(index: Int) {
        if (index in 0 until mPagedListAdapter.itemCount) {
            mPagedListAdapter.notifyItemChanged(index)
        } else {
            mPagedListAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The presenter toggles the favorite in the list and reports the position. A position of -1
     * means no row matched, so nothing is refreshed and the barrage view model is not told. A null
     * id is sent as 0 and a null favorite flag as false.
     */
    fun updateFav(whaleComment: WhaleComment, list: ArrayList<WhaleComment>) {
        mPresenter.toggleFavorite(whaleComment, list) { pos: Int ->
            if (pos != -1) {
                safetyRefreshItem(pos)
                mBarrageViewModel?.updatePraiseState(whaleComment.mCommentId
                        ?: 0, whaleComment.mIsFav ?: false)

            }
        }
    }

    /**
     * Builds the per-comment tracking fields. is_comment_self is 1 when the comment's author is
     * the product owner, and is_self is 1 when the current user is the product owner. A missing
     * user id or comment id becomes an empty string.
     */
    private fun getCommentProperties(whaleComment: WhaleComment): Map<String, Any> {
        val map = HashMap<String, Any>()
        map["refer_user_id"] = whaleComment.user?.userid ?: ""
        map["comment_id"] = whaleComment.mCommentId ?: ""
        map["is_comment_self"] = if (whaleComment.user?.userid == mPresenter.productUserId) { 1 } else { 0 }
        map["is_self"] = if (UserManager.getInstance().currentUserId == mPresenter.productUserId) { 1 } else { 0 }
        return map
    }

    /**
     * Holds the fragment so that the row click handlers can reach its private fields and methods.
     */
    class BarrageItemClickCallback(private val fragment: BarrageBottomSheetDialogFragment) : PickVideoCommentViewHolder.ClickCallBack {
        override fun onClickPlay(comment: WhalePickVoiceComment) {
            // Comments whose state is 2 skip the play tracking, but the play toggle below still
            // runs for them.
            if (comment.state != 2) {
                fragment.mTrackParams?.putAll(fragment.getCommentProperties(comment))
                fragment.mBarrageListTrack.trackEvent("Page_视频播放页_评论PICK列表页", "点击播放", fragment.mTrackParams)
            }
            fragment.mVoiceCommentViewModel?.let {
                // The play view model gets the adapter's whole list, not only the clicked comment.
                val list: ArrayList<WhaleComment> = fragment.mPagedListAdapter.getDataList() as ArrayList<WhaleComment>
                it.setComments(list)
            }
            //立即赋值播放状态
            fragment.mBarrageViewModel?.setBarragePlayStatus(BarrageState.BarragePlayStatus.PLAY)
            fragment.mBarrageViewModel?.setMuteStatus(BarrageState.MuteStatus.MUTE)

            fragment.mVoiceCommentViewModel?.switchPlayState(comment, false)

        }

        override fun onClickUserHead(comment: WhalePickVoiceComment) {
            fragment.mTrackParams?.putAll(fragment.getCommentProperties(comment))
            fragment.mBarrageListTrack.trackEvent("Page_视频播放页_评论PICK列表页", "点击头像", fragment.mTrackParams)
            //跳转到用户详情页
            Navigator.from("expectopatronum://userDetailPage")
                    .put("targetId", comment.user?.userid)
                    .put("from", "Page_视频播放页").navigate()
        }

        /**
         * The favorite flag is flipped in the list first, so the tracking that follows reads the
         * new value: true means the user has just liked it. If the presenter's request reports -1,
         * the flag is flipped back. Otherwise a FavoriteEvent carries the new state to listeners.
         * If the adapter's list is not an ArrayList, the click does nothing.
         */
        override fun onClickPraise(whaleComment: WhalePickVoiceComment) {
            val list: ArrayList<WhaleComment>? = fragment.mPagedListAdapter.getDataList() as? ArrayList<WhaleComment>
            list?.let {
                fragment.updateFav(whaleComment, it)
                fragment.mTrackParams?.putAll(fragment.getCommentProperties(whaleComment))
                if (whaleComment.mIsFav == true) {
                    fragment.mBarrageListTrack.trackEvent("Page_视频播放页_评论PICK列表页", "点击点赞", fragment.mTrackParams)
                } else {
                    fragment.mBarrageListTrack.trackEvent("Page_视频播放页_评论PICK列表页", "点击取消点赞", fragment.mTrackParams)
                }
                fragment.mPresenter.thumbUpComment(whaleComment, it) { pos: Int ->
                    if (pos == -1) {
                        fragment.updateFav(whaleComment, it)
                    } else {
                        EventCenter.getInstance().post(
                                FavoriteEvent(whaleComment.mCommentId
                                        ?: 0, whaleComment.mIsFav ?: false))
                    }
                }
            }
        }


    }

    override fun onViewInit(view: View?) {
        super.onViewInit(view)
        arguments?.let {
            // A missing id argument becomes an empty string. If TRACK_PARAMS is absent,
            // mTrackParams stays null and every tracking call gets null params.
            val productId = it.getString("product_id", "")
            mPresenter.productId = productId
            val productUserId = it.getString("product_user_id", "")
            mPresenter.productUserId = productUserId
            mTrackParams = it.getSerializable("TRACK_PARAMS") as? HashMap<String, Any>
        }

        // The map is shared, and each click's putAll later overwrites is_self and adds the comment
        // fields, so values from earlier clicks stay in it.
        mTrackParams?.set("is_self", if (mPresenter.productUserId == UserManager.getInstance().currentUserId) { 1 } else { 0 })

        mCloseImage = view?.findViewById(R.id.close_img)
        mPickCount = view?.findViewById(R.id.pick_count)
        mPullToRefreshRecyclerView = view?.findViewById(R.id.whale_comment_list)

        mCloseImage?.setOnClickListener {
            isCloseCommentFragment = false
            dismissAllowingStateLoss()
        }

        initObserver()

        mPresenter.bindView(this as IView)
        mPresenter.loadFirstPage()

        setRefreshMode(2)

        mPagedListAdapter.bindLifecycle(lifecycle)
        // Every PickVideoCommentViewHolder the adapter creates gets the same callback. Other
        // holder types are left alone.
        mPagedListAdapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            override fun onCreate(legoViewHolder: ILegoViewHolder) {
                (legoViewHolder as? PickVideoCommentViewHolder)?.mClickCallBack = mCallback
            }

        })

        mVoiceCommentViewModel?.updateLiveData?.observe(this, Observer {
            mPagedListAdapter.notifyDataSetChanged()
        })
        // Deferred with post so that setHeight runs after the view has been attached and laid out.
        view?.apply {
            post {
                setHeight(this)
            }
        }

        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        //设置返回键监听事件
        view?.setOnKeyListener { _, keyCode, event ->
            when (keyCode) {
                // The back key is treated like the close button for the EmptyEvent decision.
                // Returning false lets the dialog still handle the key itself.
                KeyEvent.KEYCODE_BACK -> {
                    isCloseCommentFragment = false
                }
            }
            false
        }
    }

    /**
     * A WhaleHomeActivity provides its own barrage view models. Any other activity gets
     * activity-scoped instances from ViewModelProviders, so other fragments of that activity share
     * them. The comment-play model always comes from ViewModelProviders. activity!! throws if the
     * fragment is not attached.
     */
    private fun initObserver() {
        //使用activity 的viewmodel
        if (activity is WhaleHomeActivity) {
            mVoiceBarrageViewModel = (activity as? WhaleHomeActivity)?.voiceBarrageViewModel
        } else {
            val target = activity
            mVoiceBarrageViewModel = ViewModelProviders.of(target!!).get(VoiceBarrageViewModel::class.java)
        }
        if (activity is WhaleHomeActivity) {
            mBarrageViewModel = (activity as? WhaleHomeActivity)?.barrageViewModel
        } else {
            val target = activity
            mBarrageViewModel = ViewModelProviders.of(target!!).get(BarrageViewModel::class.java)
        }
        val target = activity
        mVoiceCommentViewModel = ViewModelProviders.of(target!!).get(WhaleCommentPlayViewModel::class.java)
    }

    override fun initPageLayoutId(): Int {
        return R.layout.whale_fragment_barrage_picklist
    }

    override fun createRecyclerViewAdapter(): LegoAdapter {
        return mPagedListAdapter
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return SafeLinearLayoutManager(context)
    }

    override fun createPresenter(): PagingPresenter<*, out IPageDataLoadingView<*>> {
        return mPresenter
    }

    /**
     * Returns the same layout as initPageLayoutId.
     */
    override fun getContentLayoutId(): Int {
        return R.layout.whale_fragment_barrage_picklist
    }


    /**
     * The prompt views are looked up only when the pick count parses to zero, and that also
     * switches the page to the empty state. Until then the prompt fields are null, and the text
     * assignments below do nothing. Example: total "12" and pick "0" give the empty state with the
     * no-voice-comment texts. Total "0" gives the plain empty texts.
     */
    override fun onRefreshTitle(totalCount: String, pickCount: String, pickUsers: List<WhaleComment>?) {
        mPickCount?.text = pickCount

        if (ShareUtil.parseIntOrZero(pickCount) == 0) {
            pageHelper.stateLayout.changeState(StateLayout.State.Empty)
            mPromptText1 = pageHelper.stateLayout.emptyLayout?.findViewById(R.id.prompt_text_1)
            mPromptText2 = pageHelper.stateLayout.emptyLayout?.findViewById(R.id.prompt_text_2)
        }

        if (ShareUtil.parseIntOrZero(totalCount) != 0) {
            mPromptText1?.text = getString(R.string.whale_barrage_list_no_voice_comment_empty_1)
            mPromptText2?.text = getString(R.string.whale_barrage_list_no_voice_comment_empty_2)
        } else {
            mPromptText1?.text = getString(R.string.whale_barrage_list_empty_1)
            mPromptText2?.text = getString(R.string.whale_barrage_list_empty_2)
        }
    }

    /**
     * Casts the incoming list to non-null elements so that replaceData accepts it.
     */
    override fun setData(list: MutableList<Any?>?) {
        replaceData(list as MutableList<Any>?)
    }

    override fun onResume() {
        super.onResume()
        // The exposure event fires on every resume, not only on the first display.
        mBarrageListTrack.trackCustomEvent("Page_视频播放页_评论PICK列表页", "页面曝光", mTrackParams)
    }

    override fun onDestroy() {
        super.onDestroy()
        // True only when the sheet went away without the close button or the back key.
        if (isCloseCommentFragment) {
            EventCenter.getInstance().post(EmptyEvent())
        }
        mVoiceCommentViewModel?.let {
            // Stops playback only when a comment is current, then redraws the rows so that their
            // play state resets.
            if (it.currentComment != null) {
                it.stopPlay()
                mPagedListAdapter.notifyDataSetChanged()
            }
        }
    }

}
