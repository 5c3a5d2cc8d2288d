/*
 * Holds avatar upload switches for cropping and camera, both defaulting to true.
 */
package com.sl.whale.component.windvane.model

import java.io.Serializable

 class RespEventUploadAvatarModel : Serializable {
    //是否能够裁剪
    var isEnableCrop: Boolean? = true
    //是否能够拍照
    var isEnableCamera: Boolean? = true
}
