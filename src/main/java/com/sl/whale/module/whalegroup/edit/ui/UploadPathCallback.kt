package com.sl.whale.module.whalegroup.edit.ui

import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.selvanix.music.util.ToastUtil

/**
 * use for submit upload result
 *
 */
internal class UploadPathCallback(private val activity: WhaleGroupEditActivity, private val path: String) : (String) -> Unit {

    /**
     * The string passed in is ignored; both branches use the constructor's path. In edit mode the
     * avatar is reloaded with the value from updateGroupImage's callback, and otherwise with the
     * local path.
     */
    override fun invoke(it: String) {
        if (activity.isEditModeOf()) {
            activity.imageEditViewModel?.updateGroupImage(path, 1, activity.readGroupId(), {
                activity.loadAvatar(it, true)
            })
        } else {
            activity.imageEditViewModel?.uploadImage(path, 1, {
                //upload success
                ToastUtil.showToast(ResourceUtils.getString(R.string.whale_group_upload_success_tip))
                activity.loadAvatar(path, true)
            })
        }
    }
}
