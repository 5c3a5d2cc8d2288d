/*
 * Shows a chat bubble for a barrage item sent by another user. It builds on the base barrage view
 * holder and adds a like toggle, a button that opens the video detail page, and an online-status
 * dot. initView finds these extra views once and attaches their click handlers, and innerBindData
 * redraws the like button and the dot for each bound bean. Both handlers check the network first,
 * then check that the bound bean is not deleted, and show a toast and stop if either check fails.
 * A like click flips hasLiked on the bean, redraws the button and reports the new state to
 * onOthersBarrageListener.
 */
package com.sl.whale.module.letter.chat.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.sl.whale.R
import com.sl.whale.common.util.extension.click
import com.sl.whale.common.view.icontext.WhaleIconTextLayout
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.feed.list.product.WhaleProductActivity
import com.sl.whale.module.letter.chat.viewholder.bean.MessageOthersBarrageBean
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ToastUtil

@LegoViewHolder(bean = MessageOthersBarrageBean::class)
class MessageOthersBarrageViewHolder : BaseBarrageViewHolder<MessageOthersBarrageBean>() {

    /**
     * These are found in initView and stay null until then, or if the layout lacks the id, so
     * every use goes through a safe call.
     */
    private var goFullscreenBtn: WhaleIconTextLayout? = null
    private var likeBtn: WhaleIconTextLayout? = null
    private var userOnlineIcon: ImageView? = null

    /**
     * The owner of the list sets this; if it stays null, a like click still flips and redraws the
     * bean but notifies nobody.
     */
    var onOthersBarrageListener: IOthersBarrageListener? = null

    override fun getLayoutId(): Int {
        return R.layout.whale_message_others_barrage_item
    }

    override fun initView(parent: ViewGroup?): View {
        // The base call returns the item view, then the extra views are looked up in it, so click
        // handlers are attached once per holder and not once per bind.
        val view = super.initView(parent).also {
            userOnlineIcon = it.findViewById<ImageView>(R.id.whale_chat_receive_online_icon)
            likeBtn = it.findViewById<WhaleIconTextLayout>(getLikeBtnId())
            goFullscreenBtn = it.findViewById<WhaleIconTextLayout>(getGoFullscreenBtnId())
            likeBtn?.click {
                if (!NetworkUtil2.isNetworkAvailable()) {
                    ToastUtil.showToast(likeBtn?.resources?.getString(R.string.whale_chat_no_network_tip))
                    return@click
                }
                // dataBean is the bean most recently bound by the base class; before any bind the
                // click does nothing.
                dataBean?.let {
                    if(it.isDeleted){
                        ToastUtil.showToast(likeBtn?.context?.resources?.getString(R.string.whale_chat_danmu_be_deleted))
                        return@click
                    }
                    // Changes the bean in place so a later rebind of the same bean keeps the
                    // state; for example, false becomes true, the enabled icon and its label are
                    // shown, and the listener gets isLike true.
                    it.hasLiked = !it.hasLiked
                    handleLikeBtn(it)
                    onOthersBarrageListener?.onLikeClick(it, it.hasLiked)
                }
            }
            goFullscreenBtn?.click {
                if (!NetworkUtil2.isNetworkAvailable()) {
                    ToastUtil.showToast(goFullscreenBtn?.resources?.getString(R.string.whale_chat_no_network_tip))
                    return@click
                }
                dataBean?.let {
                    if(it.isDeleted){
                        ToastUtil.showToast(goFullscreenBtn?.context?.resources?.getString(R.string.whale_chat_danmu_be_deleted))
                        return@click
                    }
                    // autoPick is false here, so the page receives action_type_code 1.
                    goVideoDetail(it, false)
                    val params = HashMap<String, String>()
                    // Null ids are tracked as empty strings, so the map always carries all four
                    // keys.
                    params["video_id"] = it.productId ?: ""
                    params["refer_user_id"] = it.userId ?: ""
                    params["comment_id"] = it.commentId ?: ""
                    params["action_type"] = it.actionType.toString()
                    UtTrackHelper.commitTrack("私信列表页_聊天页", "点击上屏听", params)
                }
            }
        }
        return view
    }


    /**
     * Passes the product id and comment id (empty when null), a flag set to true, and the action
     * code 2 when autoPick is true or 1 when it is false.
     */
    private fun goVideoDetail(bean: MessageOthersBarrageBean, autoPick: Boolean) {
        Navigator.of("expectopatronum://videoDetailPage")
                .withParam(WhaleProductActivity.ProductIntentKeys.getMsgCodeKeyStatic(),
                        bean.productId ?: "")
                .withParam(WhaleProductActivity.ProductIntentKeys.getCommentKeyStatic(), bean.commentId
                        ?: "")
                .withFlag(WhaleProductActivity.ProductIntentKeys.getTopicTypeKeyStatic(), true)
                .withNumber("action_type_code", if (autoPick) 2 else 1)
                .withParam(WhaleProductActivity.ProductIntentKeys.getCommentIdKeyStatic(),
                        WhaleProductActivity.ProductIntentKeys.getClipBoardKeyStatic())
                .navigate()
    }

    /**
     * Base binding runs first, then the like and online state are redrawn from the bean, so a
     * recycled holder does not keep the previous item's state.
     */
    override fun innerBindData(data: MessageOthersBarrageBean) {
        super.innerBindData(data)
        handleLikeBtn(data)
        handleOnlineIcon(data)
    }

    private fun handleOnlineIcon(data: MessageOthersBarrageBean) {
        if (data.onlineStatus) {
            userOnlineIcon?.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the dot's space, so the layout does not shift between online and
            // offline.
            userOnlineIcon?.visibility = View.INVISIBLE
        }
    }

    /**
     * Binding and the like click both use this, so they always show the same icon and label for
     * hasLiked.
     */
    private fun handleLikeBtn(bean: MessageOthersBarrageBean) {
        likeBtn?.setIconDrawable(if (bean.hasLiked)
            R.drawable.whale_ic_like_barrage_message_enable else
            R.drawable.whale_ic_like_barrage_message_disable)
        likeBtn?.setText(if (bean.hasLiked) "已点赞" else "点赞")
    }

    /**
     * isLike is the value of data.hasLiked after the flip.
     */
    interface IOthersBarrageListener {
        fun onLikeClick(data: MessageOthersBarrageBean, isLike: Boolean)
    }

    /**
     * These id overrides tell the base class which views in this layout hold the time, avatar,
     * image, content and play button.
     */
    override fun getTimeTextViewId(): Int {
        return R.id.messageTextLinkTime
    }

    override fun getAvatarViewId(): Int {
        return R.id.messageTextLinkAvatar
    }

    override fun getBarrageImageViewId(): Int {
        return R.id.messageTextLinkImage
    }

    override fun getContentTextViewId(): Int {
        return R.id.messageTextLinkTextContent
    }

    private fun getLikeBtnId(): Int {
        return R.id.messageBarrageLike
    }

    private fun getPickBtnId(): Int {
        return R.id.messageBarragePick
    }

    private fun getGoFullscreenBtnId(): Int {
        return R.id.messageBarrageGoFullScreen
    }

    override fun getPlayBtnId(): Int {
        return R.id.messageBarragePlayOrPause
    }
}
