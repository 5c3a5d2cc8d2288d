/*
 * Handles an image path chosen for the group picture: it checks the file size, saves the file, and
 * in edit mode also updates the group image and reloads it.
 */
package com.sl.whale.module.whalegroup.edit.ui

import com.sl.whale.R
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack

internal class ImagePathCallback(private val activity: WhaleGroupEditActivity) : (String) -> Unit {

    override fun invoke(path: String) {
        LogTrack.d("WhaleChatActivity path: $path")
        // The same maxTagCount value is used as the limit for the size check and as the number
        // shown in the tip.
        if (!activity.editViewModel.isFileWithinSize(activity.maxTagCount, path)) {
            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_group_image_over_max_size_tip, activity.maxTagCount))
        } else {
            activity.saveImageFile(path, 2, {
                //save group image success
                if (activity.isEditModeOf()) {
                    activity.imageEditViewModel?.updateGroupImage(path, 2, activity.readGroupId(), {
                        activity.loadGroupImage(it, true)
                    })
                }
            })
        }
    }
}
