/*
 * Receives the non-empty media list and stuck point flag from
 * GallerySelectorLauncher.handleResult.
 */
package com.sl.whale.component.media

import com.sl.whale.component.media.model.BaseGalleryMedia

interface GallerySelectorListener {
    fun onGallerySelect(selectList: ArrayList<BaseGalleryMedia>, isStuckPointMode: Boolean)
}
