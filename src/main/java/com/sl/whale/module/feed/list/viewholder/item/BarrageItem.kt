/*
 * Drives the barrage (弹幕) edit area of a feed item, which is a layout plus a delete button found
 * in initView, against a BarrageViewModel and a BarrageEditorViewModel supplied through
 * setViewModels. initView registers the item on EventCenter2, and onDestroy unregisters it and
 * cancels the pending timer, so the two calls must come in pairs. Comment events whose commentId
 * equals the bound feed's id decide what happens next. An add-voice event starts a 120 second
 * timer and opens either the offset screen or the barrage switch. A delete event cancels the
 * timer, and tapping the layout opens the operate panel for the current barrage.
 */
package com.sl.whale.module.feed.list.viewholder.item

import com.sl.whale.module.feed.list.viewholder.item.IFeedItem.FeedActionStatus
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.sl.whale.R
import com.sl.whale.common.util.extension.changeVisibility
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.mainHandler
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.feed.barrage.ui.BarrageOffsetFragment
import com.sl.whale.module.feed.barrage.ui.BarrageOperatePanelFragment
import com.sl.whale.module.feed.barrage.viewmodel.BarrageEditorViewModel
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel
import com.sl.whale.module.feed.comment.event.CommentActionEvent
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.viewholder.IFeedClickCallBack
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.uikit.lego.ILegoViewHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @DESC:  弹幕
 */
class BarrageItem : IFeedItem {
    override fun onViewAttachedToWindow() = super.onViewAttachedToWindow()

    private var barrageLayout: View? = null
    private var deleteButton: ImageView? = null
    override var mClickCallBack: IFeedClickCallBack? = null
    override var mFeedVO: FeedVO? = null
    private var suppressed = false

    private var barrageViewModel: BarrageViewModel? = null
    private var barrageEditorViewModel: BarrageEditorViewModel? = null
    /**
     * Fires 120 * 1000 = 120000 ms after an add-voice event unless a delete event, the delete
     * button or onDestroy removes it first.
     */
    private val resumeRunnable = Runnable {
        this.suppressed = true
        showPanel(false)
    }

    /**
     * Until this is called both view models are null, so currentBarrage reads as null and
     * updateVisibility only takes its hiding branch.
     */
    fun setViewModels(barrage: BarrageViewModel?, editor: BarrageEditorViewModel?) {
        barrageViewModel = barrage
        barrageEditorViewModel = editor
    }

    override fun onDestroy() {
        mainHandler.removeCallbacks(resumeRunnable)
        EventCenter2.getInstance().unregister(this)
    }

    /**
     * Listeners are set again on every bind, so each one replaces the listener left by the
     * previous feed.
     */
    override fun onBind(data: FeedVO, pos: Int, bundle: Bundle?, feedClickCallBack: IFeedClickCallBack?) {
        super.onBind(data, pos, bundle, feedClickCallBack)
        bindEditor()
    }

    /*--------------------弹幕editor----------------------*/

    private fun bindEditor() {
        updateVisibility(false)
        barrageLayout?.clickWithTrigger {
            // The current barrage is queued for update before the panel opens; with no current
            // barrage nothing is queued, but the callback still receives null.
            barrageViewModel?.currentBarrage?.run {
                barrageViewModel?.queueBarrageUpdate(this)
            }
            updateVisibility(true)
            mClickCallBack?.onClickBarrage(barrageViewModel?.currentBarrage)
        }

        deleteButton?.setOnClickListener {
            showPanel(false)
            suppressed = true
            mainHandler.removeCallbacks(resumeRunnable)
        }
    }

    /**
     * A panel opens only when visible is true, a current barrage exists and the layout is already
     * VISIBLE. needUpdateInfo picks the offset path, otherwise the operate panel is shown. While
     * the editor is playing the layout is set to GONE afterwards, whatever branch ran.
     */
    private fun updateVisibility(visible: Boolean, needUpdateInfo: Boolean = false) {
        val barrage = barrageViewModel?.currentBarrage
        if (visible && barrage != null) {
            barrageLayout?.apply {
                if (visibility == View.VISIBLE) {
                    if (needUpdateInfo) {
                        openBarrageOffset(barrage)
                    } else {
                        BarrageOperatePanelFragment.show(this.context, barrage)
                        showPanel(false)
                    }
                }
            }
        } else {
            showPanel(false)
        }
        if (barrageEditorViewModel?.playing == true) {
            barrageLayout?.changeVisibility(View.GONE)
        }
    }

    private fun openBarrageOffset(barrage: VoiceBarrage) {
        // The preference defaults to false, so until it is set the barrage switch is turned on
        // instead of showing the offset fragment.
        if (WhaleSharePreference.getInstance().getBooleanForWhale("barrage_offset_status", false)) {
            BarrageOffsetFragment.show(barrageLayout?.context, barrage)
            showPanel(false)
        } else {
            barrageEditorViewModel?.barrageSwitch?.setValue(true)
            showPanel(true)
        }
    }

    fun showPanel(show: Boolean) {
    }

    /**
     * Inverts its argument, so hidePanel(true) is showPanel(false).
     */
    fun hidePanel(hide: Boolean) = showPanel(!hide)

    override fun onStatusChange(status: FeedActionStatus) {
        when (status) {
            FeedActionStatus.RECORD_SHOW -> {
                showPanel(true)
            }
            // Only these statuses change the layout; nothing here makes it VISIBLE again, and
            // statuses not listed are ignored.
            FeedActionStatus.HIDE, FeedActionStatus.RECORD_HIDE -> {
                barrageLayout?.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    override fun onViewDetachedFromWindow(viewHolder: ILegoViewHolder) {
        showPanel(false)
    }

    override fun initView(view: View) {
        barrageLayout = view.findViewById(R.id.edit_barrage_layout)
        deleteButton = view.findViewById(R.id.iv_delete_edit_panel)

        EventCenter2.getInstance().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(commentActionEvent: CommentActionEvent) {
        // Events are dropped when no feed is bound or when the commentId is empty or differs from
        // the feed id.
        if (mFeedVO == null) {
            return
        }
        if (TextUtils.isEmpty(commentActionEvent.commentId)
                || commentActionEvent.commentId != mFeedVO?.id) {
            return
        }

        try {
            if (commentActionEvent.action == CommentActionEvent.getAddAction()) {

                showPanel(false)
            } else if (commentActionEvent.action == CommentActionEvent.getAddVoiceAction()) {

                // The old callback is removed before posting, so repeated add-voice events restart
                // the 120 s countdown instead of stacking timers.
                mainHandler.removeCallbacks(resumeRunnable)
                suppressed = false
                mainHandler.postDelayed(resumeRunnable, (120 * 1000).toLong())
                updateVisibility(visible = true, needUpdateInfo = true)
            } else if (commentActionEvent.action == CommentActionEvent.getDeleteAction()) {

                mainHandler.removeCallbacks(resumeRunnable)
                suppressed = true
                updateVisibility(visible = false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
