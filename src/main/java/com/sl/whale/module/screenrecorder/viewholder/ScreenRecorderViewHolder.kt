/*
 * Supplies the screen recorder feed item's layout and view IDs to the shared feed view holder
 * base, which does the binding. This class and ScreenRecorderItemModel name each other through
 * their annotations, which pairs the model with this holder. The attach and detach overrides only
 * defer to the base.
 */
package com.sl.whale.module.screenrecorder.viewholder

import com.sl.whale.R
import com.sl.whale.component.ttpod.Sentence
import com.sl.whale.module.feed.list.viewholder.BaseNewFeedViewHolder
import com.sl.whale.module.screenrecorder.viewholder.model.ScreenRecorderItemModel
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(bean = ScreenRecorderItemModel::class)
class ScreenRecorderViewHolder : BaseNewFeedViewHolder() {

    override fun getLayoutId(): Int {
        return R.layout.whale_item_screen_recorder
    }

    override fun getRootViewId(): Int {
        return R.id.layout_root_view
    }

    override fun getVideoContainerViewId(): Int {
        return R.id.layout_video_container
    }

    override fun getBarrageContainerViewId(): Int {
        return R.id.layout_barrage_container
    }

    override fun getDefaultImageViewId(): Int {
        return R.id.whale_feed_logo
    }

    override fun getDefaultImageBlurViewId(): Int {
        return R.id.whale_feed_logo_blur
    }

    override fun getBlurBottomViewId(): Int {
        return R.id.blur_bg_space_bottom
    }

    override fun onViewDetachedFromWindow(holder: ILegoViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    override fun onViewAttachedToWindow(holder: ILegoViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    /**
     * Left empty, so a call for a duet part shows nothing in this item.
     */
    override fun showDuetPartPlayer(sentence: Sentence) {

    }

    /**
     * Answers false to the base, so this item reports no barrage operation panel on click.
     */
    override fun showBarrageOperationPanelOnClick(): Boolean {
        return false
    }

}
