/*
 * Holds shared state for writing log records to per-process files. This includes a started
 * background thread and its Handler, the process name, the record directory <cache>/record, and
 * the list of pending records that RecordWriteTask drains.
 */
package com.selvanix.music.util;

import android.os.Handler;
import android.os.HandlerThread;

import com.selvanix.music.rtenviroment.AppEnvironment;

import java.io.File;
import java.util.ArrayList;

/**
 * 写log文件
 */
public class RecordUtil {
    private static LooperThread recordThread = new LooperThread("RecordUtil");
    private static Handler recordHandler;
    static String processName = "";
    static File recordFile;
    static ArrayList<String> pendingRecords = new ArrayList<String>();
    static String recordDir = "";
    private static boolean recording = false;

    public static class LooperThread extends HandlerThread {

        public LooperThread(String name) {
            super(name);
        }

        public LooperThread(String name, int priority) {
            super(name, priority);
        }
    }

    static {
        // The thread is started before the Handler is built, since its Looper exists only once it
        // runs. The per-process directory is created here so writers can open files in it.
        recordThread.start();
        processName = ProcessUtil.getProcessName(AppEnvironment.context);
        recordDir = AppEnvironment.config.getCacheDictionary().getAbsolutePath() + File.separatorChar + "record";
        new File(recordDir + File.separatorChar + processName).mkdirs();
        recordHandler = new Handler(recordThread.getLooper());
    }

}
