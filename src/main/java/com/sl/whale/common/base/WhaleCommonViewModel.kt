package com.sl.whale.common.base

import android.arch.lifecycle.ViewModel
import com.selvanix.music.common.service.uiframework.XiamiUiBaseActivity

/**
 * The view model every Whale page has: it reads the clipboard for share passwords and invites
 * when the page starts (SharePasswordViewModel) and tells whether one of their dialogs is up.
 */
class WhaleCommonViewModel : ViewModel() {

    private val sharePassword = SharePasswordViewModel()

    val isAnyDialogShowing: Boolean
        get() = sharePassword.isAnyDialogShowing()

    fun checkClipboard(activity: XiamiUiBaseActivity, clipboardEnabled: Boolean, popupEnabled: Boolean) {
        sharePassword.checkClipboard(activity, clipboardEnabled, popupEnabled)
    }
}
