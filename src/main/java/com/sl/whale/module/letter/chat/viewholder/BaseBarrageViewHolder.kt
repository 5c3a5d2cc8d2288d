/*
 * Abstract list-item holder that renders one barrage message in a chat screen and relays its play
 * and pause taps. initView inflates the subclass's layout, looks up the views by the ids the
 * subclass supplies, and wires the avatar and play-button clicks. bindData then casts the item to
 * T, stores it, reports an impression, fills every view, runs the subclass hook and installs the
 * long-click menu. Playback state lives only in the bound bean's isPlaying flag, which changes
 * only through onStartPlay and onStopPlay. Views stay null until initView runs, so binding earlier
 * silently does nothing through the safe calls.
 */
package com.sl.whale.module.letter.chat.viewholder

import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.annotation.IdRes
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.TimeFormatter
import com.sl.whale.common.util.extension.clickGlobalWithTrigger
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.letter.chat.viewholder.bean.BaseBarrageMessageBean
import com.sl.whale.module.letter.chat.viewholder.bean.MessageMyBarrageBean
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageLoadConfig
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ToastUtil

abstract class BaseBarrageViewHolder<T : BaseBarrageMessageBean> : ILegoViewHolder {

    /**
     * Last non-null item passed to bindData. The play flag is read and written on this object, so
     * onStartPlay changes the bound item itself.
     */
    protected var dataBean: T? = null

    protected var avatarIv: RemoteImageView? = null

    protected var timeTv: TextView? = null

    protected var playBtn: ImageView? = null

    protected var contentImgIv: RemoteImageView? = null

    protected var textContentTv: TextView? = null

    private var mView: View? = null

    private var contentImgConfig: ImageLoadConfig? = null

    private var listener: IBaseBarrageViewHolderListener? = null

    private var mLongClickHelp: ChatMessageViewHolderLongClickHelp? = null

    /**
     * Forwarded to the long-click helper only if initView has already created it.
     */
    var mOnLongClickListener: ChatMessageViewHolderLongClickHelp.OnClickListener? = null
        set(value) {
            field = value

            mLongClickHelp?.clickListener = value
        }

    @IdRes
    protected abstract fun getTimeTextViewId(): Int

    @IdRes
    protected abstract fun getAvatarViewId(): Int

    @IdRes
    protected abstract fun getBarrageImageViewId(): Int

    @IdRes
    protected abstract fun getContentTextViewId(): Int

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    @IdRes
    protected abstract fun getPlayBtnId(): Int

    fun setBaseBarrageListener(callback: IBaseBarrageViewHolderListener) {
        this.listener = callback
    }

    fun isPlaying(): Boolean {
        // False when nothing has been bound yet.
        return dataBean?.isPlaying ?: false
    }

    fun onStartPlay() {
        // Does nothing when unbound; otherwise sets the flag and redraws the icon so it shows
        // pause.
        dataBean?.apply {
            isPlaying = true
            handlePlayBtn(this)
        }
    }

    fun onStopPlay() {
        dataBean?.apply {
            isPlaying = false
            handlePlayBtn(this)
        }
    }

    @CallSuper
    override fun initView(parent: ViewGroup?): View {
        // attachToRoot is false, so the list attaches the view itself while the parent still
        // supplies layout params.
        val view = LayoutInflater.from(parent?.context).inflate(getLayoutId(), parent, false)
        mView = view
        timeTv = mView?.findViewById(getTimeTextViewId())
        avatarIv = mView?.findViewById(getAvatarViewId())
        contentImgIv = mView?.findViewById(getBarrageImageViewId())
        textContentTv = mView?.findViewById(getContentTextViewId())
        playBtn = mView?.findViewById(getPlayBtnId())
        mLongClickHelp = ChatMessageViewHolderLongClickHelp()

        avatarIv?.clickGlobalWithTrigger {
            // Navigation happens only when a bean is bound and its userId is non-null.
            dataBean?.userId?.let {
                Navigator.from("expectopatronum://userDetailPage").withParam("targetId", it).navigate()
            }
        }

        this.playBtn?.clickGlobalWithTrigger {
            // Offline taps only show a toast. Online taps ask the listener to play or pause based
            // on the bound flag, but never flip the flag themselves.
            if (!NetworkUtil2.isNetworkAvailable()) {
                ToastUtil.showToast(playBtn?.resources?.getString(R.string.whale_chat_no_network_tip))
            } else {
                if (dataBean?.isPlaying == true) {
                    pauseAudio()
                } else {
                    playAudio()
                }
            }
        }

        return view

    }

