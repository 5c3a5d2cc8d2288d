/*
 * Reuses the avatar flow for the begin and OSS steps but ends with a generic finish request that
 * names the image, and reports the response's result field on success.
 */
package com.sl.whale.component.uploader;

import com.sl.whale.data.api.BaseResp;
import com.sl.whale.data.api.WhaleRxSubscriber;
import com.sl.whale.module.profile.model.resp.ImageUploadResp;
import com.selvanix.music.common.service.business.rxapi.RxApi;
import com.selvanix.music.ktx.core.KtxContext;

public class ImageUploadManager extends AvatarUploadManager {

    private String uploadName = "";

    @Override
    public void upload(KtxContext scope, String imageName, String avatarPath, WhaleUploadCallback callback) {
        // The name is saved before the flow starts because finishUpload runs later, after OSS
        // success, and needs it. The same name also goes to the begin request as its token.
        this.uploadName = imageName;
        super.upload(scope,imageName,avatarPath,callback);
    }

    @Override
    public void finishUpload() {
        RxApi.execute(scope, uploadService.finishUpload(this.uploadName,fileMd5), new WhaleRxSubscriber() {

            @Override
            public void success(Object o) {
                onFinishUploadResult((BaseResp) o);
            }

            protected void onFinishUploadResult(BaseResp<ImageUploadResp> urlBaseResp) {
                super.success(urlBaseResp);
                // A missing result is treated as a failed finish request.
                if (urlBaseResp.result != null) {//请求成功
                    notifyComplete(urlBaseResp.result);
                } else {
                    notifyFailed(UploadFailType.FINISH_UPLOAD_REQUEST_FAILED);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                notifyFailed(UploadFailType.FINISH_UPLOAD_REQUEST_FAILED);
            }
        });
    }
}
