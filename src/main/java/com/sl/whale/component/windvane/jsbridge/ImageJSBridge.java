/*
 * Saves images into the app's gallery directory for a web page, either from a base64 string the
 * page sends ("saveImage") or from a snapshot of the WebView itself ("snapshot"). Both paths name
 * the file after the current time in milliseconds. Each builds an Observable that compresses a
 * bitmap to JPEG at quality 80 and hands it to RxApi.execute. A non-empty returned path is
 * announced to the media scanner, then the callback gets success and a toast confirms. An empty
 * path or an error gives callback.error and a failure toast.
 */
package com.sl.whale.component.windvane.jsbridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.view.View;

import com.sl.whale.R;
import com.sl.whale.common.util.extension.BitmapUtil;
import com.sl.whale.manager.file.WhaleFileType;
import com.sl.whale.manager.file.WhaleGalleryFileManager;
import com.selvanix.music.common.service.business.rxapi.RxApi;
import com.selvanix.music.common.service.business.rxapi.RxSubscriber;
import com.selvanix.music.uibase.manager.AppManager;
import com.selvanix.music.util.Base64Util;
import com.selvanix.music.util.ToastUtil;
import com.selvanix.music.util.logtrack.LogTrack;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageJSBridge extends WVApiPlugin {
    private static String TAG = "ImageJSBridge";
    private static String PARAMETER_BASE64 = "base64";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        boolean handled = true;
        if ("saveImage".equals(action)) { // 图片保存
            this.saveImage(params, callback);
        }  else if ("snapshot".equals(action)) {  //快照
            this.snapshot(params, callback);
        } else {
            handled = false;
        }
        return handled;
    }


    /**
     * 图片保存
     */
    public void saveImage(String params, WVCallBackContext callback) {
        // Only logs; the work is delegated to saveImageFromWeb.
        LogTrack.debug(TAG, "============ saveImage ============");
        saveImageFromWeb(params, callback);
    }

    /**
     * 快照
     */
    public void snapshot(String params, WVCallBackContext callback) {
        saveLocalImage(callback);
    }

    /**
     * 保存快照
     */
    private void saveLocalImage(final WVCallBackContext callback) {
        // The current time in milliseconds, as a decimal string, is turned into a JPG path by the
        // gallery file manager.
        final String fileName = String.valueOf(System.currentTimeMillis());
        final String savePath = WhaleGalleryFileManager.Companion.getInstance().getFilePath(fileName, WhaleFileType.FILE_TYPE_JPG);

        // The view is drawn on the calling thread before the Observable exists, so only the
        // compression runs inside it. The bitmap takes the view's current size at 4 bytes per
        // pixel, so a 1080x1920 view needs about 8.3 MB. A view with zero width or height makes
        // createBitmap throw before anything is saved.
        final View rootView = mWebView.getView();
        Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        rootView.draw(canvas);

        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                // Whatever path string the helper returns is emitted as-is; the subscriber treats
                // an empty string as failure.
                e.onNext(BitmapUtil.INSTANCE.compressBitmapToFile(bitmap, savePath, 80, Bitmap.CompressFormat.JPEG));
            }
        });
        final WVResult result = new WVResult();
        result.setResult("success");
        // The same WVResult holding "success" is sent on both outcomes, so the page tells them
        // apart only by which callback fires.
        RxApi.execute(observable, new RxSubscriber<String>() {
            @Override
            public void success(String imagePath) {
                if(!TextUtils.isEmpty(imagePath)){
                    // Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE with the file URI asks the media
                    // scanner to index the new image so gallery apps can show it.
                    Uri uri = Uri.fromFile(new File(imagePath));
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    AppManager.getInstance().getContext().sendBroadcast(intent);
                    callback.success(result);
                    ToastUtil.showToast(R.string.whale_save_success);
                }else{
                    callback.error(result);
                    ToastUtil.showToast(R.string.whale_save_failed);
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.error(result);
                ToastUtil.showToast(R.string.whale_save_failed);
            }
        });

    }


    /**
     * 保存网页传来的base64图片
     */
    private void saveImageFromWeb(final String params, final WVCallBackContext callback) {
        // Same naming and path scheme as the snapshot path.
        final String fileName = String.valueOf(System.currentTimeMillis());
        final String savePath = WhaleGalleryFileManager.Companion.getInstance().getFilePath(fileName, WhaleFileType.FILE_TYPE_JPG);

        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                try {
                    // Parsing and decoding happen only when RxApi subscribes to the Observable,
                    // not during saveImageFromWeb itself.
                    JSONObject topObj = new JSONObject(params);
                    String imgStr = topObj.getString(PARAMETER_BASE64);
                    byte[] bitmapArray;
                    // BitmapFactory.decodeByteArray returns null when the bytes are not a
                    // decodable image, and that value is passed on to the compressor.
                    bitmapArray = Base64Util.decode(imgStr.getBytes(), 0);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                    e.onNext(BitmapUtil.INSTANCE.compressBitmapToFile(bitmap, savePath, 80, Bitmap.CompressFormat.JPEG));
                } catch (JSONException e1) {
                    e.onError(e1);
                }
            }
        });
        final WVResult result = new WVResult();
        result.setResult("success");
        RxApi.execute(observable, new RxSubscriber<String>() {
            @Override
            public void success(String imagePath) {
                if(!TextUtils.isEmpty(imagePath)){
                    Uri uri = Uri.fromFile(new File(imagePath));
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    AppManager.getInstance().getContext().sendBroadcast(intent);
                    callback.success(result);
                    ToastUtil.showToast(R.string.whale_save_success);
                }else{
                    callback.error(result);
                    ToastUtil.showToast(R.string.whale_save_failed);
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.error(result);
                ToastUtil.showToast(R.string.whale_save_failed);
            }
        });

    }
}
