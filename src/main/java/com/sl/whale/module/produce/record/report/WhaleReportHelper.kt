/*
 * Builds report and feedback choice lists, shows them in WhaleReportChooseDialog with the matching
 * click listener, and sends chosen items to ApiReportService.report. Each list item is a
 * WhaleReportItemModel. Its id comes from an array aligned by index with its titles, and its
 * separator line is shown on every item but the last. Taps go from the listener back to reportItem
 * or reportContent, which differ in the type number and the subscriber they use.
 */
package com.sl.whale.module.produce.record.report

import android.support.v4.app.FragmentActivity
import com.sl.whale.R
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.module.produce.record.report.model.WhaleReportItemModel
import com.sl.whale.module.produce.record.report.repository.ApiReportService
import com.sl.whale.module.profile.util.DialogHelper
import com.sl.whale.module.profile.util.JumperManager
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.ContextUtil

object WhaleReportHelper {

    /**
     * Shows the recording feedback list. Taps are handled by RecordFeedbackClickListener, which
     * reports with type 3.
     */
    fun showFeedbackDialog(activity: FragmentActivity, contentId: String, viewModel: KtxContext, pageName: String) {
        val dialog = WhaleReportChooseDialog.newInstance(getFeedbackItems())
        dialog.onLegoViewHolderListener = RecordFeedbackClickListener(dialog, pageName, contentId, viewModel)
        DialogHelper.showDialog(dialog, activity, "report", true)
    }

    /**
     * Sends a feedback item with empty first and last arguments. The type comes from the caller, 3
     * or 6 here. viewModel and a ReportResultSubscriber are passed to RxApi.execute.
     */
    fun reportItem(whaleReportItemModel: WhaleReportItemModel, contentId: String, type: Int, viewModel: KtxContext) {
        RxApi.execute(viewModel,
                ApiServiceFactory.getInstance().create(ApiReportService::class.java).report("", whaleReportItemModel.id, type, contentId, ""),
                ReportResultSubscriber())
    }

    fun showMusicErrorDialog(activity: FragmentActivity, contentId: String, viewModel: KtxContext, pageName: String) {
        val dialog = WhaleReportChooseDialog.newInstance(getMusicErrorItems())
        dialog.onLegoViewHolderListener = BandReportClickListener(dialog, pageName, contentId, viewModel)
        DialogHelper.showDialog(dialog, activity, "report", true)
    }

    /**
     * Ids 0 to 8 equal each title's index, so id 0 here is an ordinary item and not a free-text
     * one.
     */
    fun getFeedbackItems(): ArrayList<Any> {
        val list = ArrayList<Any>()
        val titles = arrayOf("作品有杂音", "录制作品伴奏与人声对不齐", "人声伴奏声音过小", "录制作品音质差", "音乐画面对不齐", "伴奏质量差",
            "歌词有误/有错别字", "伴奏与原声对不齐", "背景素材问题")
        val ids = arrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8)
        val size = titles.size
        for (i in 0 until size) {
            val legoNodeModel = WhaleReportItemModel()
            legoNodeModel.id = ids[i]
            legoNodeModel.title = titles[i]
            legoNodeModel.showLine = i != titles.size - 1
            list.add(legoNodeModel)
        }

