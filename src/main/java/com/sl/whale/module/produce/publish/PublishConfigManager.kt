/*
 * Keeps two switches from the client config that allow choosing album pictures or videos when
 * uploading, and uses them to pick the numeric media type sent with a publish. updatePublishConfig
 * copies the config flags into shared preferences, and the two read-only properties read them back
 * on every access, so the stored preference values, not fields, are the shared state.
 * resolveMediaType reduces a gallery selection to Video, Image or Unknown. getPublishMediaType
 * combines that result with the publish type and the two switches.
 */
package com.sl.whale.module.produce.publish

import com.sl.whale.component.media.constants.GalleryMediaType
import com.sl.whale.component.media.model.BaseGalleryMedia
import com.sl.whale.config.clientconfig.repository.resp.ClientConfigResp
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.util.logtrack.LogTrack

class PublishConfigManager private constructor() {
    companion object {
        private const val TAG = "PublishConfigManager"
        private const val UPLOAD_CHOOSE_ALBUM_MATERIAL_VIDEO_KEY = "upload_choose_album_material_video"
        private const val UPLOAD_CHOOSE_ALBUM_MATERIAL_PIC_KEY = "upload_choose_album_material_picture"

        /**
         * Single shared instance, created on first access under a lock; the class has no fields,
         * so all state lives in the preferences.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PublishConfigManager() }
    }

    fun updatePublishConfig(resp: ClientConfigResp) {
        // Only the value 1 counts as enabled; 0 or any other value stores false.
        val uploadChooseAlbumMaterialVideo = resp.uploadChooseAlbumMaterialVideo == 1
        val uploadChooseAlbumMaterialPic = resp.uploadChooseAlbumMaterialPicture == 1
        LogTrack.logWithTag(TAG, "updatePublishConfig: uploadVideo: $uploadChooseAlbumMaterialVideo, uploadPicture: $uploadChooseAlbumMaterialPic")
        // Compares against the stored value, which reads true when never written, and writes only
        // when it differs, so a repeated identical config causes no preference writes.
        if (this.isChooseAlbumVideoEnabled != uploadChooseAlbumMaterialVideo) {
            WhaleSharePreference.getInstance().putBooleanForWhale(UPLOAD_CHOOSE_ALBUM_MATERIAL_VIDEO_KEY, uploadChooseAlbumMaterialVideo)
        }
        if (this.isChooseAlbumPictureEnabled != uploadChooseAlbumMaterialPic) {
            WhaleSharePreference.getInstance().putBooleanForWhale(UPLOAD_CHOOSE_ALBUM_MATERIAL_PIC_KEY, uploadChooseAlbumMaterialPic)
        }
    }

    val isChooseAlbumVideoEnabled: Boolean
        get() = WhaleSharePreference.getInstance().getBooleanForWhale(UPLOAD_CHOOSE_ALBUM_MATERIAL_VIDEO_KEY, true)
    val isChooseAlbumPictureEnabled: Boolean
        get() = WhaleSharePreference.getInstance().getBooleanForWhale(UPLOAD_CHOOSE_ALBUM_MATERIAL_PIC_KEY, true)

    /**
     * Returns Video only when at least one video and no image is present, and Image only for the
     * reverse; a mix, a list of other types only, null or empty gives Unknown.
     */
    fun resolveMediaType(medias: ArrayList<BaseGalleryMedia>?): GalleryMediaType {
        var mediaType = GalleryMediaType.Unknown
        if (medias == null || medias.isEmpty()) {
            return mediaType
        }
        var hasVideo = 0
        var hasPic = 0
        for (baseGalleryMedia in medias) {
            hasVideo += if (baseGalleryMedia.mediaType == GalleryMediaType.Video) 1 else 0
            hasPic += if (baseGalleryMedia.mediaType == GalleryMediaType.Image) 1 else 0
        }
        return if (hasVideo > 0 && hasPic == 0) GalleryMediaType.Video else if (hasPic > 0 && hasVideo == 0) GalleryMediaType.Image else mediaType
    }


    /**
     * Normal with no media gives 2 for a stuck-point MV and 1 otherwise. Normal with an image-only
     * selection and isSkipPicture false gives 3 when both switches are on, 4 when only pictures
     * are on, and 2 when pictures are off; e.g. pictures on and video off gives 4. Every other
     * Normal case keeps 2.
     */
    fun getPublishMediaType(publishType: Int, medias: ArrayList<BaseGalleryMedia>?, isStuckPointMv: Boolean, isSkipPicture: Boolean): Int {
        // FastUpload 与未命中的 Normal 分支保持 2，其他发布类型为 0
        var mediaType = 2
        if (publishType == PublishType.Normal.ordinal) {
            if (medias == null || medias.isEmpty()) {
                mediaType = if (isStuckPointMv) {
                    2
                } else {
                    1
                }
            } else {
                if (resolveMediaType(medias) == GalleryMediaType.Image && !isSkipPicture) {
                    mediaType = if (isChooseAlbumPictureEnabled) {
                        if (isChooseAlbumVideoEnabled) 3 else 4
                    } else {
                        2
                    }
                }
            }
        } else if (publishType != PublishType.FastUpload.ordinal) {
            mediaType = 0
        }
        LogTrack.logWithTag(TAG, "getPublishMediaType: $mediaType")
        return mediaType
    }
}
