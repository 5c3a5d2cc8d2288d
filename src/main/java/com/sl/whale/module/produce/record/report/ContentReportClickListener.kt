/*
 * Handles taps in the content report list shown by WhaleReportHelper.showReportDialog. Picking an
 * item closes the choice dialog. An item with id 0 opens a text dialog on the top activity to ask
 * for a typed reason. Any other item is reported at once, with its title passed to the optional
 * callback. Both paths end in WhaleReportHelper.reportContent.
 */
package com.sl.whale.module.produce.record.report

import android.text.TextUtils
import com.sl.whale.R
import com.sl.whale.common.view.dialog.CommonEditTextDialog
import com.sl.whale.module.common.view.widget.CommonOnClickListener
import com.sl.whale.module.produce.record.report.model.WhaleReportItemModel
import com.sl.whale.module.produce.record.report.viewholder.WhaleReportItemViewHolder
import com.sl.whale.module.profile.util.JumperManager
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ToastUtil

/**
 * 内容举报点击事件
 *
 */
internal class ContentReportClickListener(private val dialog: WhaleReportChooseDialog, private val function: ((String) -> Unit)?,
                                          private val contentType: WhaleReportHelper.ReportContentType, private val contentId: String) : OnLegoViewHolderListener {

    override fun onCreate(viewHolder: ILegoViewHolder) {
        if(viewHolder is WhaleReportItemViewHolder){
            viewHolder.setCommonClickListenr(CommonOnClickListener { v, bizData ->
                if(bizData is WhaleReportItemModel){
                    dialog.dismissAllowingStateLoss()
                    // Id 0 is the 其他 entry in every list from getReportItems. If no top activity
                    // exists, this check fails and the item is reported directly with an empty
                    // message.
                    if(bizData.id == 0 && JumperManager.getInstance().topActivityIfExist != null){
                        // Declared before the listener so that the confirm callback can dismiss
                        // the dialog once it is built below.
                        var editTextDialog: CommonEditTextDialog? = null
                        val confirmListener = object : CommonEditTextDialog.OnConfirmClickListener{
                            override fun onConfirmClick(content: String) {
                                // The text must be non-empty and at least 6 characters long. A
                                // 4-character reason shows the minimum-length toast and leaves the
                                // dialog open.
                                if(!TextUtils.isEmpty(content) && content.length >= 6){
                                    function?.invoke(content)
                                    WhaleReportHelper.reportContent(contentType, bizData, contentId, content)
                                    editTextDialog?.dismiss()
                                }else{
                                    ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_common_edit_text_min_length, 6))
                                }
                            }
                        }
                        editTextDialog = CommonEditTextDialog.EditTextDialogBuilder(JumperManager.getInstance().topActivityIfExist).setTitleRes(R.string.whale_report_other_reason)
                            .setHint(ContextUtil.getContext().getString(R.string.whale_report_hint, 6))
                            .setConfirmButton(R.string.whale_confirm, confirmListener)
                            .setCancelButton(R.string.whale_cancel, ReportCancelClickListener()).setCancelable(false).build()
                        editTextDialog?.show()
                        // Stops here so that the typed-reason report replaces the direct report
                        // below.
                        return@CommonOnClickListener
                    }
                    function?.invoke(bizData.title)
                    WhaleReportHelper.reportContent(contentType, bizData, contentId)
                }
            })
        }
    }
}
