/*
 * Empty serializable list item whose LegoBean annotation makes the list draw it with
 * PhotoCameraViewHolder.
 */
package com.sl.whale.module.home.topic.model

import com.sl.whale.module.home.topic.viewholder.PhotoCameraViewHolder
import com.selvanix.music.uikit.LegoBean
import java.io.Serializable

@LegoBean(vhClass = PhotoCameraViewHolder::class)
class PhotoCameraBean : Serializable {
}
