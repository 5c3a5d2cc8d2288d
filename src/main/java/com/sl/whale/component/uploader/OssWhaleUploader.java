/*
 * Uploads a local or remote file in two steps. It computes the file's MD5, asks uploadService to
 * begin an upload for the given type and hash, and passes the returned upload info to an
 * OSSUploader together with ossCallback. Failures from either step are stored per local path in
 * failures and can be read back once through takeFailure. Completion hands the MD5 to
 * notifyComplete. callback, scope, fileMd5, ossPath, uploadService and ossCallback are inherited
 * state.
 */
package com.sl.whale.component.uploader;

import com.sl.whale.component.uploader.resp.UploadInfoResp;
import com.sl.whale.data.api.BaseResp;
import com.sl.whale.data.api.WhaleRxSubscriber;
import com.selvanix.music.common.service.business.rxapi.RxApi;
import com.selvanix.music.ktx.core.KtxContext;
import com.selvanix.music.util.FileUtil;
import com.selvanix.music.util.Md5Util;
import com.selvanix.music.util.logtrack.LogTrack;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class OssWhaleUploader extends WhaleUploadManager {

    private OSSUploader ossUploader;
    /**
     * Maps a local path to its last failure, which is either a Throwable from the begin request or
     * the JSON of the OSS upload meta. A later failure for the same path replaces the earlier one.
     */
    private HashMap<String, Object> failures = new HashMap<>(5);  // path -> message


    public OssWhaleUploader() {
        ossUploader = new OSSUploader();
    }

    /**
     * callback and scope are stored first so that notifyFailed reaches the caller, including in
     * the early missing-file case. isRemoteFile is unboxed, so it must not be null.
     */
    public void uploadFile(KtxContext scope, final String type, final String filePath, WhaleUploadCallback callback, Boolean isRemoteFile) {
        this.callback = callback;
        this.scope = scope;

        if (!FileUtil.exists(filePath)) {
            notifyFailed(UploadFailType.FILE_NOT_EXISTS);
        } else {
            if (isRemoteFile) {
                fileMd5 = Md5Util.getMd5(filePath);
            } else {
                fileMd5 = Md5Util.getMd5(new File(filePath)); // 预先生成md5
            }

            RxApi.execute(scope, uploadService.beginUpload(type, fileMd5),
                    new WhaleRxSubscriber() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void success(Object rsp) {
                            BaseResp<UploadInfoResp> resp = (BaseResp<UploadInfoResp>) rsp;
                            handleUploadInfo(resp);
                        }

                        protected void handleUploadInfo(BaseResp<UploadInfoResp> resp) {
                            super.success(resp);
                            // A null response or a null result counts as a failed begin request,
                            // so the OSS upload never starts.
                            if (resp == null || resp.result == null) {
                                notifyFailed(UploadFailType.BEGIN_UPLOAD_REQUEST_FAILED);
                            } else {
                                // ossPath is stored before the OSS upload is started.
                                ossPath = resp.result.getOssPath();
                                ossUploader.upload(filePath, resp.result, ossCallback);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            if (filePath != null && t != null) {
                                failures.put(filePath, t);
                            }
                            // failure
                            notifyFailed(UploadFailType.BEGIN_UPLOAD_REQUEST_FAILED);
                        }
                    });
        }
    }

    @Override
    protected void onUploadError(String localPath, Map<String, Object> uploadMeta) {
        LogTrack.d("uploadFile: onFailure: " + ossUploader.gson.toJson(uploadMeta));
        failures.put(localPath, ossUploader.gson.toJson(uploadMeta));
    }

    public void cancelUpload() {
        ossUploader.cancel();
    }

    @Override
    protected void finishUpload() {
        // success
        notifyComplete((Serializable) fileMd5);
    }

    /**
     * 获取上传失败的error msg
     * @param path filePath
     */
    public String takeFailure(String path) {
        // The entry is removed, so each failure is read only once. For a path with no entry the
        // result is "->null".
        return  "->" + failures.remove(path);
    }
}
