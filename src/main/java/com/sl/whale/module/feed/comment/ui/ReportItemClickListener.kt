/*
 * Handles choices in a comment's action list dialog. The report item opens the report dialog for
 * this comment, and the delete item deletes it through the fragment. deleteId is a Ref.IntRef
 * whose element is read at click time, so a value assigned after this listener was built still
 * applies.
 */
package com.sl.whale.module.feed.comment.ui

import com.sl.whale.common.view.dialog.DialogItemData
import com.sl.whale.common.view.dialog.ItemListDialog
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.feed.comment.model.WhaleComment
import com.sl.whale.module.produce.record.report.WhaleReportHelper
import kotlin.jvm.internal.Ref

internal class ReportItemClickListener constructor(private val fragment: OldCommentBottomSheetDialogFragment,
                                                   private val reportId: Int,
                                                   private val bean: WhaleComment,
                                                   private val deleteId: Ref.IntRef,
                                                   private val listDialog: ItemListDialog) : Function1<DialogItemData, Unit> {

    override fun invoke(item: DialogItemData) {
        // reportId is checked first, so if both ids are equal, the choice is treated as a report.
        if (item.id == reportId) {
            WhaleReportHelper.showReportDialog(WhaleReportHelper.ReportContentType.COMMENT, bean.mCommentId?.toString()
                    ?: "",
                    { reportContent: String ->
                        val hashMap = HashMap<String, Any>()
                        hashMap.put("type", reportContent)
                        hashMap.put("video_id", bean.mProductId ?: "")
                        hashMap.put("comment_id", bean.mCommentId ?: 0L)
                        UtTrackHelper.commitTrack("视频播放页_评论页", "点击举报", hashMap)
                    })
        } else if (item.id == deleteId.element) {
            (fragment.mPagedListAdapter.dataList as? ArrayList<WhaleComment>)?.let { list ->
                fragment.deleteComment(bean, list)
            }
        }
        // Runs for every item, including ones that match neither id.
        listDialog.dismiss()
    }
}
