/*
 * Base for the barrage share-back rows of sender and receiver subclasses. provideContentLayoutRes
 * picks the layout by isSender. onContentViewCreated finds the title, text, play, like and link
 * views and wires four taps once. internalBindData fills the title and text and sets the play
 * state on each bind. Hosts inject the four tap callbacks and the impression callback through the
 * setters; a callback left unset makes its tap do nothing.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.share.barrage

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.whalegroup.chat.component.viewholder.AbsWhaleGroupChatBaseViewHolder
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.WhaleGroupSharedProductModel
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.barrage.WhaleGroupBarrageShareBaseBean

/**
 * A barrage shared back into the group chat: the work's title, the barrage text, and the play,
 * like and "see comments" buttons. Sender and receiver subclasses differ only in isSender.
 */
abstract class WhaleGroupBaseBarrageShareBackViewHolder :
    AbsWhaleGroupChatBaseViewHolder<WhaleGroupBarrageShareBaseBean, WhaleGroupSharedProductModel>() {

    /**
     * Protected so subclasses can reach the title and text views.
     */
    protected var mChatShareBackProductTitle: TextView? = null
    protected var mChatShareBackContent: TextView? = null
    private var mPlayIcon: View? = null
    private var mLikeIcon: View? = null
    private var mLinkButton: View? = null

    private var mPlayIconClickListener: ((WhaleGroupBarrageShareBaseBean) -> Unit)? = null
    private var mLikeClickListener: ((WhaleGroupBarrageShareBaseBean) -> Unit)? = null
    private var mLinkButtonClickListener: ((WhaleGroupBarrageShareBaseBean) -> Unit)? = null
    private var mShareProductClickListener: ((WhaleGroupBarrageShareBaseBean) -> Unit)? = null

    fun setMPlayIconClickListener(listener: (WhaleGroupBarrageShareBaseBean) -> Unit) {
        mPlayIconClickListener = listener
    }

    fun setMLikeClickListener(listener: (WhaleGroupBarrageShareBaseBean) -> Unit) {
        mLikeClickListener = listener
    }

    fun setMLinkButtonClickListener(listener: (WhaleGroupBarrageShareBaseBean) -> Unit) {
        mLinkButtonClickListener = listener
    }

    fun setMShareProductClickListener(listener: (WhaleGroupBarrageShareBaseBean) -> Unit) {
        mShareProductClickListener = listener
    }

    /**
     * Java callers see this as setOnItemImpressListener; the callback is stored in the base
     * class's onItemImpress.
     */
    @JvmName("setOnItemImpressListener")
    fun setOnItemImpress(listener: (WhaleGroupBarrageShareBaseBean, Int) -> Unit) {
        onItemImpress = listener
    }

    override fun provideContentLayoutRes(isSender: Boolean): Int {
        return if (isSender) R.layout.whale_group_chat_barrage_share_send_item else R.layout.whale_group_chat_barrage_share_receive_item
    }

    override fun onContentViewCreated(contentView: View) {
        mChatShareBackProductTitle = contentView.findViewById(R.id.chat_share_back_product_title)
        mChatShareBackContent = contentView.findViewById(R.id.chat_share_back_content)
        mPlayIcon = contentView.findViewById(R.id.chat_share_back_play)
        mLikeIcon = contentView.findViewById(R.id.chat_share_back_like)
        mLinkButton = contentView.findViewById(R.id.chat_share_back_link)
        // Each button reports the bean bound at the time of the tap.
        mPlayIcon?.setOnClickListener { dataBean?.let { bean -> mPlayIconClickListener?.invoke(bean) } }
        mLikeIcon?.setOnClickListener { dataBean?.let { bean -> mLikeClickListener?.invoke(bean) } }
        mLinkButton?.setOnClickListener { dataBean?.let { bean -> mLinkButtonClickListener?.invoke(bean) } }
        // A tap on the title, not a separate button, goes to the share product callback.
        mChatShareBackProductTitle?.setOnClickListener { dataBean?.let { bean -> mShareProductClickListener?.invoke(bean) } }
    }

    override fun bindData(data: Any?, position: Int, bundle: Bundle?) {
        super.bindData(data, position, bundle)
    }

    override fun internalBindData(data: WhaleGroupBarrageShareBaseBean, position: Int, extra: Bundle?) {
        super.internalBindData(data, position, extra)
        // The title falls back to the bean's own content when there is no shared product or it has
        // no content; for example, a null sharedProduct shows data.content.
        mChatShareBackProductTitle?.text = data.sharedProduct?.content ?: data.content
        mChatShareBackContent?.text = data.barrageText
        // Selected mirrors isPlaying at bind time and is not updated until the next bind.
        mPlayIcon?.isSelected = data.isPlaying()
        // Without a play url, the play icon is hidden.
        mPlayIcon?.visibility = if (data.playUrl.isEmpty()) View.GONE else View.VISIBLE
    }

    /** Barrage share-back cards are type "5" (reply cards "9"). */
    override fun getType(): String = "5"
}
