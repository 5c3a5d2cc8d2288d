/*
 * A feed item section that shows either a "separated product" tag with its origin author's avatar
 * and name, or a plain description line, depending on the bound FeedVO. initView looks up and
 * caches the child views and wires their clicks, so it has to run before onBind. onBind and
 * onStatusChange both render through renderFeed, which switches between the two layouts. Hide
 * statuses blank the tag, origin row and description together, while show statuses rebuild the
 * layout from mFeedVO. Taps go to mClickCallBack as ActionData values.
 */
package com.sl.whale.module.feed.list.viewholder.item

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.model.data.ActionData
import com.sl.whale.common.util.extension.changeVisibility
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.viewholder.IFeedClickCallBack
import com.selvanix.music.image.ImageLoadConfig
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uikit.lego.ILegoViewHolder

class SeparateProductItem : IFeedItem {
    override var mFeedVO: FeedVO? = null
    override var mClickCallBack: IFeedClickCallBack? = null

    /**
     * Built lazily on first use and reused for every avatar load; it requests a 20dp by 20dp
     * image, converted to pixels for the current screen.
     */
    private val mUserIconImageConfig: ImageLoadConfig by lazy {
        ImageLoadConfig().apply {
            setWidth(20.dpToPx())
            setHeight(20.dpToPx())
        }
    }

    /**
     * These stay null until initView runs; every use goes through ?. so earlier calls change
     * nothing.
     */
    private var separateTagView: TextView? = null
    private var separateDescView: TextView? = null
    private var separateUserNameView: TextView? = null
    private var separateUserIconView: RemoteImageView? = null
    private var separateLayoutView: View? = null

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewAttachedToWindow() {
        super.onViewAttachedToWindow()
    }

    override fun onViewDetachedFromWindow(viewHolder: ILegoViewHolder) {
        super.onViewDetachedFromWindow(viewHolder)
    }

    override fun initView(view: View) {
        separateTagView = view.findViewById(R.id.tv_separate_tag)
        separateDescView = view.findViewById(R.id.tv_separate_desc)
        separateUserNameView = view.findViewById(R.id.tv_separate_user_name)
        separateUserIconView = view.findViewById(R.id.iv_separate_user_icon)
        separateLayoutView = view.findViewById(R.id.layout_separate)
        bindClickActions()
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickActions() {
        // 点击副标题
        separateDescView?.clickWithTrigger {
            mClickCallBack?.onClickAction(ActionData(1))
        }
        // 点击来源区域，携带当前作品
        separateLayoutView?.clickWithTrigger {
            // mFeedVO is read when the tap happens, so the action carries whichever item was bound
            // last, not the one bound when the listener was set.
            mClickCallBack?.onClickAction(ActionData(2, mFeedVO))
        }
    }

    override fun onBind(data: FeedVO, pos: Int, bundle: Bundle?, feedClickCallBack: IFeedClickCallBack?) {
        super.onBind(data, pos, bundle, feedClickCallBack)
        renderFeed(data)
    }

    /**
     * The description is hidden first so a recycled view never keeps a previous item's text; it is
     * shown again only for a non-separated item with a non-empty description.
     */
    private fun renderFeed(data: FeedVO) {
        separateDescView?.changeVisibility(View.GONE)
        if (data.isSeparateProduct()) {
            // 从原视频分离出来的单品
            separateTagView?.changeVisibility(View.VISIBLE)
            separateLayoutView?.changeVisibility(View.VISIBLE)

            val separateOrigin = data.splitOriginProductVO
            if (separateOrigin != null) {
                // The avatar and name are set only when origin data exists; otherwise both views
                // keep what they already had.
                separateUserIconView?.run { ImageLoaderFacade.display(this, separateOrigin.user_head_url, mUserIconImageConfig) }
                separateUserNameView?.text = separateOrigin.user_name
            }
        } else {
            // 非分离单品
            separateTagView?.changeVisibility(View.GONE)
            separateLayoutView?.changeVisibility(View.GONE)
            val separateDesc = data.separateDesc()
            if (!separateDesc.isNullOrEmpty()) {
                separateDescView?.text = separateDesc
                separateDescView?.changeVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * Statuses other than the four listed leave the views as they are.
     */
    override fun onStatusChange(status: IFeedItem.FeedActionStatus) {
        when (status) {
            IFeedItem.FeedActionStatus.HIDE, IFeedItem.FeedActionStatus.RECORD_HIDE -> {
                applyVisibility(View.GONE)
            }
            IFeedItem.FeedActionStatus.SHOW, IFeedItem.FeedActionStatus.RECORD_SHOW -> {
                // This returns without changes if nothing has been bound yet; re-rendering
                // restores each view's own visibility rather than making all three visible.
                renderFeed(mFeedVO ?: return)
            }
            else -> {
            }
        }
    }

    /**
     * 设置该组件的可见态
     */
    private fun applyVisibility(visibility: Int) {
        // The same state goes to all three views; the avatar and name views are not set here.
        separateLayoutView?.changeVisibility(visibility)
        separateDescView?.changeVisibility(visibility)
        separateTagView?.changeVisibility(visibility)
    }
}
