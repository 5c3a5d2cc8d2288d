/*
 * Binds one comment-style message (CommentVO) into a list item. initView inflates the layout once
 * and caches its views, then bindData fills in text, avatar and cover and wires the click
 * handlers. The message's priority code picks the layout variant in showComment, which first
 * resets shared visibility defaults. It then calls loadCommentDrawable, which adds an icon prefix
 * and sets the drift-bottle source line for codes 2004 and 2006. initView must run before
 * bindData, because every view field stays null until then and the null-safe calls would silently
 * do nothing.
 */
package com.sl.whale.module.message.ui

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.view.user.WhaleUserAvatarLayout
import com.sl.whale.module.common.view.widget.CommonOnClickListener
import com.sl.whale.module.feed.list.product.WhaleProductActivity
import com.sl.whale.module.message.model.BaseMessageVO
import com.sl.whale.module.message.model.CommentVO
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.logtrack.LogTrack

@LegoViewHolder(bean = CommentVO::class)
class CommentViewHolder : BaseMsgViewHolder() {


    private var mMessageUserAvatar: WhaleUserAvatarLayout? = null

    private var mMessageName: TextView? = null
    private var mMessageCreateTime: TextView? = null
    private var mCommentLayout: View? = null
    private var mMessageCover: RemoteImageView? = null
    private var mCommentVideoName: TextView? = null
    private var mContentText: TextView? = null
    private var mCommentParticipant: View? = null
    private var mCommentParticipantTopSpace: View? = null
    private var mCommentParticipantBottomSpace: View? = null
    private var mBottleFrom: TextView? = null
    private var mBottleIcon: ImageView? = null
    private var mTimeDot: TextView? = null

    /**
     * Square 80 dp size request for the cover image, built once in initView and reused on every
     * bind.
     */
    private var mCoverImageConfig: ImageOptions? = null
    private var mCommentItemLayout: View? = null
    /**
     * Optional external handler; both row-click paths forward to it with the bound CommentVO, and
     * nothing is forwarded if it was never set.
     */
    private var mCommonOnClickListener: CommonOnClickListener? = null

    fun setConmonClickListener(listener: CommonOnClickListener) {
        this.mCommonOnClickListener = listener
    }

