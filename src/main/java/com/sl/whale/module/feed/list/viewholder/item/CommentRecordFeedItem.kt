/*
 * Connects the item view's CommentRecordButton to the feed click callback and to barrage switch
 * events. initView finds the button and registers the item with EventCenter2; onDestroy
 * unregisters it, so the two must be paired. It also installs listeners that forward presses and
 * record-state changes to mClickCallBack. The listeners read mFeedVO and mClickCallBack when an
 * event fires, and the interface's onBind replaces both. The public methods let the owner drive
 * recording, dragging and the enabled state.
 */
package com.sl.whale.module.feed.list.viewholder.item

import android.os.Bundle
import android.view.View

import com.sl.whale.R
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.component.player.PlayerConfig
import com.sl.whale.manager.ForegroundTracker
import com.sl.whale.manager.GuideManager
import com.sl.whale.module.feed.barrage.event.BarrageRefreshEvent
import com.sl.whale.module.feed.comment.ui.OnTouchStatusListener
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.ui.uikit.CommentRecordButton
import com.sl.whale.module.feed.list.viewholder.IFeedClickCallBack
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommentRecordFeedItem : IFeedItem {

    override fun onStatusChange(status: IFeedItem.FeedActionStatus) {
        super.onStatusChange(status)
    }

    override fun onViewAttachedToWindow() {
        super.onViewAttachedToWindow()
    }

    override fun onViewDetachedFromWindow(viewHolder: ILegoViewHolder) {
        super.onViewDetachedFromWindow(viewHolder)
    }

    override var mFeedVO: FeedVO? = null

    override var mClickCallBack: IFeedClickCallBack? = null

    /**
     * Null until initView runs; every use is a safe call, so earlier calls do nothing.
     */
    private var recordButton: CommentRecordButton? = null

    override fun initView(view: View) {
        super.initView(view)
        LogTrack.d("CommentRecordItem initView")
        EventCenter2.getInstance().register(this)
        recordButton = view.findViewById(R.id.feed_bottom_button)
        bindCommentListeners()
    }

    override fun onBind(data: FeedVO, pos: Int, bundle: Bundle?, feedClickCallBack: IFeedClickCallBack?) {
        super.onBind(data, pos, bundle, feedClickCallBack)
        // Clears the enabled state left by an earlier bind.
        recordButton?.clearEnableState()
    }

    private fun bindCommentListeners() {
        recordButton?.setOnCommentTouchListener(object : CommentRecordButton.OnCommentTouchListener {
            override fun onClickEmptyArea() {
                // mFeedVO is read at click time, so a click reports the most recently bound feed.
                mFeedVO?.let {
                    mClickCallBack?.onClickFeed(it)
                }
            }

            override fun onLongClickToRecordComment() {
                mFeedVO?.apply {
                    if (videoDeleted) {
                        ToastUtil.showToast(R.string.whale_work_was_deleted)
                    } else {
                        // Before forwarding the long press, records on the FeedVO whether the
                        // press began in an empty area. The value is false if there is no button.
                        pressedInEmpty = recordButton?.isPressedInEmpty() ?: false
                        mClickCallBack?.onLongClickToRecordComment(this)
                    }
                }
            }
        })

        recordButton?.setOnTouchStatusListener(object : OnTouchStatusListener {
            override fun onTouchStatus(status: Int) {
                mClickCallBack?.onTouchStatus(status)
            }
        })

        recordButton?.setOnRecordChangedStateListener(object : CommentRecordButton.OnRecordChangedStateListener {
            override fun onCommentRecordEnable(isEnable: Boolean) {
                mClickCallBack?.onCommentRecordEnable(isEnable)
            }

            override fun requestViewPagerDisallowTouchEvent(disallow: Boolean) {
                mClickCallBack?.onSlidingEventClose(disallow)
            }
        })
    }

    fun setButtonBackground(color: Int) {
        recordButton?.setBackgroundColor(color)
    }

    fun isRecording(): Boolean {
        return recordButton?.commentIsRecording() ?: false
    }

    fun setDraggingState(dragging: Boolean) {
        recordButton?.setDragging(dragging)
    }

    fun updateRecordEnable(enable: Boolean) {
        // The second argument is true only for a bound, undeleted feed whose isMv is 0 and only
        // when PlayerConfig.canRecord() is true; enable is passed as given. For example, isMv 1
        // makes the second argument false.
        val flag = ((mFeedVO != null) && !(mFeedVO!!.videoDeleted) && (mFeedVO!!.isMv == 0))

        recordButton?.setCommentRecordEnable(enable, flag && PlayerConfig.canRecord())
    }

    fun resetRecordState() {
        recordButton?.resetRecordState()
    }

    /**
     * Runs on the main thread, and a null event counts as switched off. The hint is disabled
     * before the dialog is built, so it shows at most once. It needs a current activity and the
     * switch turned on. The button's barrage status is updated either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BarrageRefreshEvent?) {
        val flag = event?.isSwitchOn() ?: false
        ForegroundTracker.getCurrentActivity()?.let {
            if (GuideManager.getInstance().shouldShowToastBarrage() && flag) {
                GuideManager.getInstance().disableToastBarrage()
                CommonDialog.Builder(it).apply {
                    setContent(R.string.whale_prompt_barrage_switch)
                    setOkButton(ContextUtil.getContext()?.getString(R.string.whale_confirm_i_know)
                            ?: "", View.OnClickListener { })
                }.build().show()
            }
        }

        recordButton?.updateBarrageSwitchStatus(flag)
    }

    override fun onDestroy() {
        super.onDestroy()
        LogTrack.d("CommentRecordItem onDestroy")
        EventCenter2.getInstance().unregister(this)
    }
}
