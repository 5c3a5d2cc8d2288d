/*
 * Supplies a shared frame for notification cards. initView inflates the base container layout,
 * finds the card_container FrameLayout and adds whatever view the subclass returns from
 * inflateContentNotification. The hook is called once, during initView, and a null result leaves
 * the container empty.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.notification

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.sl.whale.R
import com.sl.whale.module.whalegroup.chat.component.viewholder.AbsWhaleGroupChatBaseViewHolder
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.notification.WhaleGroupBaseNotificationBean

open class WhaleGroupBaseNotificationViewHolder<Bean : WhaleGroupBaseNotificationBean> :
    AbsWhaleGroupChatBaseViewHolder<Bean, String>() {

    var mLayoutContent: FrameLayout? = null

    override fun provideContentContainerLayoutRes(isSender: Boolean): Int{
        return R.layout.viewholder_base_notification
    }
    override fun provideContentLayoutRes(isSender: Boolean): Int{
        return -1
    }
    override fun isSender(): Boolean = true
    override fun onContentViewCreated(contentView: View) {
    }
    override fun initView(parent: ViewGroup?): View {
        val view = super.initView(parent)
        mLayoutContent = view.findViewById(R.id.card_container)
        val content = inflateContentNotification(mLayoutContent)
        content?.let {
            mLayoutContent?.addView(it)
        }
        return view
    }

    /**
     * The default adds nothing. Subclasses override it to inflate their own content into the given
     * parent, which is null if the container was not found.
     */
    open fun inflateContentNotification(parent: FrameLayout?): View? {
        return null
    }
}
