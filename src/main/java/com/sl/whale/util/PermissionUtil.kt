/*
 * Requests external-storage read and write permissions and reports the outcome through a small
 * callback interface. Both permissions are first checked against the current activity, and when
 * both are held the caller is told at once. Otherwise the code builds a request task with a
 * rationale string and setting-screen result handling turned off. The library's granted and denied
 * results are forwarded to the caller's PermissionCallback; the cancel callbacks are empty, so a
 * cancelled request reaches neither callback method.
 */
package com.sl.whale.util

import android.Manifest

import com.sl.whale.R
import com.selvanix.music.common.service.business.easypermission2.EasyPermissions
import com.selvanix.music.common.service.business.easypermission2.PermissionCallbacks
import com.selvanix.music.common.service.business.easypermission2.PermissionCancelCallbacks
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.ContextUtil

object PermissionUtil {

    /**
     * The callback may run immediately, when the permissions are already held, or later from the
     * library, so callers must handle both timings.
     */
    fun requestStoragePermission(callback: PermissionCallback) {
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(AppManager.getInstance().getCurrentActivity(), *permissions)) { //已经有权限
            callback.onPermissionsGranted()
        } else {
            // The request task is built with the application context, while the initial check used
            // the current activity.
            val context = ContextUtil.getContext()
            //先获取写SD卡权限
            com.selvanix.music.common.service.business.easypermission2.PermissionUtil.buildPermissionTask(context.getApplicationContext(),
                    1001, permissions)
                    .setRationalStr(context.getString(R.string.whale_sdcard_permission_tip))
                    .setHandleSettingScreenResult(false) //这里设置关闭帮助开启设置页面时回调的设置 这里默认会回调
                    .setPermissionCancelCallbacks(object : PermissionCancelCallbacks {
                        override fun onPermissionCancel(requestCode: Int, perms: List<String>) {
                        }

                        override fun onPermissionSettingCancel(requestCode: Int, perms: List<String>) {
                        }
                    })
                    .setPermissionCallbacks(object : PermissionCallbacks {
                        override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
                            callback.onPermissionsGranted()
                        }

                        override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
                            callback.onPermissionsDenied()
                        }
                    })
                    .execute()
        }
    }

    /**
     * Only granted and denied are reported; there is no method for cancellation.
     */
    interface PermissionCallback {
        fun onPermissionsGranted()
        fun onPermissionsDenied()
    }
}
