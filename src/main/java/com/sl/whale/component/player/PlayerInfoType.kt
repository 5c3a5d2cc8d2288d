/*
 * Kinds of player information: the first frame, or the video image size.
 */
package com.sl.whale.component.player

enum class PlayerInfoType {
    FirstFrame,
    VideoImageSize
}
