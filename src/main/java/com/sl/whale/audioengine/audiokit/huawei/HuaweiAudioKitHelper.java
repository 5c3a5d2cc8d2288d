package com.sl.whale.audioengine.audiokit.huawei;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The Huawei Audio Kit karaoke and low-latency service. The kit is a service of Huawei's system
 * image; this build has no binding to it, so the helper reports what such a device without the
 * service reports: initialized, karaoke not supported, low latency not entered.
 */
public class HuaweiAudioKitHelper {

    public static final int ERROR_SERVICE_UNAVAILABLE = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IHuaweiAudioKitCallback callback;
    private boolean karaokeEnabled;
    private boolean inLowLatency;
    private int volume;

    public HuaweiAudioKitHelper(Context context) {
    }

    /** Tells the callback, on the main thread, that the kit is ready and whether karaoke works. */
    public void setCallback(final IHuaweiAudioKitCallback callback) {
        this.callback = callback;
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onInitialized();
                callback.onKaraokeSupport(isDeviceSupportKaraoke());
            }
        });
    }

    public boolean isDeviceSupportKaraoke() {
        return false;
    }

    public void enableKaraoke(boolean enable) {
        karaokeEnabled = enable && isDeviceSupportKaraoke();
        final IHuaweiAudioKitCallback cb = callback;
        if (cb != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onKaraokeEnabled(karaokeEnabled);
                }
            });
        }
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void enterLowLatency() {
        final IHuaweiAudioKitCallback cb = callback;
        if (cb != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(ERROR_SERVICE_UNAVAILABLE);
                }
            });
        }
    }

    public boolean isAlreadyInLowLatency() {
        return inLowLatency;
    }

    public void destroy() {
        callback = null;
        karaokeEnabled = false;
        inLowLatency = false;
    }
}
