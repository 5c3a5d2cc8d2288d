/*
 * Finishes the AvatarUploadManager flow by reporting ossPath, not fileMd5.
 */
package com.sl.whale.component.uploader

class LogoUploadTask : AvatarUploadManager() {

    override fun finishUpload() {
        notifyComplete(ossPath)
    }

}
