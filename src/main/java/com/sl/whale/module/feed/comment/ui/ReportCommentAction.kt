/*
 * Handles a pick in the long-press item dialog for a comment by matching the picked item's id
 * against the report id and the delete id. The dialog is then dismissed, including for ids that
 * match neither. The delete id is read from an IntRef at click time, so a value set after
 * construction still counts. If both ids are equal, reporting wins.
 */
package com.sl.whale.module.feed.comment.ui

import com.sl.whale.common.view.dialog.DialogItemData
import com.sl.whale.common.view.dialog.ItemListDialog
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.feed.comment.model.WhaleComment
import com.sl.whale.module.feed.comment.model.WhaleVideoComment
import com.sl.whale.module.produce.record.report.WhaleReportHelper
import kotlin.jvm.internal.Ref

internal class ReportCommentAction(
        private val fragment: CommentListFragment,
        private val reportId: Int,
        private val bean: WhaleComment,
        private val deleteId: Ref.IntRef,
        private val listDialog: ItemListDialog
) : Function1<DialogItemData, Unit> {
    override fun invoke(p1: DialogItemData) {
        when (p1.id) {
            reportId -> {
                val bizId = bean.mCommentId?.toString() ?: ""
                WhaleReportHelper.showReportDialog(WhaleReportHelper.ReportContentType.COMMENT,
                        bizId,
                        fun(reportContent: String) {
                            // Once a report reason is chosen, two tracking events are sent: first
                            // one with the reason and ids, then one chosen by comment type.
                            val hashMap = HashMap<String, Any>()
                            hashMap["type"] = reportContent
                            hashMap["video_id"] = bean.mProductId ?: ""
                            hashMap["comment_id"] = bean.mCommentId ?: 0L
                            UtTrackHelper.commitTrack(fragment.mPageName, "点击举报", hashMap)

                            if (bean is WhaleVideoComment) {
                                UtTrackHelper.commitTrack(fragment.mPageName, "长按举报", fragment.getVideoRecommendProperties(bean))
                            } else {
                                UtTrackHelper.commitTrack(fragment.mPageName, "点击举报", fragment.getRecommendProperties(bean))
                            }
                        })
            }
            deleteId.element -> {
                val list = fragment.mPagedListAdapter.getDataList() as? ArrayList<WhaleComment>
                // Deletion is skipped when the adapter data is not an ArrayList.
                if (list != null) {
                    fragment.deleteComment(bean, list)
                }
            }
        }
        listDialog.dismiss()
    }

}
