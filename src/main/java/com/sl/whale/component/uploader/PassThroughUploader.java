/*
 * Runs the avatar begin and OSS steps but sends no finish request, and completes with the OSS path
 * saved from the begin response.
 */
package com.sl.whale.component.uploader;

import com.selvanix.music.ktx.core.KtxContext;

public class PassThroughUploader extends AvatarUploadManager {

    String filePath;

    @Override
    public void upload(KtxContext scope, String token, String filePath, WhaleUploadCallback callback) {
        this.filePath = token;
        super.upload(scope, token, filePath, callback);
    }

    @Override
    public void finishUpload() {
        notifyComplete(ossPath);
    }
}
