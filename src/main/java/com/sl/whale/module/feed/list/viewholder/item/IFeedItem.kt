/*
 * Contract for one part of a feed view holder. Its lifecycle hooks do nothing by default. The
 * default onBind stores the bound FeedVO and click callback in two properties that each
 * implementer must declare.
 */
package com.sl.whale.module.feed.list.viewholder.item

import android.os.Bundle
import android.view.View

import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.viewholder.IFeedClickCallBack
import com.selvanix.music.uikit.lego.ILegoViewHolder

interface IFeedItem {

    fun initView(view: View) {

    }

    fun onBind(data: FeedVO, pos: Int, bundle: Bundle?,
               feedClickCallBack: IFeedClickCallBack?) {
        // Overrides call super so these properties stay current.
        mFeedVO = data
        mClickCallBack = feedClickCallBack
    }

    fun onStatusChange(status: FeedActionStatus) {

    }

    fun onViewAttachedToWindow() {}

    fun onViewDetachedFromWindow(viewHolder: ILegoViewHolder) {}

    fun onDestroy() {

    }

    enum class FeedActionStatus {
        HIDE,
        RECORD_HIDE,
        RECORD_SHOW,
        SHOW
    }

    var mFeedVO : FeedVO?

    var mClickCallBack : IFeedClickCallBack?
}
