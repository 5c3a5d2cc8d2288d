/*
 * Receives the result of requestRecordPermission's prompt: a denial shows a toast asking the user
 * to enable recording in settings and then calls failAction, while a grant is checked again by
 * starting a real recording before successAction runs.
 */
package com.sl.whale.common.util

import com.selvanix.music.common.service.business.easypermission2.PermissionCallbacks
import com.selvanix.music.util.ToastUtil

class RecordPermissionCallbacks(
    val failAction: (() -> Unit)?,
    val successAction: () -> Unit
) : PermissionCallbacks {
    override fun onPermissionsDenied(requestCode: Int, permissions: MutableList<String>?) {
        ToastUtil.showToast("请在设置里打开录音权限")
        failAction?.invoke()
    }

    /**
     * 权限回调成功后还需要实际检查是否可录音
     */
    override fun onPermissionsGranted(requestCode: Int, permissions: MutableList<String>?) {
        // A granted permission alone is not trusted; if the mic still cannot record, this goes
        // down the failure path.
        if (PermissionUtil.canRecordAudio()) {
            successAction()
        } else {
            ToastUtil.showToast("请在设置里打开录音权限")
            failAction?.invoke()
        }
    }

}
