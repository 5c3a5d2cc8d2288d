/*
 * Shows a group notice card in the chat list. The bean's trimmed text is turned into clickable
 * links by a LinkifyHelper and placed in the single content TextView. initView must run before
 * bindData, because initView finds that TextView; until then bindData only calls the base class.
 * Each bind also reports an impression to the optional listener.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.notice

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.whalegroup.chat.component.viewholder.AbsWhaleGroupChatBaseViewHolder
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.notice.WhaleGroupNoticeCardBean
import com.sl.whale.module.whalegroup.edit.ui.notice.IWhaleGroupTextClickListener
import com.selvanix.linkify.LinkifyHelper
import com.selvanix.music.component.viewbinder.OnItemImpressionListener
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = WhaleGroupNoticeCardBean::class)
class WhaleGroupNoticeViewHolder : AbsWhaleGroupChatBaseViewHolder<WhaleGroupNoticeCardBean, String>() {

    private var mContent: TextView? = null
    private val mWhaleGroupUrlTextGenerator = LinkifyHelper()

    var mOnItemImpressionListener: OnItemImpressionListener<WhaleGroupNoticeCardBean>? = null
    /**
     * Read on every bind, so a listener assigned later takes effect from the next bindData call.
     */
    var mUrlClickListener: IWhaleGroupTextClickListener? = null

    override fun provideContentContainerLayoutRes(isSender: Boolean): Int {
        return R.layout.whale_viewholder_group_notice_layout
    }

    override fun provideContentLayoutRes(isSender: Boolean): Int {
        return -1
    }

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        super.bindData(data, position, argument)
        if (data is WhaleGroupNoticeCardBean) {
            // The impression is reported before the text is set, and it passes the TextView even
            // when that view is still null.
            mOnItemImpressionListener?.onItemImpress(mContent, position, data)
            mContent?.let {
                // The listener is handed to the helper before linkify runs, so the returned links
                // use the listener that is current at this bind.
                mWhaleGroupUrlTextGenerator.listener = mUrlClickListener
                it.text = mWhaleGroupUrlTextGenerator.linkify(data.text.trim(), it.context)
                // Without LinkMovementMethod the TextView does not pass taps to the clickable
                // spans, and the links would not react.
                it.movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    override fun initView(parent: ViewGroup?): View {
        val view = super.initView(parent)
        initViews(view)
        return view
    }

    private fun initViews(view: View?) {
        mContent = view?.findViewById(R.id.content)
    }

    override fun isSender() = true

    override fun onContentViewCreated(contentView: View) {
    }
}
