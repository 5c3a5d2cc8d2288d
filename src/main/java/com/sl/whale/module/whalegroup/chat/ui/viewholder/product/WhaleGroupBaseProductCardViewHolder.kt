/*
 * Base for the work card rows of sender and receiver subclasses. provideContentLayoutRes picks the
 * layout by isSender, onContentViewCreated finds the views and wires three taps once, and
 * internalBindData fills them on each bind. The taps read dataBean when they happen, so a reused
 * holder reports its current bean. Hosts inject the play, like, card and impression callbacks
 * through the setters.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.product

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.whalegroup.chat.component.viewholder.AbsWhaleGroupChatBaseViewHolder
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.product.WhaleGroupProductCardBaseBean
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.view.RemoteImageView

/**
 * A work (product) card recommended in the group: cover, title, subtitle, a play button and the
 * likes. Sender and receiver subclasses differ only in isSender.
 */
abstract class WhaleGroupBaseProductCardViewHolder :
    AbsWhaleGroupChatBaseViewHolder<WhaleGroupProductCardBaseBean, WhaleGroupProductCardBaseBean>() {

    private var mCover: RemoteImageView? = null
    private var mTitle: TextView? = null
    private var mSubtitle: TextView? = null
    private var mPlay: View? = null
    private var mLike: View? = null
    private var mLikeCount: TextView? = null

    /**
     * Each callback is null until its setter runs; a tap on a view without one does nothing.
     */
    private var mOnPlayClickListener: ((WhaleGroupProductCardBaseBean) -> Unit)? = null
    private var mLikeIconListener: ((WhaleGroupProductCardBaseBean) -> Unit)? = null
    private var mClickListener: ((WhaleGroupProductCardBaseBean) -> Unit)? = null

    /**
     * Java callers see this as setOnItemImpressListener; it stores the callback in the base
     * class's onItemImpress.
     */
    @JvmName("setOnItemImpressListener")
    fun setOnItemImpress(listener: (WhaleGroupProductCardBaseBean, Int) -> Unit) {
        onItemImpress = listener
    }

    fun setOnPlayClickListener(listener: (WhaleGroupProductCardBaseBean) -> Unit) {
        mOnPlayClickListener = listener
    }

    fun setLikeIconListener(listener: (WhaleGroupProductCardBaseBean) -> Unit) {
        mLikeIconListener = listener
    }

    fun setClickListener(listener: (WhaleGroupProductCardBaseBean) -> Unit) {
        mClickListener = listener
    }

    override fun provideContentLayoutRes(isSender: Boolean): Int {
        return if (isSender) R.layout.whale_group_chat_product_card_send_item else R.layout.whale_group_chat_product_card_receive_item
    }

    override fun onContentViewCreated(contentView: View) {
        mCover = contentView.findViewById(R.id.whale_group_product_card_cover)
        mTitle = contentView.findViewById(R.id.whale_group_product_card_title)
        mSubtitle = contentView.findViewById(R.id.whale_group_product_card_subtitle)
        mPlay = contentView.findViewById(R.id.whale_group_product_card_play)
        mLike = contentView.findViewById(R.id.whale_group_product_card_like)
        mLikeCount = contentView.findViewById(R.id.whale_group_product_card_like_count)
        mPlay?.setOnClickListener { dataBean?.let { bean -> mOnPlayClickListener?.invoke(bean) } }
        mLike?.setOnClickListener { dataBean?.let { bean -> mLikeIconListener?.invoke(bean) } }
        contentView.setOnClickListener { dataBean?.let { bean -> mClickListener?.invoke(bean) } }
    }

    override fun internalBindData(data: WhaleGroupProductCardBaseBean, position: Int, extra: Bundle?) {
        super.internalBindData(data, position, extra)
        mTitle?.text = data.title
        mSubtitle?.text = data.subtitle
        // The selected state follows isPlaying only at bind time; it changes again only when the
        // row is bound anew.
        mPlay?.isSelected = data.isPlaying()
        // Cards without a play url hide the play button.
        mPlay?.visibility = if (data.playUrl.isEmpty()) View.GONE else View.VISIBLE
        // The like count is shown as a plain number; for example, 12 becomes "12".
        mLikeCount?.text = data.extension.count.toString()
        // An empty cover url skips the load call.
        if (data.coverUrl.isNotEmpty()) {
            ImageLoaderFacade.display(mCover, data.coverUrl)
        }
    }

    /** Work cards are type "4". */
    override fun getType(): String = "4"
}
