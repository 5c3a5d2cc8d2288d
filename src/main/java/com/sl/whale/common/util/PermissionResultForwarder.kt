/*
 * Passes grant and deny results on to a PermissionUtil.PermissionCallback and then shows a
 * localized toast for the outcome, ignoring the request code and the permission list.
 */
package com.sl.whale.common.util

import com.sl.whale.R
import com.selvanix.music.common.service.business.easypermission2.PermissionCallbacks
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ToastUtil

class PermissionResultForwarder (private val callback: PermissionUtil.PermissionCallback): PermissionCallbacks {

    override fun onPermissionsDenied(requestCode: Int, permissions: MutableList<String>?) {
        // The caller's callback runs before the toast, so work it starts is not held up by the
        // toast.
        callback.onPermissionsDenied()
        ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_permission_denied))
    }

    override fun onPermissionsGranted(requestCode: Int, permissions: MutableList<String>?) {
        callback.onPermissionsGranted()
        ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_permission_granted))
    }
}
