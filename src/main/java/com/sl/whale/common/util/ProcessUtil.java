/*
 * Finds this process's name by matching its pid against the ActivityManager's list of running
 * processes. The first match is cached in a static field. isMainProcess compares that name with
 * the package name.
 */
package com.sl.whale.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.selvanix.music.util.ContextUtil;

import java.util.List;

/** The name of this process, and whether it is the app's main process. */
public final class ProcessUtil {

    /**
     * Set only when the pid is found in the list; the package-name fallback is not stored, so a
     * later call searches again.
     */
    private static String sProcessName;

    private ProcessUtil() {
    }

    public static String getCurrentProcessName() {
        if (sProcessName != null) {
            return sProcessName;
        }
        Context context = ContextUtil.getContext();
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null service or a null list both lead to the package-name fallback below.
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    sProcessName = info.processName;
                    return sProcessName;
                }
            }
        }
        // Not listed: the process runs under the package name.
        return context.getPackageName();
    }

    public static boolean isMainProcess() {
        // Also true whenever the lookup fell back to the package name.
        return ContextUtil.getContext().getPackageName().equals(getCurrentProcessName());
    }
}
