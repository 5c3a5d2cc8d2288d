// Stand-in for the Alpha startup library (com.alibaba.android.alpha, not served): its process
// helpers, under the short name the app calls (d.b(context): is this the main process).
package com.alibaba.android.alpha;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public final class d {

    private d() {
    }

    /** The name of the process this code runs in, or null when it can't be told. */
    public static String c(Context context) {
        try {
            String name = Application.getProcessName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        } catch (Throwable ignored) {
            // before API 28
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
            if (list != null) {
                int pid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * True when this process is the one named; a process whose name can't be told counts as the
     * main process.
     */
    public static boolean a(Context context, String processName) {
        String current = c(context);
        if (current == null) {
            String main = context.getApplicationInfo() == null ? null : context.getApplicationInfo().processName;
            return TextUtils.isEmpty(processName) || TextUtils.equals(processName, main)
                    || TextUtils.equals(processName, context.getPackageName());
        }
        return TextUtils.equals(current, processName);
    }

    /** True in the app's main process (the one named like the package). */
    public static boolean b(Context context) {
        String main = context.getApplicationInfo() == null ? null : context.getApplicationInfo().processName;
        if (TextUtils.isEmpty(main)) {
            main = context.getPackageName();
        }
        return a(context, main);
    }
}
