/*
 * Renders one account row that can be bound, and keeps the row in sync with bind results while it
 * is on screen. initView caches the child views. bindData stores the bean, fills title, subtitle,
 * icon and button state, and routes taps to mOnBindClickListener. Attach registers the holder with
 * EventCenter2 and detach unregisters it, so only attached rows get BindResultEvent and
 * BindPhoneEvent2 on the main thread. Both handlers update the stored bean's checked flag and
 * redraw the button.
 */
package com.sl.whale.module.bindphone.ui.viewholder

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.click
import com.sl.whale.module.bindphone.constants.WhaleBindFrom
import com.sl.whale.module.bindphone.event.BindPhoneEvent2
import com.sl.whale.module.bindphone.event.BindResultEvent
import com.sl.whale.module.bindphone.ui.viewholder.bean.WhaleAccountBindBean
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.image.ImageLoadConfig
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.ILifecycleLegoViewHolder
import com.selvanix.music.util.ContextUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description 账号绑定ViewHolder
 */
@LegoViewHolder(bean = WhaleAccountBindBean::class)
class WhaleAccountBindViewHolder : ILifecycleLegoViewHolder {

    /**
     * A 40x40 dp load config, reused for every icon this holder shows.
     */
    private var mImageConfig: ImageLoadConfig = ImageLoadConfig
            .Builder
            .forDpSize(40, 40)
            .build()

    /**
     * The most recently bound bean. The event handlers match on its bindFrom and write checked
     * back into it, so the new state is still there when the bean is bound again.
     */
    private var mData: WhaleAccountBindBean? = null
    private var mView: View? = null
    private var mIcon: RemoteImageView? = null
    private var mTitle: TextView? = null
    private var mSubTitle: TextView? = null
    private var mBindButton: TextView? = null
     /**
      * Set by the owner; while it is null, taps on the row do nothing.
      */
     var mOnBindClickListener: OnBindClickListener? = null

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        if (data is WhaleAccountBindBean) {
            mData = data
            bindText(mTitle, data.title)
            bindText(mSubTitle, data.subtitle)
            bindIcon(data)
            updateBindState(data)
            // Set on each bind, capturing that bind's bean, so a recycled holder reports the bean
            // it currently shows.
            mView?.click {
                mOnBindClickListener?.onClick(data)
            }
        }
    }

    /**
     * A null or empty value hides the view entirely; for example, an empty subtitle makes it GONE
     * rather than showing a blank line.
     */
    private fun bindText(view: TextView?, value: String?) {
        if (TextUtils.isEmpty(value)) {
            view?.visibility = View.GONE
        } else {
            view?.visibility = View.VISIBLE
            view?.text = value
        }
    }

    private fun bindIcon(data: WhaleAccountBindBean) {
        ImageLoaderFacade.display(mIcon, ImageLoaderFacade.resourceUri(data.iconRes), mImageConfig)
    }

    private fun updateBindState(data: WhaleAccountBindBean) {
        // checked picks the bound color and string; otherwise the unbound pair is used.
        if (data.checked) {
            mBindButton?.setTextColor(ContextUtil.getContext().resources.getColor(R.color.whale_account_bind_color))
            mBindButton?.text = ContextUtil.getContext().getString(R.string.whale_account_number_bind)
        } else {
            mBindButton?.setTextColor(ContextUtil.getContext().resources.getColor(R.color.whale_account_unbind_color))
            mBindButton?.text = ContextUtil.getContext().getString(R.string.whale_account_number_unbind)
        }
    }

    override fun initView(parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_account_bind, parent, false)
        initViews(view)
        return view
    }

    private fun initViews(view: View?) {
        mView = view
        mIcon = view?.findViewById(R.id.icon)
        mTitle = view?.findViewById(R.id.title)
        mSubTitle = view?.findViewById(R.id.subTitle)
        mBindButton = view?.findViewById(R.id.bindButton)
    }

    interface OnBindClickListener {
        fun onClick(data: WhaleAccountBindBean)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BindResultEvent) {
        // Only the row whose bindFrom equals event.from reacts. A bind event with no bindUser
        // gives "", which hides the subtitle.
        if (mData?.bindFrom == event.from) {
            if (event.isBind) {
                bindText(mSubTitle, event.bindUser?.nickname ?: "")
            } else {
                bindText(mSubTitle, "")
            }
            // checked is written before updateBindState so the button shows the event's outcome.
            mData?.checked = event.isBind
            mData?.let { updateBindState(it) }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BindPhoneEvent2) {
        // Any BindPhoneEvent2 marks the phone row as bound; its subtitle is the event's phone and
        // is hidden if that is empty.
        if (mData?.bindFrom == WhaleBindFrom.BINDFROMPHONE){
            bindText(mSubTitle, event.getPhone())
            mData?.checked = true
            mData?.let { updateBindState(it) }
        }
    }

    override fun onViewAttachedToWindow(viewHolder: ILegoViewHolder) {
        // While registered, this holder receives the events above; detaching unregisters it, so
        // detached rows are not updated.
        EventCenter2.getInstance().register(this)
    }

    override fun onViewDetachedFromWindow(viewHolder: ILegoViewHolder) {
        EventCenter2.getInstance().unregister(this)
    }
}
