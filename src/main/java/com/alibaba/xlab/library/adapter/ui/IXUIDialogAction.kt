/*
 * Supplies a dialog's title and button texts and receives confirm or cancel choices.
 */
package com.alibaba.xlab.library.adapter.ui

interface IXUIDialogAction {

    fun onConfirm()

    fun onCancel()

    fun getTitleText(): String

    fun getConfirmText(): String

    fun getCancelText(): String
}
