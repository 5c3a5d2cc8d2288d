/*
 * Runs a three-step avatar upload. A begin request keyed by the file's MD5 returns upload
 * credentials, OSSUploader then puts the file, and the inherited ossCallback calls finishUpload to
 * register the head image. Each step reports failure through notifyFailed with its own
 * UploadFailType. The callback, scope and MD5 are kept in fields that later steps and subclasses
 * reuse.
 */
package com.sl.whale.component.uploader;

import com.sl.whale.component.uploader.resp.UploadInfoResp;
import com.sl.whale.data.api.BaseResp;
import com.sl.whale.data.api.WhaleRxSubscriber;
import com.sl.whale.module.profile.model.resp.UserHeadImageUploadResp;
import com.selvanix.music.common.service.business.rxapi.RxApi;
import com.selvanix.music.ktx.core.KtxContext;
import com.selvanix.music.util.FileUtil;
import com.selvanix.music.util.Md5Util;

import java.io.File;

/**
 * 封装上传Avatar的方法，用来给具体的用户的上传类做基类
 */

public class AvatarUploadManager extends WhaleUploadManager {

    public void upload(KtxContext scope, String token, final String filePath, final WhaleUploadCallback callback) {
        // Callback and scope are stored first, because the asynchronous steps and subclass
        // overrides of finishUpload read them from the fields later.
        this.callback = callback;
        this.scope = scope;
        // A missing file is reported directly on the calling thread, not posted through the
        // handler like the other failures.
        if (!FileUtil.exists(filePath)) {
            callback.onFailed(UploadFailType.FILE_NOT_EXISTS);
            return;
        }

        // Kept in fileMd5 because finishUpload sends the same MD5 again to identify the uploaded
        // file.
        fileMd5 = Md5Util.getFileMd5(new File(filePath));

        RxApi.execute(scope, uploadService.beginUpload(token, fileMd5), new WhaleRxSubscriber() {
            @Override
            public void success(Object o) {
                onBeginUploadResult((BaseResp) o);
            }

            protected void onBeginUploadResult(BaseResp<UploadInfoResp> uploadInfoRespBaseResp) {
                super.success(uploadInfoRespBaseResp);
                // 取得返回值进行上传动作
                if (uploadInfoRespBaseResp == null || uploadInfoRespBaseResp.result == null) {
                    notifyFailed(UploadFailType.BEGIN_UPLOAD_REQUEST_FAILED);
                } else {
                    // The OSS path is saved for subclasses; PassThroughUploader reports it as its
                    // final result.
                    AvatarUploadManager.this.ossPath = uploadInfoRespBaseResp.result.getOssPath();
                    // ossCallback carries progress, failure and success back into this manager,
                    // and on success it triggers finishUpload.
                    new OSSUploader().upload(filePath, uploadInfoRespBaseResp.result, ossCallback);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                notifyFailed(UploadFailType.BEGIN_UPLOAD_REQUEST_FAILED);
            }
        });
    }


    @Override
    public void finishUpload() {
        RxApi.execute(scope, uploadService.uploadUserHeadImg(fileMd5), new WhaleRxSubscriber() {
            @Override
            public void success(Object o) {
                onFinishUploadResult((BaseResp) o);
            }

            protected void onFinishUploadResult(BaseResp<UserHeadImageUploadResp> urlBaseResp) {
                super.success(urlBaseResp);
                // This step reads the response's data field, while the begin step reads its result
                // field.
                if (urlBaseResp.data != null) {//请求成功
                    notifyComplete(urlBaseResp.data);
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
