/*
 * Controls vivo's karaoke ear-return by writing 'vivo_ktv_*' AudioManager parameters, each through
 * set as 'key=value'. Like the Xiaomi helper, it keeps one lazily created instance holding the
 * application's AudioManager. A null Context at first creation makes every call a no-op.
 */
package com.sl.whale.audioengine.audiokit.vivo;

import android.content.Context;
import android.media.AudioManager;

/**
 * vivo's karaoke ear-return, driven through AudioManager parameters ("vivo_ktv_*"). A device
 * supports it when AudioManager answers the "vivo_ktv_mic_type" query.
 */
public class VivoKTVHelper {

    private static VivoKTVHelper instance;

    private final AudioManager audioManager;

    /**
     * Synchronized so concurrent first calls create one instance. The Context passed after the
     * first call is ignored.
     */
    public static synchronized VivoKTVHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VivoKTVHelper(context);
        }
        return instance;
    }

    private VivoKTVHelper(Context context) {
        audioManager = context != null ? (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE) : null;
    }

    public boolean isDeviceSupportKaraoke() {
        if (audioManager == null) {
            return false;
        }
        String answer = audioManager.getParameters("vivo_ktv_mic_type");
        // Any answer that contains the key followed by '=' counts as support, whatever its value.
        // A null or empty answer gives false.
        return answer != null && answer.contains("vivo_ktv_mic_type=");
    }

    /**
     * Shared by all the setters; e.g. set("vivo_ktv_volume_mic", 8) writes
     * 'vivo_ktv_volume_mic=8'. Values are not checked here.
     */
    private void set(String key, int value) {
        if (audioManager != null) {
            audioManager.setParameters(key + "=" + value);
        }
    }

    public void openKTVDevice() {
        set("vivo_ktv_mode", 1);
    }

    public void closeKTVDevice() {
        set("vivo_ktv_mode", 0);
    }

    public void setPlayFeedbackParam(int on) {
        set("vivo_ktv_play_source", on);
    }

    public void setCustomMode(int mode) {
        set("vivo_ktv_rec_source", mode);
    }

    public void setVoiceOutParam(int out) {
        set("vivo_ktv_voice_out", out);
    }

    public void setMicVolParam(int volume) {
        set("vivo_ktv_volume_mic", volume);
    }
}
