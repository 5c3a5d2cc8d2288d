/*
 * Base for the comment share-back rows of sender and receiver subclasses, with no play button.
 * provideContentLayoutRes picks the layout by isSender. onContentViewCreated finds the title,
 * text, like and link views, hides the play view and wires three taps once. internalBindData fills
 * the title and comment text on each bind. Taps read dataBean when they happen, so a reused holder
 * reports its current bean.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.share.comment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.whalegroup.chat.component.viewholder.AbsWhaleGroupChatBaseViewHolder
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.WhaleGroupShareBaseBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.WhaleGroupSharedProductModel
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.comment.WhaleGroupCommentShareBaseBean

/**
 * A comment shared back into the group chat: the work's title, the comment, and the like and
 * "see comments" buttons. Sender and receiver subclasses differ only in isSender.
 */
abstract class WhaleGroupBaseCommentShareBackViewHolder :
    AbsWhaleGroupChatBaseViewHolder<WhaleGroupCommentShareBaseBean, WhaleGroupSharedProductModel>() {

    protected var mChatShareBackProductTitle: TextView? = null
    protected var mChatShareBackContent: TextView? = null
    private var mLikeIcon: View? = null
    private var mLinkButton: View? = null

    private var mLikeClickListener: ((WhaleGroupCommentShareBaseBean) -> Unit)? = null
    private var mLinkButtonClickListener: ((WhaleGroupCommentShareBaseBean) -> Unit)? = null
    /**
     * Unlike the like and link callbacks, this one takes the wider WhaleGroupShareBaseBean type.
     */
    private var mShareProductClickListener: ((WhaleGroupShareBaseBean) -> Unit)? = null

    fun setMLikeClickListener(listener: (WhaleGroupCommentShareBaseBean) -> Unit) {
        mLikeClickListener = listener
    }

    fun setMLinkButtonClickListener(listener: (WhaleGroupCommentShareBaseBean) -> Unit) {
        mLinkButtonClickListener = listener
    }

    fun setMShareProductClickListener(listener: (WhaleGroupShareBaseBean) -> Unit) {
        mShareProductClickListener = listener
    }

    /**
     * Java callers see this as setOnItemImpressListener; the callback is stored in the base
     * class's onItemImpress.
     */
    @JvmName("setOnItemImpressListener")
    fun setOnItemImpress(listener: (WhaleGroupCommentShareBaseBean, Int) -> Unit) {
        onItemImpress = listener
    }

    override fun provideContentLayoutRes(isSender: Boolean): Int {
        return if (isSender) R.layout.whale_group_chat_comment_share_send_item else R.layout.whale_group_chat_comment_share_receive_item
    }

    override fun onContentViewCreated(contentView: View) {
        mChatShareBackProductTitle = contentView.findViewById(R.id.chat_share_back_product_title)
        mChatShareBackContent = contentView.findViewById(R.id.chat_share_back_content)
        mLikeIcon = contentView.findViewById(R.id.chat_share_back_like)
        mLinkButton = contentView.findViewById(R.id.chat_share_back_link)
        // Comment cards never show the play view: it is hidden once here, gets no listener and is
        // not touched on bind.
        contentView.findViewById<View>(R.id.chat_share_back_play)?.visibility = View.GONE
        mLikeIcon?.setOnClickListener { dataBean?.let { bean -> mLikeClickListener?.invoke(bean) } }
        mLinkButton?.setOnClickListener { dataBean?.let { bean -> mLinkButtonClickListener?.invoke(bean) } }
        // A tap on the title goes to the share product callback; any callback left unset makes its
        // tap do nothing.
        mChatShareBackProductTitle?.setOnClickListener { dataBean?.let { bean -> mShareProductClickListener?.invoke(bean) } }
    }

    override fun bindData(data: Any?, position: Int, bundle: Bundle?) {
        super.bindData(data, position, bundle)
    }

    override fun internalBindData(data: WhaleGroupCommentShareBaseBean, position: Int, extra: Bundle?) {
        super.internalBindData(data, position, extra)
        // The title falls back to the bean's own content when sharedProduct or its content is
        // null.
        mChatShareBackProductTitle?.text = data.sharedProduct?.content ?: data.content
        mChatShareBackContent?.text = data.commentText
    }

    /** Comment share-back cards are type "6" (reply cards "10"). */
    override fun getType(): String = "6"
}
