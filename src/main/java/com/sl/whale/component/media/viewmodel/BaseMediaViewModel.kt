/*
 * Holds the state shared by the gallery list view models: selected media keyed by hash code, and
 * the loaded media list, which mMediaList returns as the same instance.
 */
package com.sl.whale.component.media.viewmodel

import com.sl.whale.component.media.model.BaseGalleryMedia
import com.selvanix.music.ktx.core.KtxContext

abstract class BaseMediaViewModel : KtxContext() {

    protected val selectedMediaMap = HashMap<Int, BaseGalleryMedia>()
    val mediaList = ArrayList<BaseGalleryMedia>()

    /** The loaded list, as the preview reads it. */
    val mMediaList: ArrayList<BaseGalleryMedia>
        get() = mediaList

}
