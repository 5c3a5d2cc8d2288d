/*
 * Renders a hint card in group chat by turning a WhaleGroupHintCardBean into styled text through
 * WhaleGroupHintSpanBuilder. initView takes the root from super.initView and looks up the hint
 * TextView there, so initView must run before bindData or binding does nothing. The content layout
 * id is -1 and onContentViewCreated is empty, so the hint view comes only from the container
 * layout.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.hint

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.whalegroup.chat.component.viewholder.AbsWhaleGroupChatBaseViewHolder
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.WhaleGroupChatTextBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.hint.WhaleGroupHintCardBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.hint.WhaleGroupHintSpanBuilder
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = WhaleGroupHintCardBean::class)
class WhaleGroupHintCardViewHolder : AbsWhaleGroupChatBaseViewHolder<WhaleGroupChatTextBean, String>() {

    private var mHintText: TextView? = null

    override fun isSender(): Boolean {
        return true
    }

    override fun provideContentLayoutRes(isSender: Boolean): Int {
        return -1
    }

    override fun initView(parent: ViewGroup?): View {
        val rootView = super.initView(parent)
        mHintText = rootView.findViewById(R.id.chat_hint_text_whale_group)
        return rootView
    }

    override fun provideContentContainerLayoutRes(isSender: Boolean): Int = R.layout.whale_group_hint_card_view_holder

    override fun onContentViewCreated(contentView: View) {

    }

    override fun bindData(data: Any?, position: Int, bundle: Bundle?) {
        super.bindData(data, position, bundle)

        // Text is only replaced when the data is a hint bean and the view has a context. For any
        // other input, a recycled view keeps whatever text it showed before.
        if (data is WhaleGroupHintCardBean && mHintText?.context != null) {
            val spannableString = mHintText?.context?.let {
                WhaleGroupHintSpanBuilder.buildSpannableHint(
                        it,
                        data,
                        Color.parseColor("#6964FF")
                )
            }

            mHintText?.text = spannableString
            // Without LinkMovementMethod, any ClickableSpan in the built hint would be drawn but
            // would not react to taps.
            mHintText?.movementMethod = LinkMovementMethod.getInstance()
        }

    }

}
