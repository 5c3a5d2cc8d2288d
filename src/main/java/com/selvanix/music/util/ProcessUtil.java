/*
 * Thread and process helpers: a main-thread Handler, main-thread checks, a background Handler
 * factory, and a cached lookup of the current process name. The lookup tries ActivityManager first
 * and falls back to /proc/<pid>/cmdline.
 */
package com.selvanix.music.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class ProcessUtil {
    /**
     * Bound to the main Looper at class load, so any thread can post UI work through it.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        // Threads without a Looper get null here and count as not main.
        Looper loop = Looper.myLooper();
        return loop != null && loop == Looper.getMainLooper();
    }

    public static void checkNotMainThread() {
        if (isMainThread()) {
            throw new RuntimeException("u can not do this action in UI Thread!");
        }
    }

    public static String getProcessName(Context context) {
        // The name is cached after the first non-empty result; an empty result is looked up again
        // on the next call.
        if (!StringUtil.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        if (!CollectionUtil.isEmpty(infos)) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.pid == pid) {
                    cachedProcessName = info.processName;
                    break;
                }
            }
        }
        if (StringUtil.isEmpty(cachedProcessName)) {
            // Used when the running-process list is empty or no entry matches this pid.
            cachedProcessName = readCmdline();
        }
        return cachedProcessName;
    }

    public static Handler createHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        // The thread must be started first, since getLooper returns its Looper only once the
        // thread is running.
        thread.start();
        return new Handler(thread.getLooper());
    }

    private static String cachedProcessName = "";

    private static String readCmdline() {
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
            int c;
            StringBuilder processName = new StringBuilder();
            // read returns 0 at the NUL byte that ends the process name and -1 at end of file.
            // Either stops the loop, so only the first argument is kept.
            while ((c = cmdlineReader.read()) > 0) {
                processName.append((char) c);
            }
            return processName.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }
        return "";
    }
}
