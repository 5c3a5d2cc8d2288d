/*
 * Handles an album-button tap: records a click, then opens the photo picker for a result, or shows
 * a toast if the permission view model refuses pictures.
 */
package com.sl.whale.module.whalegroup.chat.ui

import android.view.View
import com.sl.whale.R
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.pic.PicPermissionHelper
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.ToastUtil

internal class AlbumClickAction(
    private val fragment: WhaleGroupChatFragment
) : (View) -> Unit {

    override fun invoke(it: View) {
        UtTrackHelper.trackClick("群聊天室页", "点击相册")

        if (fragment.permissionViewModel.canSendPic()) {
            // Navigation waits for the storage permission callback; the selection returns to the
            // fragment under its image request code, without cropping.
            PicPermissionHelper.requestSdcardPermission {
                Navigator.to("expectopatronum://photo_select")
                        .withBoolean("need_crop", false)
                        .withBoolean("need_camera", true)
                        .forResult(fragment.REQUEST_CODE_SELECT_IMAGE, fragment)
                        .start()
            }
        } else {
            ToastUtil.showToast(fragment.getString(R.string.whale_group_permission_cannot_select_picture))
        }
    }
}
