/*
 * Names where loading happens: normal play or one of three seek kinds, each with a cache variant.
 */
package com.sl.whale.component.player

/**
 * 播放场景
 */
enum class LoadingScene {
    Normal,
    SeekLoop,
    SeekDrag,
    SeekComment,
    SeekLoopCache,
    SeekDragCache,
    SeekCommentCache
}
