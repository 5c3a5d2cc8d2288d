/*
 * Opens the gallery selector with the caller's selection parameters, then turns the activity
 * result the caller passes back into a GallerySelectorListener callback. Both steps use request
 * code 22222, so handleResult ignores results from other requests.
 */
package com.sl.whale.component.media

import android.app.Activity
import android.content.Intent
import com.sl.whale.component.media.model.BaseGalleryMedia
import com.sl.whale.component.media.model.SelectGalleryParams
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.FileUtil

object GallerySelectorLauncher {
    fun launch(selectParams: SelectGalleryParams) {
        // drop selected entries whose file no longer exists
        selectParams.selectList?.run {
            removeAll(filter { !FileUtil.exists(it.path) })
        }


        Navigator.from("expectopatronum://gallery_selector")
                .putParcelable("select_params", selectParams)
                .requestCode(22222).navigate()

    }

    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?, listener: GallerySelectorListener) {
        // The listener is called only for RESULT_OK with a non-empty list; the stuck point flag is
        // false when data or the extra is missing.
        if (resultCode == Activity.RESULT_OK && requestCode == 22222) {
            val selectList = data?.getParcelableArrayListExtra<BaseGalleryMedia>("gallery_selector_result")
            val isStuckPointMode = data?.getBooleanExtra("gallery_selector_is_stuck_point_mode", false) ?: false

            if (selectList != null && selectList.isNotEmpty()) {
                listener.onGallerySelect(selectList, isStuckPointMode)
            }
        }
    }
}
