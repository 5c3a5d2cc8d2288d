package com.sl.whale.module.whalegroup.edit.ui

import com.sl.whale.R
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack

/**
 * Handles the picked image path: checks the image limit, then hands the file on for saving.
 */
internal class DoResultPathHandler(private val activity: WhaleGroupEditActivity) : (String) -> Unit {
    override fun invoke(path: String) {
        LogTrack.d("WhaleChatActivity path: $path")

        // When the limit is reached the path is dropped: a toast names the limit and nothing is
        // saved.
        if (!activity.editViewModel.canAddImage(activity.maxTagCount, path)) {
            ToastUtil.showToast(
                ContextUtil.getContext()
                    .getString(R.string.whale_group_image_over_max_size_tip, activity.maxTagCount)
            )
            return
        }

        // Reached only after the limit check passes; the callback receives this handler and the
        // same path.
        activity.saveImageFile(path, 1, DoResultPathUploadCallback(this, path))
    }
}
