/*
 * Adapts the library's cancel callbacks to PermissionUtil.PermissionCallback: a cancelled request
 * calls onPermissionCancel, and cancelling the settings screen does nothing.
 */
package com.sl.whale.common.util

import com.selvanix.music.common.service.business.easypermission2.PermissionCancelCallbacks

class PermissionCancelForwarder(private val callback: PermissionUtil.PermissionCallback):PermissionCancelCallbacks {

    override fun onPermissionCancel(requestCode: Int, permissions: MutableList<String>?) {
        // The request code and permission list are dropped; callers learn only that the request
        // was cancelled.
        callback.onPermissionCancel()
    }
    override fun onPermissionSettingCancel(requestCode: Int, permissions: MutableList<String>?) {
    }
}