        return list
    }

    fun getMusicErrorItems(): ArrayList<Any> {
        val list = ArrayList<Any>()
        val titles = arrayOf("歌词错误", "和弦错误", "乐器错误", "弹唱玩法太难", "效果不好")
        // Ids start at 1, one above each title's index: 和弦错误 at index 1 gets id 2.
        val ids = arrayOf(1, 2, 3, 4, 5)
        val size = titles.size
        for (i in 0 until size) {
            val legoNodeModel = WhaleReportItemModel()
            legoNodeModel.id = ids[i]
            legoNodeModel.title = titles[i]
            legoNodeModel.showLine = i != titles.size - 1
            list.add(legoNodeModel)
        }

        return list
    }

    /**
     * Titles and ids must stay the same length and in the same order, since both are read by index
     * i. The else branch covers RECORD_FEEDBACK and JING_BAND.
     */
    private fun getReportItems(type: ReportContentType): ArrayList<Any> {
        val list = ArrayList<Any>()
        val titles = when (type) {

            WhaleReportHelper.ReportContentType.USER -> {
                arrayOf("辱骂攻击", "色情低俗", "垃圾广告", "违法信息", "其他")
            }

            WhaleReportHelper.ReportContentType.WORKS -> {
                arrayOf("辱骂攻击", "色情低俗", "垃圾广告", "违法信息", "血腥暴力", "侵权", "其他")
            }

            WhaleReportHelper.ReportContentType.COMMENT -> {
                arrayOf("辱骂攻击", "色情低俗", "垃圾广告", "违法信息", "其他")
            }

            else -> {
                arrayOf("辱骂攻击", "色情低俗", "垃圾广告", "违法信息", "血腥暴力", "侵权", "其他")
            }
        }

        val ids = when (type) {

            WhaleReportHelper.ReportContentType.USER -> {
                val resources = ContextUtil.getContext().resources
                resources.getIntArray(R.array.report_user_info_id_array)
                // The last id, 0, belongs to 其他 and makes ContentReportClickListener ask for a
                // typed reason.
                arrayOf(1, 2, 3, 4, 0)
            }

            WhaleReportHelper.ReportContentType.WORKS -> {
                val resources = ContextUtil.getContext().resources
                resources.getIntArray(R.array.report_works_info_id_array)
                arrayOf(1, 2, 3, 4, 5, 6, 0)
            }

            WhaleReportHelper.ReportContentType.COMMENT -> {
                val resources = ContextUtil.getContext().resources
                resources.getIntArray(R.array.report_comment_info_id_array)
                arrayOf(1, 2, 3, 4, 0)
            }

            else -> {
                val resources = ContextUtil.getContext().resources
                resources.getIntArray(R.array.report_common_info_id_array)
                arrayOf(1, 2, 3, 4, 5, 6, 0)
            }
        }

        val size = titles.size
        for (i in 0 until size) {
            val legoNodeModel = WhaleReportItemModel()
            legoNodeModel.id = ids[i]
            legoNodeModel.title = titles[i]
            legoNodeModel.showLine = i != titles.size - 1
            list.add(legoNodeModel)
        }

        return list
    }


    fun showReportDialog(contentType: ReportContentType, contentId: String, function: ((String) -> Unit)?) {
        val items = getReportItems(contentType)
        val dialog = WhaleReportChooseDialog.newInstance(items)
        dialog.onLegoViewHolderListener = ContentReportClickListener(dialog, function, contentType, contentId)
        // Nothing is shown when there is no top activity or when it is not a FragmentActivity.
        val activity = JumperManager.getInstance().topActivityIfExist
        (activity as? FragmentActivity)?.let { DialogHelper.showDialog(dialog, it, "report", true) }
    }

    fun reportContent(contentType: ReportContentType, whaleReportItemModel: WhaleReportItemModel,
                      contentId: String, message: String = "") {
        // The first argument is the content id only for USER and is empty otherwise. The type is
        // the ordinal, so USER, WORKS and COMMENT send 0, 1 and 2.
        RxApi.execute(ApiServiceFactory.getInstance().create(ApiReportService::class.java).report(if (contentType == ReportContentType.USER) contentId else "",
            whaleReportItemModel.id, contentType.ordinal, contentId, message), ReportToastSubscriber())
    }

    /**
     * For the first four constants, value equals ordinal. JING_BAND has value 6 but ordinal 4, so
     * the number sent changes with which of the two a caller reads.
     */
    enum class ReportContentType(var value: Int) {
        USER(0), WORKS(1), COMMENT(2), RECORD_FEEDBACK(3), JING_BAND(6)
    }
}
