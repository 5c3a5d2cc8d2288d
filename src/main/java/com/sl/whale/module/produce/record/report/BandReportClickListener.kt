/*
 * Handles taps in the music-error choice list. Each tapped WhaleReportItemViewHolder gets a click
 * callback that closes the choice dialog, records a tracking event and sends the item through
 * WhaleReportHelper.reportItem.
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
 * 击节反馈点击事件
 */
internal class BandReportClickListener(private val dialog: WhaleReportChooseDialog, private val pageName: String,
                                       private val contentId: String, private val viewModel: KtxContext) : OnLegoViewHolderListener {
    override fun onCreate(viewHolder: ILegoViewHolder) {
        if (viewHolder is WhaleReportItemViewHolder) {
            viewHolder.setCommonClickListenr(CommonOnClickListener { _, bizData ->
                if(bizData is WhaleReportItemModel){
                    dialog.dismissAllowingStateLoss()
                    // Tracking carries the content id as song_id and the chosen item's id as
                    // topic_id.
                    UtTrackHelper.commitTrack(pageName, "点击反馈_提交反馈",
                        mapOf("song_id" to contentId, "topic_id" to bizData.id))
                    // The type sent is JING_BAND.value, which is 6; its ordinal would be 4, so the
                    // property read here decides the number sent.
                    WhaleReportHelper.reportItem(bizData, contentId, WhaleReportHelper.ReportContentType.JING_BAND.value, viewModel)
                }
            })
        }
    }
}
