/*
 * Turns a media id from a chat message into an authorized image URL and can hand that URL to an
 * image view. The conversation and message ids are wrapped as message-scoped auth info, the size
 * constant is mapped to the engine's size type, and the engine's media service makes the URL.
 */
package com.alibaba.xlab.im.adapter.medialoader

import android.text.TextUtils
import com.alibaba.android.ark.AIMImageSizeType
import com.alibaba.android.ark.AIMMediaAuthInfo
import com.alibaba.android.ark.AIMMediaAuthScene
import com.alibaba.android.ark.AIMMsgMediaAuthInfo
import com.alibaba.xlab.im.adapter.EngineHolder
import com.alibaba.xlab.library.xim.XIMLogger
import com.facebook.drawee.view.DraweeView
import com.sl.whale.component.usertrack.UserTrackLogger
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions

object AuthResourceDownloader {
  private const val TAG: String = "XIMWhaleDingAuthResourceDownloader"

  /**
   * 加载需要鉴权的图片资源
   */
  fun loadAuthImage(
      draweeView: DraweeView<*>,
      mediaId: String,
      convId: String,
      msgId: String,
      sizeType: Int,
      options: ImageOptions?
  ) {
    // The URL is built synchronously before display, so an empty URL still reaches the facade.
    ImageLoaderFacade.display(draweeView, buildAuthImageUrl(mediaId, convId, msgId, sizeType), options)
  }

  fun buildAuthImageUrl(
      mediaId: String,
      convId: String,
      msgId: String,
      sizeType: Int
  ): String {
    val authInfo = AIMMediaAuthInfo()
    authInfo.scene = AIMMediaAuthScene.MAC_MSG
    authInfo.msgAuth = AIMMsgMediaAuthInfo(convId, msgId)
    // Any value other than THUMB or ORIGIN, for example FUZZY (2) or an out-of-range 7, falls
    // through to IST_FUZZY.
    val realType = when (sizeType) {
      XIMWhaleDingImageSizeType.THUMB -> AIMImageSizeType.IST_THUMB
      XIMWhaleDingImageSizeType.ORIGIN -> AIMImageSizeType.IST_ORIGIN
      else -> AIMImageSizeType.IST_FUZZY
    }
    // Empty ids are only reported to user tracking; the URL is still requested with them.
    if (TextUtils.isEmpty(convId) || TextUtils.isEmpty(msgId)) {
      UserTrackLogger.trackEvent("WhaleGroup", "transferMediaIdToAuthImageUrl,mediaId=$mediaId,convId=$convId,msgId=$msgId")
    }
    // Yields an empty string when the media service is unavailable or returns null.
    val imageUrl = EngineHolder.getMediaService()?.TransferMediaIdToAuthImageUrl(mediaId, realType, authInfo) ?: ""
    XIMLogger.debug(TAG) { "transferMediaIdToAuthImageUrl convId=$convId,msgId=$msgId,imageUrl = $imageUrl" }
    return imageUrl
  }
}
