/*
 * Passes SD-card grant and deny results to a PermissionUtil.PermissionCallback, then shows a fixed
 * toast saying whether SD-card permission was obtained; the request code and the permission list
 * are ignored.
 */
package com.sl.whale.common.util

import com.selvanix.music.common.service.business.easypermission2.PermissionCallbacks
import com.selvanix.music.util.ToastUtil

class SdCardResultForwarder(private val callback: PermissionUtil.PermissionCallback): PermissionCallbacks {

    override fun onPermissionsDenied(requestCode: Int, permissions: MutableList<String>?) {
        // The callback runs before the toast is shown.
        callback.onPermissionsDenied()
        ToastUtil.showToast("没有获取到SD卡权限")

    }

    override fun onPermissionsGranted(requestCode: Int, permissions: MutableList<String>?) {
        callback.onPermissionsGranted()
        ToastUtil.showToast("获取SD卡权限成功")
    }
}
