/*
 * Launches the camera and the uCrop crop screen for picking a picture. takePhoto checks the
 * PermissionConstants.USER_MESSAGE_LIST_PERMISSIONS set. When it is missing, takePhoto requests it
 * with request code 127 and retries on grant. Once it is granted, takePhoto inserts a MediaStore
 * image row, starts the capture intent with request code 200 and stores the row's file path in the
 * static cameraFile. cropImage crops a given file, or cameraFile when none is given, into a caller
 * file or temp.jpg in the external cache directory, and returns that path at once, before the crop
 * screen has written it. cropPhotoWithResult uses request code 300, clears cameraFile and turns
 * the path into a FileProvider content Uri.
 */
package com.selvanix.music.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.selvanix.basic.rtenviroment.BasicEnvironment;
import com.selvanix.music.common.service.R;
import com.selvanix.music.common.service.business.easypermission2.EasyPermissions;
import com.selvanix.music.common.service.business.easypermission2.PermissionCallbacks;
import com.selvanix.music.common.service.business.easypermission2.PermissionConstants;
import com.selvanix.music.common.service.business.easypermission2.PermissionUtil;
import com.selvanix.music.common.service.business.easypermission2.PermissonStringConstants;
import com.selvanix.music.common.service.uiframework.XiamiUiBaseFragment;
import com.selvanix.music.rtenviroment.AppEnvironment;
import com.selvanix.music.uibase.BaseActivity;
import com.selvanix.music.uibase.manager.AppManager;
import com.selvanix.music.util.logtrack.LogTrack;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PicFectureUtil {
    /**
     * Path of the last photo the camera was asked to write. It is shared between takePhoto and a
     * later cropImage call with a null source, and cropPhotoWithResult resets it to null after
     * each crop attempt made with a non-null activity.
     */
    public static File cameraFile;

    public interface PicFetchCallback {
        void useDefault();

        void onCancel();
    }

    /**
     * Crops into the temporary temp.jpg file with the default compression quality; see
     * cropPhotoWithResult for how the returned Uri is built.
     */
    public static Uri cropPhoto(BaseActivity baseActivity, File srcImgFile, int width, int height, boolean keepWidth) {
        return cropPhoto(baseActivity, srcImgFile, null, width, height, keepWidth);
    }

    /**
     * Starts the crop screen through the activity with request code 300 and returns a content Uri
     * for the file it will write. The result is null when the activity is null, no source or
     * target file is available, or FileProvider cannot map the path. For example, width 640,
     * height 360 and keepWidth true ask for a 640:360 frame with a result of at most 640x360
     * pixels.
     */
    public static Uri cropPhotoWithResult(BaseActivity baseActivity, File srcImgFile, File outputFile, int width,
            int height, boolean keepWidth, int quality) {
        Uri output = null;
        if (baseActivity != null) {
            String cropPath = cropImage(baseActivity, null, srcImgFile, outputFile, 300, width, height, keepWidth,
                    quality);
            // 清空拍照路径
            cameraFile = null;
            // cameraFile is cleared above even when cropping failed, so a later call with a null
            // source shows the capture-failed toast instead of reusing an old photo.
            if (!TextUtils.isEmpty(cropPath)) {
                output = toContentUri(new File(cropPath));
            }
        }
        return output;
    }

    /**
     * Same as cropPhotoWithResult with quality 0, which leaves uCrop's default compression
     * quality.
     */
    public static Uri cropPhoto(BaseActivity baseActivity, File srcImgFile, File outputFile, int width,
            int height, boolean keepWidth) {
        return cropPhotoWithResult(baseActivity, srcImgFile, outputFile, width, height, keepWidth, 0);
    }

    /**
     * 获取缓存目录下的临时图片文件temp.jpg
     */
    public static File getTempImageFile() {
        // Any failure to find the cache directory, including a null current activity, is logged
        // and yields null, which cropImage treats as a reason to stop.
        File imageFile = null;
        try {
            // create a file to save the image
            imageFile = new File(getCacheDirectory(AppManager.getInstance().getCurrentActivity()).getPath()
                    .concat("/temp.jpg"));
        } catch (Exception e) {
            LogTrack.warn(e.getMessage());
        }
        return imageFile;
    }

    /**
     * Returns the app's external cache directory, creating it if it does not exist. Throws
     * IOException for a null context, read-only storage or any other unmounted state.
     */
    public static File getCacheDirectory(Context context)
            throws IOException {
        if (context == null) {
            throw new IOException("context is null");
        }
        String state = null;
        // A failure reading the storage state leaves state null, which falls through to the
        // not-mounted exception.
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
        }
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File appCacheDir = resolveExternalCacheDir(context);
            if (appCacheDir == null) {
                throw new IOException("can't find a cache dir");
            } else {
                if (!appCacheDir.exists()) {
                    appCacheDir.mkdirs();
                }
                // 返回SD卡上的目录
                return appCacheDir;
            }
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            throw new IOException("external storage is read only");
        }
        throw new IOException("external storage is not mounted");
    }

    @NonNull
    private static File resolveExternalCacheDir(Context context) {
        File appCacheDir = null;
        if (Build.VERSION.SDK_INT < 8) {
            appCacheDir = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath()
                            .concat("/Android/data/" + context.getPackageName()
                                    + "/cache/"));
        } else {
            try {
                appCacheDir = context.getExternalCacheDir();

            } catch (Exception e) {
                e.printStackTrace();
                appCacheDir = new File(
                        Environment.getExternalStorageDirectory().getAbsolutePath()
                                .concat("/Android/data/" + context.getPackageName()
                                        + "/cache/"));

            } finally {
                // Runs after both the normal and the exception path, so a null from
                // getExternalCacheDir also falls back to the hand-built path.
                if (appCacheDir == null) {
                    appCacheDir = new File(
                            Environment.getExternalStorageDirectory().getAbsolutePath()
                                    .concat("/Android/data/" + context.getPackageName()
                                            + "/cache/"));
                }
            }
        }
        return appCacheDir;
    }

    /**
     * 拍照，没有权限时先申请权限
     *
     * @param activity 当前Activity
     */
    public static void takePhoto(final Activity activity) {
        // The permission check uses AppEnvironment.context, while the request is built with
        // ContextUtil.getContext(). Only a non-null capture path replaces cameraFile, so a failed
        // launch leaves the earlier photo path in place.
        if (EasyPermissions.hasPermissions(AppEnvironment.context, PermissionConstants.USER_MESSAGE_LIST_PERMISSIONS)) {
            String absolutePath = captureFromActivity(activity, 200);
            if (absolutePath != null) {
                cameraFile = new File(absolutePath);
            }
        } else {
            // Missing permissions start an asynchronous request. On grant, takePhoto runs again
            // and rechecks; on denial nothing happens and cameraFile is unchanged.
            PermissionUtil.buildPermissionTask(ContextUtil.getContext(), 127,
                    PermissionConstants.USER_MESSAGE_LIST_PERMISSIONS)
                    .setRationalStr(PermissonStringConstants.RATIONALE_CAMERA)
                    .setPermissionCallbacks(new PermissionCallbacks() {
                        @Override
                        public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                            takePhoto(activity);
                        }

                        @Override
                        public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

                        }
                    }).execute();
        }
    }

    /**
     * Fragment version of takePhoto(Activity): same permission flow, but the camera result is
     * delivered to the fragment with request code 200.
     */
    public static void takePhoto(final XiamiUiBaseFragment context) {
        if (EasyPermissions.hasPermissions(AppEnvironment.context, PermissionConstants.USER_MESSAGE_LIST_PERMISSIONS)) {
            String absolutePath = captureFromFragment(context, 200);
            if (absolutePath != null) {
                cameraFile = new File(absolutePath);
            }
        } else {
            PermissionUtil.buildPermissionTask(ContextUtil.getContext(), 127,
                    PermissionConstants.USER_MESSAGE_LIST_PERMISSIONS)
                    .setRationalStr(PermissonStringConstants.RATIONALE_CAMERA)
                    .setPermissionCallbacks(new PermissionCallbacks() {
                        @Override
                        public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                            takePhoto(context);
                        }

                        @Override
                        public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

                        }
                    }).execute();
        }
    }

    /**
     * 裁剪图片
     *
     * @param activity            当前Activity，为空时通过xiamiUiBaseFragment启动裁剪
     * @param xiamiUiBaseFragment 当前Fragment
     * @param srcImageFile        裁剪的图片文件，为空时使用拍照文件
     * @param cropImageFile       裁剪后输出的文件，为空时使用临时文件
     * @param requestCode         裁剪图片请求码
     * @param maxW                裁剪结果的最大宽度
     * @param maxH                裁剪结果的最大高度
     * @param keepWidth           为true时按maxW:maxH的比例裁剪，否则按1:1裁剪
     * @return 裁剪后输出文件的路径
     */
    public static String cropImage(Activity activity, XiamiUiBaseFragment xiamiUiBaseFragment, File srcImageFile,
            File cropImageFile, int requestCode, int maxW, int maxH, boolean keepWidth, int quality) {
        // A null source falls back to cameraFile; if there is none either, a capture-failed toast
        // is shown and null is returned without starting the crop screen.
        if (srcImageFile == null) {
            if (cameraFile != null) {
                srcImageFile = cameraFile;
            } else {
                Toast.makeText(ContextUtil.getContext(), R.string.get_capture_img_failed, Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        Uri srcUri = Uri.fromFile(srcImageFile);
        // Makes sure the public Pictures directory exists; the crop output itself goes to
        // targetFile.
        File tempFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        String cropImagePath;
        File targetFile;
        if (cropImageFile == null) {
            targetFile = getTempImageFile();
        } else {
            targetFile = cropImageFile;
        }
        // getTempImageFile returns null when no cache directory is available, so no crop is
        // started.
        if (targetFile == null) {
            return null;
        }
        cropImagePath = targetFile.getAbsolutePath();
        Uri croppedFileUri = Uri.fromFile(targetFile);
        UCrop uCrop = UCrop.of(srcUri, croppedFileUri);

        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(1, 2, 3);
        options.setHideBottomControls(true);
        // A quality of 0 or less keeps uCrop's default compression quality.
        if (quality > 0) {
            options.setCompressionQuality(quality);

        }
        uCrop.withOptions(options);
        // keepWidth true asks for a maxW:maxH frame, for example 640 and 360 give 16:9; otherwise
        // the frame ratio is 1:1.
        if (keepWidth) {
            // 裁剪框比例等于maxW:maxH
            options.setFreeStyleCropEnabled(false);
            uCrop.withAspectRatio((float) maxW, (float) maxH);
        } else {
            // 等比例裁剪
            options.setFreeStyleCropEnabled(true);
            uCrop.withAspectRatio(1.0F, 1.0F);
        }
        // Caps the result at maxW by maxH pixels in both modes.
        uCrop.withMaxResultSize(maxW, maxH);
        // A non-null activity receives the crop result; otherwise it is delivered to the fragment.
        if (activity != null) {
            uCrop.start(activity, requestCode);
        } else {
            uCrop.start(ContextUtil.getContext(), xiamiUiBaseFragment, requestCode);
        }
        // Returned before the crop screen runs, so the file at this path holds the new crop only
        // after the result for requestCode arrives.
        return cropImagePath;
    }

    /**
     * 跳转到相机进行拍照
     */
    private static String captureFromActivity(Context context, final int requestCode) {
        // Returns null unless context is an Activity. Inserts an empty MediaStore image row titled
        // with the current timestamp, reads back that row's file path and asks the camera app to
        // write the photo to the row's Uri. Any exception along the way is logged and yields null.
        String absolutePath = null;
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

            ContentValues values = new ContentValues();
            values.put(android.provider.MediaStore.Images.Media.TITLE, timeStamp);
            Uri imgUri = null;
            try {
                imgUri = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                absolutePath = getPathFromUri(imgUri, context.getContentResolver());
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                LogTrack.error(e.getMessage());
                absolutePath = null;
            }
        }
        return absolutePath;
    }

    /**
     * 跳转到相机进行拍照
     */
    private static String captureFromFragment(final XiamiUiBaseFragment baseFragment, final int requestCode) {
        // Same as captureFromActivity, but uses ContextUtil.getContext() for the content resolver
        // and starts the camera from the fragment so the result reaches it.
        String absolutePath = null;
        if (baseFragment != null) {
            String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

            ContentValues values = new ContentValues();
            values.put(android.provider.MediaStore.Images.Media.TITLE, timeStamp);
            Uri imgUri = null;
            try {
                imgUri = ContextUtil.getContext().getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                absolutePath = getPathFromUri(imgUri, ContextUtil.getContext().getContentResolver());
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                baseFragment.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                LogTrack.error(e.getMessage());
                absolutePath = null;
            }
        }
        return absolutePath;
    }

    /**
     * Reads the DATA column of the first row, which for a MediaStore image row is its file path. A
     * null cursor or a missing column gives null, other exceptions propagate, and the cursor is
     * closed in every case.
     */
    private static String getPathFromUri(Uri uri, ContentResolver resolver) {
        Cursor cursor = null;
        String string = null;
        try {
            cursor = resolver.query(uri, new String[]{
                    MediaStore.Images.Media.DATA
            }, null, null, null);
            if (cursor != null) {
                int columnIndexOrThrow = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();

                string = cursor.getString(columnIndexOrThrow);
            }
        } catch (IllegalArgumentException e) {
            LogTrack.error(e.getMessage());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LogTrack.error(e.getMessage());
                }
            }
        }
        return string;
    }

    /**
     * Cached on first use as the package name plus .fileprovider; FileProvider.getUriForFile needs
     * a provider declared with exactly this authority.
     */
    private static String fileProviderAuthority = null;

    private static String getFileProviderAuthority() {
        if (fileProviderAuthority == null) {
            fileProviderAuthority = BasicEnvironment.context.getPackageName() + ".fileprovider";
        }
        return fileProviderAuthority;
    }

    /**
     * getUriForFile throws IllegalArgumentException when the file lies outside the provider's
     * configured paths or no such provider is declared; every exception becomes null here.
     */
    private static Uri toContentUri(File file) {
        try {
            return FileProvider.getUriForFile(BasicEnvironment.context, getFileProviderAuthority(), file);
        } catch (Exception e) {
            return null;
        }
    }
}
