/*
 * Resolves app-specific directories on external storage and estimates free space there. Both
 * public directory getters first require the storage state to be mounted, throwing IOException
 * otherwise, then create the chosen directory if it is absent. getFreeSize measures space in the
 * cache directory through SDCardUtil, and isLowStorage compares that figure with a fixed
 * threshold.
 */
package com.sl.whale.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.selvanix.music.util.logtrack.LogTrack;

import java.io.File;
import java.io.IOException;

public class CacheDirUtils {


    @SuppressLint("NewApi")
    public static File getExternalFilesDir(Context context) throws IOException {
        if (context == null) {
            throw new IOException("context is null");
        }
        // Stays null if the state query throws, which falls through to the not-mounted exception
        // below.
        String storageState = null;
        try {
            storageState = Environment.getExternalStorageState();
        } catch (Exception e) {
            //ignore
        }
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            File cacheDir = context.getExternalFilesDir(null);
            if (cacheDir == null) {
                throw new IOException("can't find a cache dir");
            }
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            return cacheDir;
        } else {
            // Read-only gets a distinct message; every other state, including a null one, is
            // reported as not mounted.
            if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) {
                throw new IOException("external storage is read only");
            }
            throw new IOException("external storage is not mounted");
        }
    }

    @SuppressLint("NewApi")
    public static File getExternalCacheDir(Context context) throws IOException {
        if (context == null) {
            throw new IOException("context is null");
        }
        String storageState = null;
        try {
            storageState = Environment.getExternalStorageState();
        } catch (Exception e) {
            //ignore
        }
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            File cacheDir = getCacheDirOrDefault(context);
            if (cacheDir == null) {
                throw new IOException("can't find a cache dir");
            }
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            return cacheDir;
        } else {
            if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) {
                throw new IOException("external storage is read only");
            }
            throw new IOException("external storage is not mounted");
        }
    }

    /**
     * Prefers the platform's external cache directory and otherwise builds the external storage
     * root plus /Android/data/, the package name and /cache/; the finally block replaces any
     * remaining null with that built path. Below API 8 the built path is used unconditionally.
     */
    @NonNull
    private static File getCacheDirOrDefault(Context context) {
        File cacheDir = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath().concat("/Android/data/" + context.getPackageName() + "/cache/"));
        } else {
            try {
                cacheDir = context.getExternalCacheDir();
                if (cacheDir == null) {
                    cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath().concat("/Android/data/" + context.getPackageName() + "/cache/"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath().concat("/Android/data/" + context.getPackageName() + "/cache/"));
            } finally {
                if (cacheDir == null) {
                    cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath().concat("/Android/data/" + context.getPackageName() + "/cache/"));
                }
            }
        }
        return cacheDir;
    }

    public static boolean isLowStorage(Context context){
        try {
            // 150 * 1024 * 1024 = 157,286,400, in whatever unit getFreeSize reports.
            final long LOW_STORAGE_THRESHOLD = 150 * 1024 * 1024;
            // getFreeSize returns -1 when the directory or size lookup fails, and -1 is below the
            // threshold, so a failed lookup reports low storage; this catch only covers exceptions
            // that escape getFreeSize.
            return getFreeSize(context) < LOW_STORAGE_THRESHOLD;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * 获取当前空余的数据存储空间
     *
     * @return 当前空余的数据存储空间
     */
    public static long getFreeSize(Context context) {
        // -1 marks failure: storage not mounted, no usable cache directory, or any exception from
        // the size lookup.
        long freeSize = -1;
        try {
            File dir = CacheDirUtils.getExternalCacheDir(context);
            freeSize = SDCardUtil.Companion.getInstance().getAvailableSize(dir.getAbsolutePath());
            // The logged figure is the size divided by 1024 with integer truncation, e.g.
            // 2,048,000 logs as 2000.
            LogTrack.log("freeSize","freeSize:"+freeSize/1024);
        } catch (Exception e) {
            freeSize = -1;
        }
        return freeSize;
    }
}
