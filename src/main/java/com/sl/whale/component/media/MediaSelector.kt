package com.sl.whale.component.media

import android.content.Intent
import com.sl.whale.component.media.model.SelectGalleryParams

/** Opens the gallery picker and hands its result back; the picker is [GallerySelectorLauncher]'s. */
object MediaSelector {

    fun openGallery(selectParams: SelectGalleryParams) {
        GallerySelectorLauncher.launch(selectParams)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, listener: GallerySelectorListener) {
        GallerySelectorLauncher.handleResult(requestCode, resultCode, data, listener)
    }
}
