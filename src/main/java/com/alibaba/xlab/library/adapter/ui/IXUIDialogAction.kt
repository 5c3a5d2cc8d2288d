package com.alibaba.xlab.library.adapter.ui

/**
 * Labels the title and buttons; onConfirm and onCancel go with confirmText and cancelText.
 */
interface IXUIDialogAction {

    fun onConfirm()

    fun onCancel()

    val titleText: String

    val confirmText: String

    val cancelText: String
}
