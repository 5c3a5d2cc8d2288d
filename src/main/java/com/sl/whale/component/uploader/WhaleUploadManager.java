/*
 * Base for upload managers. It holds the state of one upload, an OSS callback that turns raw
 * upload events into manager notifications, and notify methods that post to the callback through a
 * Handler. Subclasses start the flow and implement finishUpload, which the OSS success event
 * calls. Each notify method posts through the Handler, so the callback runs on the looper of the
 * thread that created the manager.
 */
package com.sl.whale.component.uploader;

import android.os.Handler;

import com.sl.whale.component.uploader.repository.ApiUploadFileService;
import com.sl.whale.data.api.ApiServiceFactory;
import com.selvanix.music.ktx.core.KtxContext;

import java.io.Serializable;
import java.util.Map;

/**
 * UploadManager基类，定义回调接口
 * 责任：定义上传管理器的上传回调接口,定义相关的回调方法
 */

public abstract class WhaleUploadManager {

    /**
     * 上传失败的原因,队友可调用getReason()获取借口详细信息
     **/
    public enum UploadFailType {
        /**
         * The numeric type is public, while the reason can be read only through getReason or from
         * within the package.
         */
        FILE_NOT_EXISTS(1, "文件不存在"),
        BEGIN_UPLOAD_REQUEST_FAILED(2, "开始上传失败"),
        OSS_UPLOAD_REQUEST_FAILED(3, "上传失败"),
        FINISH_UPLOAD_REQUEST_FAILED(4, "完成上传失败");

        public int type;
        String reason;

        UploadFailType(int type, String reason) {
            this.type = type;
            this.reason = reason;
        }

        public String getReason() {
            return reason;
        }
    }

    public interface WhaleUploadCallback {
        /**
         * 上传完成，此方法将会在主线程中执行
         *
         * @param object 业务中承载的数据
         */
        void onComplete(Serializable object);

        /**
         * 上传失败方法，此方法将会在主线程中执行
         *
         * @param failType 上传失败的类型 {@link UploadFailType}
         */
        void onFailed(UploadFailType failType);

        /**
         * 上传进度，此方法将会在主线程中执行
         *
         * @param progress 上传进度, 0 - 1.0f
         */
        void onProgress(float progress);
    }

    protected String fileMd5;
    protected String ossPath;
    protected KtxContext scope;
    protected WhaleUploadCallback callback;
    protected ApiUploadFileService uploadService = ApiServiceFactory.getInstance().create(ApiUploadFileService.class);
    /**
     * new Handler() binds to the looper of the constructing thread, so a manager must be created
     * on a thread that has a looper.
     */
    private Handler handler = new Handler();
    /**
     * Shared by subclasses and handed to OSSUploader. Success continues with finishUpload; failure
     * first calls the onUploadError hook and then reports OSS_UPLOAD_REQUEST_FAILED.
     */
    protected OSSUploader.OSSUploaderCallback ossCallback = new OSSUploader.OSSUploaderCallback() {
        @Override
        public void onSuccess() {
            finishUpload();
        }

        @Override
        public void onProgress(long currentSize, long totalSize) {
            // Turns bytes into a fraction; for example, 512 of 2048 gives 0.25. A totalSize of 0
            // gives NaN or Infinity rather than an exception.
            notifyProgress(currentSize / (float) totalSize);
        }

        @Override
        public void onFailure(String filePath, Map<String, Object> errorParams) {
            onUploadError(filePath, errorParams);
            notifyFailed(UploadFailType.OSS_UPLOAD_REQUEST_FAILED);
        }
    };

    /**
     * OSS 上传成功后，完成上传流程
     */
    protected abstract void finishUpload();

    /**
     * Empty hook that subclasses can override to inspect the raw OSS failure parameters before the
     * failure is reported.
     */
    protected void onUploadError(String filePath, Map<String, Object> errorParams) {

    }

    /**
     * 回调完成的接口
     */
    public void notifyComplete(final Serializable handback) {
        // With no callback set, the notification is dropped, not queued.
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(handback);
                }
            });
        }
    }

    /**
     * 上传中进度回调
     */
    public void notifyProgress(final float progress) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(progress);
                }
            });
        }
    }

    /**
     * 失败回调
     */
    public void notifyFailed(final UploadFailType failType) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(failType);
                }
            });
        }
    }
}
