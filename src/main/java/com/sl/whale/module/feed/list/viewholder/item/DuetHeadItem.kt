/*
 * Shows the participant avatars (头像) of a duet (合拍) feed and animates them with a
 * DuetPartHeadImagePlayer. On each bind, refreshHeads clears the head list, stops and drops the
 * old player, and builds a new one when the chorus data allows it. playHeadImage then forwards a
 * time to that player, and onDestroy stops it. The list is hidden when the feed's video is deleted
 * or when a hide status arrives, and shown again on a show status.
 */
package com.sl.whale.module.feed.list.viewholder.item

import com.sl.whale.module.feed.list.viewholder.item.IFeedItem.FeedActionStatus
import android.os.Bundle
import android.view.View
import com.sl.whale.R
import com.sl.whale.common.view.funheadview.DuetHeadListLayout
import com.sl.whale.common.view.funheadview.FunHeadListLayout
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.viewholder.IFeedClickCallBack
import com.sl.whale.module.produce.record.duet.DuetHeadPlayComponent
import com.sl.whale.module.produce.record.duet.DuetPartHeadImagePlayer
import com.selvanix.music.uikit.lego.ILegoViewHolder

/**
 * @DESC:  合拍-头像组件
 */
class DuetHeadItem : IFeedItem {

    override fun onViewAttachedToWindow() = super.onViewAttachedToWindow()

    override fun onViewDetachedFromWindow(viewHolder: ILegoViewHolder) = super.onViewDetachedFromWindow(viewHolder)

    private var headLayout: DuetHeadListLayout? = null
    override var mClickCallBack: IFeedClickCallBack? = null
    override var mFeedVO: FeedVO? = null

    /**
     * Null whenever the last bound feed had fewer than two participants or an empty duetPart, and
     * playHeadImage does nothing in that case.
     */
    private var headImagePlayer: DuetPartHeadImagePlayer? = null
    fun getHeadImagePlayer(): DuetPartHeadImagePlayer? = headImagePlayer

    override fun onDestroy() {

        headImagePlayer?.stop()
    }

    override fun initView(view: View) {
        headLayout = view.findViewById(R.id.fun_head_list)
    }

    override fun onBind(data: FeedVO, pos: Int, bundle: Bundle?, feedClickCallBack: IFeedClickCallBack?) {
        super.onBind(data, pos, bundle, feedClickCallBack)

        // Heads are refreshed from mFeedVO rather than the data argument, so they appear only if
        // mFeedVO is non-null after super.onBind.
        mFeedVO?.run {
            refreshHeads(this)
        }

        headLayout?.setOnItemClickListener(object : FunHeadListLayout.OnItemClickListener {
            override fun onItemClick(data: Any) {
                mFeedVO?.run {
                    // Passes the bound feed together with the clicked head's data object to the
                    // click callback.
                    mClickCallBack?.onClickDuetHeadImage(this, data)
                }
            }
        })


        if (data.videoDeleted) {
            headLayout?.visibility = View.GONE
        } else {
            headLayout?.visibility = View.VISIBLE
        }
    }


    /**
     * 刷合拍头像
     *
     * @param vo
     */
    private fun refreshHeads(vo: FeedVO) {
        if (headLayout == null) {
            return
        }
        // The previous player is stopped and cleared first, so a rebound view never keeps
        // animating the old feed's heads.
        headLayout?.cleanItem()
        headImagePlayer?.stop()
        headImagePlayer = null
        vo.chorusInfo?.participateUserInfo?.run {
            if (this.isNotEmpty()) {
                // For example, one participant adds no heads and leaves the player null, while two
                // participants with a non-empty duetPart get both heads and a new player.
                if (this.size >= 2) {
                    vo.duetPart?.run {
                        if (this.isNotEmpty()) {
                            headLayout?.addDuetUserInfo(vo.chorusInfo!!.participateUserInfo, vo.userId.toString())
                            headImagePlayer = DuetPartHeadImagePlayer(headLayout!!, this)
                            headImagePlayer?.setPlayComponent(DuetHeadPlayComponent())
                        }
                    }
                }
            }
        }
    }

    /**
     * 驱动动画
     */
    fun playHeadImage(time: Long) {
        headImagePlayer?.play(time)
    }

    override fun onStatusChange(status: FeedActionStatus) {
        when (status) {
            // The videoDeleted check is repeated here so that a show status cannot reveal heads
            // that onBind hid.
            FeedActionStatus.SHOW, FeedActionStatus.RECORD_SHOW -> {
                if (mFeedVO?.videoDeleted == true) {
                    headLayout?.visibility = View.GONE
                } else {
                    headLayout?.visibility = View.VISIBLE
                }
            }
            FeedActionStatus.HIDE, FeedActionStatus.RECORD_HIDE -> {
                headLayout?.visibility = View.GONE
            }
            else -> {
            }
        }
    }
}
