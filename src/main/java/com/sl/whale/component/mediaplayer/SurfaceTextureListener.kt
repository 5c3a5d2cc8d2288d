package com.sl.whale.component.mediaplayer

import android.view.TextureView

/**
 * The callbacks of a TextureView's surface, as WhaleSimpleTextureVideoView listens to them.
 */
typealias SurfaceTextureListener = TextureView.SurfaceTextureListener
