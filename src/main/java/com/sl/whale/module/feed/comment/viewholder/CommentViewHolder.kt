/*
 * Binds one WhaleComment onto a comment row and forwards taps on that row to a listener. initView
 * must run first: it inflates the layout chosen by the subclass and keeps its child views in
 * nullable fields. bindData then fills those views and sets fresh click handlers, each of which
 * captures the bound comment. The selection highlight comes from a flag on the comment itself,
 * which bindData clears again after a delay.
 */
package com.sl.whale.module.feed.comment.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.MentionTextHelper
import com.sl.whale.common.util.ShareUtil
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.view.user.WhaleUserAvatarLayout
import com.sl.whale.module.feed.comment.model.WhaleComment
import com.sl.whale.module.feed.comment.model.WhaleRootComment
import com.selvanix.music.uikit.checkableitem.CheckableImageView
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.ContextUtil

abstract class CommentViewHolder : ILegoViewHolder {

    protected var mAvatar: WhaleUserAvatarLayout? = null
    protected var mAuthor: ImageView? = null
    protected var mUserName: TextView? = null
    protected var mCommentTime: TextView? = null
    protected var mReply: TextView? = null
    protected var mReplyUser: TextView? = null
    protected var mContent: TextView? = null
    protected var mRootView: View? = null
    protected var mDeleteText: View? = null
    protected var mCommentFav: CheckableImageView? = null
    protected var mCommentFavCount: TextView? = null
    protected var mCommentClickHot: View? = null
    protected var mComment: WhaleComment? = null
    private var mReplyGroup: View? = null

    /**
     * This is read when a tap happens, not at bind time, so it can be set after bindData runs;
     * while it is null, taps do nothing.
     */
    var mIBaseCommentClickListener: IBaseCommentClickListener? = null

    /**
     * Null data or data that is not a WhaleComment is ignored, so the views keep whatever the
     * previous bind put there.
     */
    override fun bindData(data: Any?, i: Int, bundle: Bundle?) {
        (data as? WhaleComment)?.let {
            mComment = it
            // 头像以及标识
            val user = it.mUser
            mAvatar?.bindUserInfo(user?.head_file, user?.identityRole ?: 0)
            // INVISIBLE rather than GONE keeps the badge's space in the layout; a null
            // mIsShowAuthor counts as false.
            mAuthor?.visibility = if (it.mIsShowAuthor == true) View.VISIBLE else View.INVISIBLE
            mUserName?.text = it.mUser?.name ?: ""
            mCommentTime?.setText(it.mTime)
            mContent?.visibility = View.VISIBLE
            // Null content becomes empty text, and the extras list is copied into a mutable list
            // before the helper applies it.
            MentionTextHelper(mContent).applyContentWithExtras(it.mContent
                    ?: "", it.textExtraList?.toMutableList(), "#FEB202")
            val isFav = it.mIsFav ?: false
            mCommentFav?.setChecked(isFav)
            mRootView?.isSelected = it.isSelect
            // The highlight is a one-off flash: after 500 ms the flag on the model is cleared as
            // well, so a later rebind shows no highlight.
            if (it.isSelect) {
                ProcessUtil.mainHandler.postDelayed({
                    it.isSelect = false
                    mRootView?.isSelected = false
                }, 500)
            }

            // Deleted comments hide the like controls but keep their space.
            if (it.mDeleted == true) {
                mCommentFav?.visibility = View.INVISIBLE
                mCommentFavCount?.visibility = View.INVISIBLE
                mCommentClickHot?.visibility = View.INVISIBLE
            } else {
                mCommentFav?.visibility = View.VISIBLE
                mCommentFavCount?.visibility = View.VISIBLE
                mCommentClickHot?.visibility = View.VISIBLE
            }

            // The count text "12" shows as is; a count that parses to zero or less shows the
            // text_fav string instead.
            mCommentFavCount?.setText(if (ShareUtil.parseIntOrZero(it.mFavCount) > 0) it.mFavCount else ContextUtil.getContext().getString(R.string.text_fav))

            // The reply line is shown only when the reply target has a positive user_id and is not
            // the author of a WhaleRootComment parent. For example, a root by user 7 with a reply
            // to user 7 hides the line, while a reply to user 9 shows it.
            if ((it.mReplyUser?.takeIf { replyUser -> replyUser.user_id > 0
                    && (it.mParent as? WhaleRootComment)?.mUser?.takeIf { x -> x.user_id == replyUser.user_id } == null }) != null) {
                mReplyGroup?.visibility = View.VISIBLE
                mReplyUser?.text = it.mReplyUserName
            } else {
                mReplyGroup?.visibility = View.GONE
            }

            // Handlers are set again on every bind, so they hold the current comment and not one
            // from a recycled row.
            mUserName?.clickWithTrigger { _ ->
                mIBaseCommentClickListener?.clickUserName(it)
            }

            mAvatar?.clickWithTrigger { _ ->
                mIBaseCommentClickListener?.clickUserAvatar(it)
            }

            // The icon, the larger hot area and the count all send the same clickFav.
            mCommentFav?.clickWithTrigger { _ ->
                mIBaseCommentClickListener?.clickFav(it)
            }

            mCommentClickHot?.clickWithTrigger { _ ->
                mIBaseCommentClickListener?.clickFav(it)
            }

            mCommentFavCount?.clickWithTrigger { _ ->
                mIBaseCommentClickListener?.clickFav(it)
            }
            mContent?.setOnClickListener { _ ->
                mIBaseCommentClickListener?.clickItem(it)
            }

            mRootView?.setOnClickListener { _ ->
                mIBaseCommentClickListener?.clickItem(it)
            }
            mRootView?.setOnLongClickListener { _ ->
                mIBaseCommentClickListener?.longClickItem(it)
                // Returning true consumes the long press, so no click fires after it.
                true
            }
            mContent?.setOnLongClickListener { _ ->
                mIBaseCommentClickListener?.longClickItem(it)
                true
            }
            mDeleteText?.clickWithTrigger { _ ->
                mIBaseCommentClickListener?.clickDelete(it)
            }
        }
    }

