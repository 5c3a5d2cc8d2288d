// Stand-in for the Ali device evaluator (com.ali.alihadeviceevaluator), an internal SDK that no registry serves.
// start() rates the device from its processor count and memory into a score of 0-100 and a level (HIGH 0,
// MEDIUM 1, LOW 2) and reports both to the listener through the handler (the calling thread's looper if none).
package com.ali.alihadeviceevaluator;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AliHardwareInitializer {
    public static final int LEVEL_HIGH = 0;
    public static final int LEVEL_MEDIUM = 1;
    public static final int LEVEL_LOW = 2;

    public interface HardwareListener {
        void onDeviceLevelChanged(int level, float score);
    }

    private Context context;
    private Handler handler;
    private HardwareListener listener;

    public AliHardwareInitializer setAppContext(Context context) {
        this.context = context;
        return this;
    }

    public AliHardwareInitializer setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public AliHardwareInitializer setLevelChangedListener(HardwareListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        if (listener == null) return;
        final float score = evaluate();
        final int level = score >= 60 ? LEVEL_HIGH : score >= 30 ? LEVEL_MEDIUM : LEVEL_LOW;
        Handler h = handler;
        if (h == null) h = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        final HardwareListener l = listener;
        h.post(() -> l.onDeviceLevelChanged(level, score));
    }

    /** Half the score from processors (8 or more count full), half from memory (8 GiB or more count full). */
    float evaluate() {
        int cores = Runtime.getRuntime().availableProcessors();
        long totalMem = 0;
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);
                totalMem = info.totalMem;
            }
        }
        if (totalMem <= 0) totalMem = Runtime.getRuntime().maxMemory();
        float cpu = Math.min(cores, 8) / 8f * 50f;
        float mem = Math.min(totalMem / (1024f * 1024f * 1024f), 8f) / 8f * 50f;
        return cpu + mem;
    }
}
