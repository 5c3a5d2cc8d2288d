/*
 * Provides two guard helpers. One runs an action only after SD-card permission is granted. The
 * other hands the first entry of an intent's "path" string-array extra to an action.
 */
package com.sl.whale.module.pic

import android.content.Intent
import com.sl.whale.R
import com.sl.whale.common.util.PermissionUtil
import com.selvanix.music.util.ContextUtil

object PicPermissionHelper {
    fun requestSdcardPermission(action: () -> Unit) {
        PermissionUtil.requestSdCardPermission(ContextUtil.getContext().getString(R.string.whale_sdcard_permission_tip), object : PermissionUtil.PermissionCallback {
            // Cancel and denial do nothing, so the action runs only from onPermissionsGranted.
            override fun onPermissionCancel() {
            }

            override fun onPermissionsDenied() {
            }

            override fun onPermissionsGranted() {
                action()
            }

        })
    }

    fun invokeWithFirstPath(intent: Intent?, action: (String) -> Unit) {
        // Nothing runs if the intent is null, the extra is missing, the array is null or empty, or
        // its first element is null.
        if (intent != null && intent.hasExtra("path")) {
            intent.getStringArrayExtra("path")?.let {
                if (it.isNotEmpty()) {
                    it.firstOrNull()?.apply {
                        action(this)
                    }
                }
            }
        }
    }
}
