/*
 * Gives static access to a lazily cached system ActivityManager, the device's currently available
 * memory read through it, and a manufacturer check on Build.MANUFACTURER that reports false if
 * reading it throws.
 */
package com.sl.whale.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public class ActivityManagerUtils {

    private static ActivityManager activityManager;

    /**
     * Synchronized so that concurrent first calls fetch the service only once; after that the
     * cached instance is returned and the context argument is ignored.
     */
    public static synchronized ActivityManager getActivityManager(Context context) {
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        return activityManager;
    }

    /**
     * <p>获取可用内存</p>
     *
     * @param context context
     * @return 可用内存
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        getActivityManager(context).getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    public static boolean isHuawei(){
        try {
            if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }catch (Throwable t){

        }
        return false;
    }
}
