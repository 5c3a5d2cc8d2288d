/*
 * Handles taps in the recording feedback list from WhaleReportHelper.showFeedbackDialog. A tapped
 * item closes the dialog, is tracked and is sent through WhaleReportHelper.reportItem.
 */
package com.sl.whale.module.produce.record.report

import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.common.view.widget.CommonOnClickListener
import com.sl.whale.module.produce.record.report.model.WhaleReportItemModel
import com.sl.whale.module.produce.record.report.viewholder.WhaleReportItemViewHolder
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener

/**
 * 录制反馈点击事件
 */
internal class RecordFeedbackClickListener(private val dialog: WhaleReportChooseDialog, private val pageName: String,
                                           private val contentId: String, private val viewModel: KtxContext) : OnLegoViewHolderListener {
    override fun onCreate(viewHolder: ILegoViewHolder) {
        if (viewHolder is WhaleReportItemViewHolder) {
            viewHolder.setCommonClickListenr(CommonOnClickListener { _, bizData ->
                if (bizData is WhaleReportItemModel) {
                    dialog.dismissAllowingStateLoss()
                    // This is the same tracking event as in the music-error listener, with the
                    // content id as song_id and the item id as topic_id.
                    UtTrackHelper.commitTrack(pageName, "点击反馈_提交反馈",
                        mapOf("song_id" to contentId, "topic_id" to bizData.id))
                    // The type sent is RECORD_FEEDBACK.ordinal, which is 3 and equal to its value.
                    // Unlike in ContentReportClickListener, an item with id 0 is reported at once.
                    WhaleReportHelper.reportItem(bizData, contentId, WhaleReportHelper.ReportContentType.RECORD_FEEDBACK.ordinal, viewModel)
                }
            })
        }
    }
}
