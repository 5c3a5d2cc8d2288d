/*
 * Puts a local file into an OSS bucket using temporary STS credentials taken from an
 * UploadInfoResp. upload starts a new thread that builds the client and submits an asynchronous
 * put. Progress, success and failure come back through OSSUploaderCallback and may arrive off the
 * main thread. The client and the running task are kept in fields, so a second upload on the same
 * instance overwrites them.
 */
package com.sl.whale.component.uploader;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.sl.whale.TheApplication;
import com.sl.whale.component.uploader.resp.UploadInfoResp;
import com.sl.whale.component.usertrack.UtTrackHelper;
import com.selvanix.music.util.DebugUtil;
import com.selvanix.music.util.ToastUtil;
import com.selvanix.music.util.logtrack.LogTrack;

import java.util.HashMap;
import java.util.Map;

public class OSSUploader {

    /**
     * Replaced on each upload call, then read from the worker thread and from SDK callbacks.
     */
    private OSSUploaderCallback callback;
    private OSSAsyncTask ossTask;
    private OSS oss;
    /**
     * Serializes the request, result and exception objects into the log lines.
     */
    public Gson gson = new Gson();

    public interface OSSUploaderCallback {
        void onProgress(long currentSize, long totalSize);

        void onFailure(String filePath, Map<String, Object> errorParams);

        void onSuccess();
    }

    public void upload(String filePath, UploadInfoResp uploadInfoResp, OSSUploaderCallback callback) {
        this.callback = callback;
        // Client setup and submission run off the calling thread. Any exception thrown there is
        // tracked as oss_upload_failed and passed to the callback under the key throwable.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    initClient(uploadInfoResp);
                    putFile(filePath, uploadInfoResp);
                    LogTrack.log("OSSUploader", "uploadFile: done");
                } catch (Throwable e) {
                    Map<String, Object> errorParams = new HashMap<>();
                    errorParams.put("throwable",e);
                    UtTrackHelper.commitTrackLog("oss_upload_failed", OSSUploader.class.getSimpleName(), "uploadFile",errorParams);
                    if (OSSUploader.this.callback!=null) OSSUploader.this.callback.onFailure(filePath, errorParams);
                }
            }
        }).start();
    }

    /**
     * Has no effect until putFile has stored the task, and it does not stop the worker thread.
     */
    public void cancel() {
        if (ossTask != null) ossTask.cancel();
    }

    private void initClient(UploadInfoResp uploadInfoResp) {
        String region = uploadInfoResp.getRegion();
        // A bare region name is placed into the https endpoint template below; a value that
        // already has a scheme is used as the endpoint unchanged.
        if (!region.startsWith("https://") && !region.startsWith("http://")) {
            region = String.format("https://%s.aliyuncs.com", region);
        }
        // The key id, secret and security token all come from the begin-upload response rather
        // than from local configuration.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(uploadInfoResp.getAccessKeyId(), uploadInfoResp.getAccessKeySecret(), uploadInfoResp.getSecurityToken());

        ClientConfiguration conf = new ClientConfiguration();

        conf.setConnectionTimeout(30 * 1000); // connection timeout
        conf.setSocketTimeout(50 * 1000); // socket timeout
        conf.setMaxConcurrentRequest(5); // max concurrent requests
        conf.setMaxErrorRetry(3); // max retries on error
        conf.setUserAgentMark("whale/0.11.95");
        LogTrack.log("OSSUploader","uploadFile: "+conf.getCustomUserMark());
        oss = new OSSClient(TheApplication.getInstance().getApplicationContext(), region, credentialProvider, conf);
    }


    private void putFile(String filePath, UploadInfoResp uploadInfoResp) {
        LogTrack.log("OSSUploader", "uploadFile: " + filePath);

        final String bucket = uploadInfoResp.getBucket();
        final String ossPath = uploadInfoResp.getOssPath();
        // The object key is the ossPath given by the server, the same value the upload managers
        // save.
        final PutObjectRequest task = new PutObjectRequest(bucket, ossPath, filePath);
        try {
            ObjectMetadata metadata = new ObjectMetadata();
            // The Base64 MD5 lets the service check the uploaded bytes. If hashing fails, the
            // stack trace is printed and the put proceeds without this metadata.
            metadata.setContentMD5(BinaryUtil.calculateBase64Md5(filePath));
            task.setMetadata(metadata);
        } catch (Exception e) {
            e.printStackTrace();
        }

        task.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                reportProgress(request, currentSize, totalSize);
            }

            private void reportProgress(PutObjectRequest request, long currentSize, long totalSize) {
                if (callback != null) callback.onProgress(currentSize, totalSize);
            }
        });

        // The returned task is kept so that cancel can stop it. The SDK delivers completion later,
        // through the callback below.
        ossTask = oss.asyncPutObject(task, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogTrack.log("OSSUploader", "onSuccess: request: " + gson.toJson(request));
                LogTrack.log("OSSUploader", "onSuccess: result: " + gson.toJson(result));
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                LogTrack.log("OSSUploader", "onFailure: clientException: " + gson.toJson(clientExcepion));
                LogTrack.log("OSSUploader", "onFailure: serviceException: " + gson.toJson(serviceException));
                // Either exception may be null, and a null one becomes an empty string. In debug
                // builds the client message is also shown as a toast.
                final String message = clientExcepion != null ? clientExcepion.getMessage() : "";
                final String messageServ = serviceException != null ? serviceException.toString() : "";
                if (DebugUtil.isDebug()) ToastUtil.showToast(message);
                // The bucket and object key are included so that both the tracking log and the
                // callback can tell which upload failed.
                Map<String, Object> errorParams = new HashMap<>();
                errorParams.put("message",message);
                errorParams.put("messageServ",messageServ);
                errorParams.put("bucketName",bucket);
                errorParams.put("ossPath",ossPath);
                UtTrackHelper.commitTrackLog("oss_upload_failed", OSSUploader.class.getSimpleName(), "uploadFile", errorParams);
                if (callback != null) callback.onFailure(filePath, errorParams);
            }
        });
    }

}