    /**
     * Data that is not a CommentVO is ignored and leaves the views as they were. The message is
     * kept in mBaseMessage so the row click can read its priority later.
     */
    override fun bindData(data: Any?, position: Int, extras: Bundle?) {
        if (data is CommentVO) {
            mBaseMessage = data
            mMessageUserAvatar?.setAvatar(data.avatarUrl)
            ImageLoaderFacade.display(mMessageCover, data.coverUrl, mCoverImageConfig)
            mMessageName?.text = data.title
            mMessageCreateTime?.text = data.tag
            mCommentVideoName?.text = data.remark
            // jumpUrl is shown as the body text; showComment may later replace it with an
            // icon-prefixed span or a subtitle fallback.
            mContentText?.text = data.jumpUrl

            // The dot shows only when displayType is 0; INVISIBLE rather than GONE keeps its space
            // in the layout.
            mMessageRedDot?.visibility =
                    if (data?.displayType == 0) View.VISIBLE else View.INVISIBLE
            // With no commentContent there is no address to open, so the row click only forwards
            // to the external listener.
            if (TextUtils.isEmpty(data.commentContent)) {
                mRootView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(it: View) {
                        if (mCommonOnClickListener != null) {
                            mCommonOnClickListener!!.onClick(it, data)
                        }
                    }
                })
            } else {
                mRootView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // readMessage runs before showComment re-renders the same data, and only
                        // then is the external listener told.
                        readMessage()

                        showComment(data)
                        if (mCommonOnClickListener != null) {
                            mCommonOnClickListener!!.onClick(view, data)
                        }

                        // commentContent is the navigation target; the comment-id key is filled
                        // with the discover key constant, and status is passed as the topic name.
                        val navigator = Navigator.of(data.commentContent)
                                .putExtra(
                                        WhaleProductActivity.keys.commentIdKeyStatic, WhaleProductActivity.keys.discoverKeyStatic
                                )
                                .putExtra(
                                        WhaleProductActivity.keys.topicNameKeyStatic, data.status
                                )
                        // Priority 2004 or 2006 makes judgeAction return 1, which adds
                        // action_type_code 1 and the topic-type flag; for example, priority 1005
                        // gives 0 and navigation goes ahead without these extras.
                        when (judgeAction(mBaseMessage?.priority)) {
                            1 -> navigator.putExtra("action_type_code", judgeAction(mBaseMessage?.priority))
                                    .putExtra(WhaleProductActivity.keys.topicTypeKeyStatic, true)
                        }
                        navigator.build()
                                .go()
                    }
                })
            }
            // Avatar and name each open the user page on their own, separate from the row click.
            mMessageUserAvatar?.setOnClickListener(UserAvatarClickListener(data))
            mMessageName?.setOnClickListener(UserNameClickListener(data))

            // Runs on every bind so the layout variant matches this item's priority.
            showComment(data)
        }
    }

    // 2006 和 2004 类型的消息返回 1，其余返回 0
    private fun judgeAction(messageCode: Int?): Int {
        return when (messageCode) {
            2006 -> {
                1
            }
            2004 -> {
                1
            }
            else -> 0
        }
    }

    private fun showComment(comment: CommentVO?) {
        // Defaults are set first so each priority branch only has to change what differs from
        // them.
        mCommentLayout?.visibility = View.VISIBLE
        mCommentParticipant?.visibility = View.GONE
        mCommentParticipantTopSpace?.visibility = View.GONE
        mCommentParticipantBottomSpace?.visibility = View.VISIBLE
        mCommentItemLayout?.isSelected = false
        comment?.apply {
            // Runs before the branch, so branches that later set mContentText (1007, 2001-2003 and
            // the fallback) override any icon span it applied.
            loadCommentDrawable(this)
            when (this.priority) {
                // These codes show jumpUrl as plain text, with the bottle source only when
                // infoType is BOTTLE.
                1007, 2001, 2002, 2003 -> {
                    mContentText?.text = this.jumpUrl
                    mCommentLayout?.visibility = View.VISIBLE
                    showBottleFromWithCheck(this.infoType)
                }
                2004 -> {
                    // 内容与来源已在 loadCommentDrawable 中处理
                }
                2006 -> {
                    // For 2006 the item background is shown selected while displayType is 0.
                    mCommentItemLayout?.isSelected = comment.displayType == 0

                    mCommentLayout?.visibility = View.VISIBLE
                }
                // 1005 shows the participant row; with an empty jumpUrl the content block is
                // hidden and the top spacer is shown in place of the bottom one.
                1005 -> {
                    hideBottleFrom()
                    mCommentParticipant?.visibility = View.VISIBLE
                    if (TextUtils.isEmpty(jumpUrl)) {
                        mCommentLayout?.visibility = View.GONE
                        mCommentParticipantTopSpace?.visibility = View.VISIBLE
                        mCommentParticipantBottomSpace?.visibility = View.GONE
                    } else {
                        mCommentLayout?.visibility = View.VISIBLE
                    }
                }
                else -> {
                    mContentText?.text = jumpUrl ?: subtitle
                    mContentText?.text = jumpUrl ?: subtitle
                    // An empty jumpUrl also falls back to subtitle, unlike the ?: above, which
                    // only catches null; for example, jumpUrl "" with subtitle "hi" shows "hi".
                    val contentTextString =
                            if (this.jumpUrl.isNullOrEmpty()) subtitle else this.jumpUrl
                    if (!contentTextString.isNullOrEmpty()) {
                        mContentText?.visibility = View.VISIBLE
                        mContentText?.text = contentTextString
                        showBottleFromWithCheck(this.infoType)
                    } else {
                        // With neither value there is no text to attribute, so the bottle line is
                        // hidden.
                        hideBottleFrom()
                    }
                }
            }
        }
    }

    /**
     * Only InfoType.BOTTLE shows the default drift-bottle label; any other value, including null,
     * hides the source views.
     */
    private fun showBottleFromWithCheck(infoType: BaseMessageVO.InfoType?) {
        if (infoType == BaseMessageVO.InfoType.BOTTLE) {
            showBottleFrom(ResourceUtils.getString2(R.string.whale_message_comment_from_drift_bottle))
        } else {
            hideBottleFrom()
        }
    }

    /**
     * The dot, label and icon are shown together; hideBottleFrom hides exactly the same three.
     */
    private fun showBottleFrom(from: String?) {
        mTimeDot?.visibility = View.VISIBLE
        mBottleFrom?.visibility = View.VISIBLE
        mBottleIcon?.visibility = View.VISIBLE
        mBottleFrom?.text = from
    }

    private fun hideBottleFrom() {
        mTimeDot?.visibility = View.GONE
        mBottleFrom?.visibility = View.GONE
        mBottleIcon?.visibility = View.GONE
    }

    /**
     * 显示eg：w 一首歌和你几年后恋着同一个人
     *
     * 音频和拾取消息类型，在内容前加图标
     */
    private fun loadCommentDrawable(comment: CommentVO) {
        // Does nothing when jumpUrl is null, leaving the text and bottle views as earlier steps
        // set them.
        comment.jumpUrl?.let { contentString ->
            var drawable: Drawable? = null
            // Only 2004 and 2006 get an icon, and displayType 0 selects the unread variant. Bounds
            // must be set because ImageSpan draws the drawable at its bounds: the 2004 icon is
            // 24x20 dp and the 2006 icon is 20x20 dp.
            when (comment?.priority) {
                2004 -> {
                    drawable = ResourceUtils.getResources2().getDrawable(
                            if (comment.displayType == 0) R.drawable.ic_msg_comment_unread_audio else R.drawable.ic_msg_comment_read_audio
                    )?.apply {
                        setBounds(
                                0, 0,
                                24.dpToPx(),
                                20.dpToPx()
                        )
                    }
                }
                2006 -> {
                    drawable = ResourceUtils.getResources2().getDrawable(
                            if (comment.displayType == 0) R.drawable.ic_msg_comment_unread_pick else R.drawable.ic_msg_comment_read_pick
                    )?.apply {
                        setBounds(0, 0, 20.dpToPx(), 20.dpToPx())
                    }
                }
            }

            // An empty jumpUrl, or a code without an icon, leaves the text that bindData set.
            if (!TextUtils.isEmpty(contentString)) {
                if (drawable != null) {
                    // 首个字符 w 作为占位，由图标替换显示
                    val builder = SpannableString("w $contentString")
                    // 2006 icons align to the bottom of the line; the only other code that gets
                    // here, 2004, aligns to the text baseline.
                    val align = if (comment?.priority == 2006) ImageSpan.ALIGN_BOTTOM else ImageSpan.ALIGN_BASELINE
                    builder.setSpan(ImageSpan(drawable, align), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    mContentText?.text = builder
                }
            }
            // Source line for icon codes. For 2004, BOTTLE messages get the default label, which
            // is replaced by the bottle's own fromMsg (empty when null) in the case below.
            when (comment?.priority) {
                2004 -> {
                    if (comment.infoType == BaseMessageVO.InfoType.BOTTLE) {
                        var fromMsg = ResourceUtils.getString2(R.string.whale_message_comment_from_drift_bottle)
                        // bottle_type 为 3 时使用漂流瓶自带的 fromMsg
                        if (comment?.extInfo?.bottleInfo?.data?.bottle_type == 3) {
                            LogTrack.log("jdoe", "测试数据:" + comment?.extInfo?.bottleInfo?.data?.fromMsg)
                            fromMsg = comment?.extInfo?.bottleInfo?.data?.fromMsg ?: ""
                        }
                        showBottleFrom(fromMsg)
                    } else {
                        hideBottleFrom()
                    }
                }
                // For 2006, BOTTLE messages always use the default label.
                2006 -> {
                    if (comment.infoType == BaseMessageVO.InfoType.BOTTLE) {
                        showBottleFrom(ResourceUtils.getString2(R.string.whale_message_comment_from_drift_bottle))
                    } else {
                        hideBottleFrom()
                    }
                }
            }
        }
    }


    override fun initView(parent: ViewGroup?): View {
        // Inflated without attaching, so the parent only supplies layout params and the caller
        // adds the returned view.
        val view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.whale_viewholder_comment_item, parent, false)
        mCommentItemLayout = view?.findViewById(R.id.whale_msg_comment_root_layout)
        mMessageUserAvatar = view?.findViewById(R.id.whale_msg_avatar)
        mMessageCover = view?.findViewById(R.id.whale_msg_cover)
        mMessageName = view?.findViewById(R.id.whale_msg_name)
        mMessageCreateTime = view?.findViewById(R.id.whale_msg_create_time)
        mMessageRedDot = view?.findViewById(R.id.whale_msg_red_dot)
        mCommentLayout = view?.findViewById(R.id.whale_msg_comment_content_layout)
        mContentText = view?.findViewById(R.id.whale_msg_comment_text_content)
        mCommentVideoName = view?.findViewById(R.id.whale_msg_comment_video_name)
        mCommentParticipant = view?.findViewById(R.id.whale_msg_comment_participant)
        mCommentParticipantTopSpace =
                view?.findViewById(R.id.whale_msg_comment_participant_space_top)
        mCommentParticipantBottomSpace =
                view?.findViewById(R.id.whale_msg_comment_participant_space_bottom)
        mBottleFrom = view?.findViewById(R.id.bottleFrom)
        mBottleIcon = view?.findViewById(R.id.bottleIcon)
        mTimeDot = view?.findViewById(R.id.timeDot)

        // The same converted 80 dp value is used for width and height, so the cover request is
        // square.
        mCoverImageConfig = ImageOptions().apply {
            DensityUtil.dpToPx(80f).also {
                this.width = it
                this.height = it
            }
        }
        // mRootView must be set here because bindData attaches the row click handler to it.
        mRootView = view
        return view
    }


}
