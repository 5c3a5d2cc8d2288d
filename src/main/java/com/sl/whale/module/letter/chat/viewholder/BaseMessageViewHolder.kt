/*
 * Base class for chat message rows: initView inflates the subclass layout and caches its time,
 * avatar, text and image views, and bindData fills them from a BaseMessageVO. Because rows are
 * reused, each bind sets every view's visibility and listeners again. Long presses go to a
 * ChatMessageViewHolderLongClickHelp that initView creates, so initView must run before bindData.
 */
package com.sl.whale.module.letter.chat.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.common.util.TimeFormatter
import com.sl.whale.module.letter.model.BaseMessageVO
import com.sl.whale.module.letter.model.MessageSendVO
import com.sl.whale.module.letter.util.LayoutParamsAdjuster
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.emotion.EmotionManager

abstract class BaseMessageViewHolder : ILegoViewHolder {

    protected var mRootView: View? = null
    private var mTime: TextView? = null
    private var mAvatar: RemoteImageView? = null
    private var mMsg: TextView? = null
    private var mImage: RemoteImageView? = null
    protected var mLongClickHelp: ChatMessageViewHolderLongClickHelp? = null
    var mClickListener: OnClickListener? = null
    private var mImageLoadConfig: ImageOptions? = null
    private var mMsgImageLoadConfig: ImageOptions? = null

    override fun bindData(data: Any?, pos: Int, bundle: Bundle?) {
        // Data that is not a BaseMessageVO leaves the row as it was.
        if (data is BaseMessageVO) {
            ImageLoaderFacade.display(mAvatar, data.userLogo, mImageLoadConfig)

            if (data.showMsgTime) {
                mTime?.visibility = View.VISIBLE
                mTime?.text = TimeFormatter.formatRelativeTime(data.gmtCreate / 1000)
            } else {
                mTime?.visibility = View.GONE
            }

            if (data.showText) {
                mMsg?.text = EmotionManager.buildEmotionSpannable(ContextUtil.getContext(), data.msg)
                mMsg?.visibility = View.VISIBLE
            } else {
                mMsg?.visibility = View.GONE
            }

            if (data.showImage) {
                mImage?.visibility = View.VISIBLE
                // In an image message the msg field holds the image address, which is loaded with
                // the 250dp options.
                ImageLoaderFacade.display(mImage, data.msg, mMsgImageLoadConfig)

                // The adjuster gets the screen height, the screen width and a 250dp limit, and its
                // result replaces the image's params.
                if (mImage?.layoutParams != null) {
                    mImage?.layoutParams = LayoutParamsAdjuster
                            .adjustLayoutParams(mImage?.layoutParams!!, DensityUtil.getScreenHeight(),
                                    DensityUtil.getScreenWidth(), DensityUtil.dpToPx(250f))
                }
                mImage?.setOnClickListener { mClickListener?.onClickImg(data.msg!!) }
            } else {
                mImage?.visibility = View.GONE
                // Cleared so that a reused row that now shows text keeps no stale image click.
                mImage?.setOnClickListener(null)
            }
            // The text menu carries the message text and shows Copy; the image menu below passes
            // an empty string and hides Copy. A MessageSendVO counts as the user's own message,
            // which places the menu to the left.
            mMsg?.setOnLongClickListener { v ->
                mLongClickHelp?.showAtAnchor(v, data.msgId, data is MessageSendVO, data.msg, true)
                true
            }
            mImage?.setOnLongClickListener { v ->
                mLongClickHelp?.showAtAnchor(v, data.msgId, data is MessageSendVO, "", false)
                true
            }
            // A new listener is attached on each bind so that it holds the current message.
            mAvatar?.setOnClickListener(AvatarClickListener(data))
        }
    }

    override fun initView(parent: ViewGroup?): View {
        mRootView = LayoutInflater.from(parent?.context).inflate(layoutId(), parent, false)
        mTime = mRootView?.findViewById(timeId())
        mAvatar = mRootView?.findViewById(avatarId())
        mMsg = mRootView?.findViewById(msgId())
        mImage = mRootView?.findViewById(imgId())
        // Avatars load at 40dp square and message images at 250dp square.
        mImageLoadConfig = ImageOptions()
        mImageLoadConfig?.setWidth(DensityUtil.dpToPx(40f))
        mImageLoadConfig?.setHeight(DensityUtil.dpToPx(40f))

        mMsgImageLoadConfig = ImageOptions()
        mMsgImageLoadConfig?.setHeight(DensityUtil.dpToPx(250f))
        mMsgImageLoadConfig?.setWidth(DensityUtil.dpToPx(250f))

        mLongClickHelp = ChatMessageViewHolderLongClickHelp()
        return mRootView!!
    }

    /**
     * The value is forwarded to the long-click helper only when initView has already created it.
     */
    var mOnLongClickListener: ChatMessageViewHolderLongClickHelp.OnClickListener? = null
        set(value) {
            field = value
            if (mLongClickHelp != null) {
                mLongClickHelp?.clickListener = value
            }
        }

    /**
     * Subclasses supply the layout id and the view ids that initView looks up.
     */
    abstract fun timeId(): Int

    abstract fun avatarId(): Int

    abstract fun msgId(): Int

    abstract fun imgId(): Int

    abstract fun layoutId(): Int

    interface OnClickListener {
        fun onClickImg(url: String)
    }

}