    override fun initView(viewGroup: ViewGroup?): View {
        // attachToRoot is false, so the caller is the one that adds the row to its parent.
        val rootView = LayoutInflater.from(viewGroup?.context).inflate(initRootViewLayoutId(), viewGroup, false)
        mAvatar = rootView.findViewById(R.id.whale_comment_avatar)
        mAuthor = rootView.findViewById(R.id.whale_comment_author)
        mCommentClickHot = rootView.findViewById(R.id.whale_comment_fav_click_hot)
        mUserName = rootView.findViewById(R.id.whale_comment_username)
        mCommentTime = rootView.findViewById(R.id.whale_comment_time)
        mReply = rootView.findViewById(R.id.whale_comment_reply)
        mReplyUser = rootView.findViewById(R.id.whale_comment_reply_user)
        mContent = rootView.findViewById(R.id.whale_comment_content)
        mDeleteText = rootView.findViewById(R.id.whale_comment_delete)
        mCommentFav = rootView.findViewById(R.id.whale_comment_fav)
        mCommentFavCount = rootView.findViewById(R.id.whale_comment_fav_count)
        mReplyGroup = rootView.findViewById(R.id.whale_comment_reply_group)
        // The selector drawable is set here once; setChecked in bindData then picks its state.
        mCommentFav?.setImageResource(R.drawable.whale_comment_fav_selector)
        mRootView = rootView
        return rootView
    }

    /**
     * The subclass layout should contain the ids looked up in initView; any id it lacks leaves its
     * field null, and the safe calls skip it.
     */
    abstract fun initRootViewLayoutId(): Int


    /**
     * Each callback gets the comment that was bound when the tap happened.
     */
    interface IBaseCommentClickListener {
        fun clickFav(comment: WhaleComment)
        fun clickUserName(comment: WhaleComment)
        fun clickUserAvatar(comment: WhaleComment)
        fun clickItem(comment: WhaleComment)
        fun longClickItem(comment: WhaleComment)
        fun clickDelete(comment: WhaleComment)
    }
}