    @CallSuper
    override fun bindData(genericData: Any?, position: Int, extra: Bundle?) {
        try {
            // A null item skips everything and keeps the previous binding. An item that is not a
            // barrage bean throws here and is caught below.
            val bean = genericData as BaseBarrageMessageBean?
            if (bean != null) {
                @Suppress("UNCHECKED_CAST")
                val dataBean = bean as T
                this.dataBean = dataBean
                // Runs on every bind, so rebinding the same item when it scrolls back into view
                // reports it again.
                trackImpress(dataBean)
                textContentTv?.text = dataBean.textContent
                handleTimeView(dataBean)
                handleAvatar(dataBean)
                handleContentImage(dataBean)
                handlePlayBtn(dataBean)
                innerBindData(dataBean)
                // Passes the message id and whether it is the user's own barrage. Returning true
                // consumes the long press.
                mView?.setOnLongClickListener {
                    mLongClickHelp?.showAtAnchor(
                        it,
                        dataBean.msgId,
                        dataBean is MessageMyBarrageBean,
                        "",
                        false
                    )
                    true
                }
            }

        } catch (e: Exception) {
            // Any failure in the steps above is printed and swallowed, which can leave the views
            // partly updated.
            e.printStackTrace()
        }
    }

    private fun trackImpress(dataBean: BaseBarrageMessageBean?) {
        UtTrackHelper.commitClickTrack(
            "\u79c1\u4fe1\u5217\u8868\u9875_\u804a\u5929\u9875",
            "\u5f39\u5e55\u5361\u7247\u66dd\u5149",
            HashMap<String, String>().apply {
                // Missing ids become empty strings, and a missing actionType is sent as "-1".
                put("video_id", dataBean?.productId ?: "")
                put("refer_user_id", dataBean?.userId ?: "")
                put("comment_id", dataBean?.commentId ?: "")
                put(
                    "is_comment_self",
                    if (dataBean is MessageMyBarrageBean) "1" else "0"
                )
                put("action_type", dataBean?.actionType?.toString() ?: "-1")
            })
    }

    private fun handlePlayBtn(dataBean: T) {
        // Shows the pause icon while playing and the play icon otherwise.
        playBtn?.setImageResource(
            if (dataBean.isPlaying) R.drawable.whale_icon_message_barrage_pause
            else R.drawable.whale_icon_message_barrage_play
        )
    }

    /**
     * Called after the base views are filled and before the long-click listener is set.
     */
    protected open fun innerBindData(data: T) {

    }

    private fun handleTimeView(dataBean: T) {
        if (dataBean.showMsgTime) {
            // The value is divided by 1000 before formatting, so 1700000000123 becomes 1700000000.
            timeTv?.text = TimeFormatter.formatRelativeTime(dataBean.gmtCreate / 1000)
            timeTv?.visibility = View.VISIBLE
        } else {
            timeTv?.visibility = View.GONE
        }
    }

    private val avatarConfig by lazy {
        // Computed once per holder, on the first avatar load, as a square of the
        // dimension-resource size.
        val size = ContextUtil.getContext().resources.getDimensionPixelSize(R.dimen.whale_message_text_link_item_avatar_size)
        ImageLoadConfig.Builder.forSquareSize(size
        ).build()
    }

    private fun handleAvatar(dataBean: T) {
        ImageLoaderFacade.display(
            avatarIv,
            dataBean.userLogo,
            avatarConfig
        )
    }


    private fun handleContentImage(dataBean: T) {
        contentImgIv?.run {
            // Posted so the view has been measured before its size is read for the image config
            post {
                // Built once from the first measured size and reused for later binds. The screen
                // size is used only when the field is null at that moment.
                if (contentImgConfig == null) {
                    val width = this@BaseBarrageViewHolder.contentImgIv?.width ?: DensityUtil.getScreenWidth()
                    val height = this@BaseBarrageViewHolder.contentImgIv?.height ?: DensityUtil.getScreenHeight()
                    contentImgConfig = ImageLoadConfig.Builder.forSize(width, height).build()
                }

                // The closure captures this bind's bean. If the holder is rebound before it runs,
                // both loads run in order and the later one wins.
                ImageLoaderFacade.display(
                    this@BaseBarrageViewHolder.contentImgIv,
                    dataBean.barrageImgUrl,
                    contentImgConfig
                )
            }
        }
    }

    private fun playAudio() {
        dataBean?.apply {
            // The return sits inside an inline apply, so it exits playAudio entirely and an
            // already-playing item is neither tracked nor re-requested.
            if (isPlaying) return

            UtTrackHelper.commitTrack(
                "\u79c1\u4fe1\u5217\u8868\u9875_\u804a\u5929\u9875",
                "\u70b9\u51fb\u5f39\u5e55\u64ad\u653e",
                HashMap<String, String>().apply {
                    put("video_id", productId ?: "")
                    put("refer_user_id", userId ?: "")
                    put(
                        "is_comment_self",
                        (UserManager.getInstance().userId == userId).toString()
                    )
                    put("comment_id", commentId ?: "")
                    put("action_type", actionType.toString())
                })
            // A missing audio URL is passed as an empty string.
            listener?.onPlayClick(uniqueKey, audioUrl ?: "")
        }
    }

    private fun pauseAudio() {
        // Only notifies the listener; the flag stays true until onStopPlay is called.
        listener?.onPauseClick()
    }

    /**
     * The owner implements this interface to start or stop the audio for the tapped item, which is
     * identified by its uniqueKey.
     */
    interface IBaseBarrageViewHolderListener {

        fun onPlayClick(uniqueKey: Long, audioUrl: String)

        fun onPauseClick()
    }

}
