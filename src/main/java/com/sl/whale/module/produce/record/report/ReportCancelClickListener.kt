/*
 * Supplies the cancel callback for the typed-reason report dialog; the callback does nothing.
 */
package com.sl.whale.module.produce.record.report

import com.sl.whale.common.view.dialog.CommonEditTextDialog

/**
 * 举报取消按钮, 什么都不做
 *
 */
internal class ReportCancelClickListener : CommonEditTextDialog.OnCancelClickListener {

    override fun onCancelClick() {
    }
}
