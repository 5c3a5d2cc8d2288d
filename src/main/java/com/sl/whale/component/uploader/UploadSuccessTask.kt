/*
 * Finishes the AvatarUploadManager flow by reporting fileMd5 rather than ossPath.
 */
package com.sl.whale.component.uploader

class UploadSuccessTask : AvatarUploadManager() {

    override fun finishUpload() {
        notifyComplete(fileMd5)
    }

}
