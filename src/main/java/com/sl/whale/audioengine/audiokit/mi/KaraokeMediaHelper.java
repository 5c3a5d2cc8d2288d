/*
 * Turns Xiaomi's karaoke ear-return on and off by writing AudioManager parameter strings, and
 * checks support by querying one. One lazily created instance per process holds the application's
 * AudioManager. If that instance was first created with a null Context, every method does nothing
 * and support reads false for the rest of the process.
 */
package com.sl.whale.audioengine.audiokit.mi;

import android.content.Context;
import android.media.AudioManager;

/**
 * Xiaomi's karaoke ear-return, driven through AudioManager parameters ("audio_karaoke_*"). A
 * device supports it when AudioManager answers "audio_karaoke_support" with "true".
 */
public class KaraokeMediaHelper {

    private static KaraokeMediaHelper instance;

    private final AudioManager audioManager;

    /**
     * Synchronized so concurrent first calls create just one instance. The Context of any later
     * call is ignored.
     */
    public static synchronized KaraokeMediaHelper getInstance(Context context) {
        if (instance == null) {
            instance = new KaraokeMediaHelper(context);
        }
        return instance;
    }

    private KaraokeMediaHelper(Context context) {
        audioManager = context != null ? (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE) : null;
    }

    public boolean isDeviceSupportKaraoke() {
        if (audioManager == null) {
            return false;
        }
        String answer = audioManager.getParameters("audio_karaoke_support");
        // Only an answer containing 'audio_karaoke_support=true' counts. A null answer, an empty
        // one or any other value gives false.
        return answer != null && answer.contains("audio_karaoke_support=true");
    }

    public void openKTVDevice() {
        if (audioManager != null) {
            audioManager.setParameters("audio_karaoke_enable=1");
        }
    }

    public void closeKTVDevice() {
        if (audioManager != null) {
            audioManager.setParameters("audio_karaoke_enable=0");
        }
    }

    public void setPlayFeedbackParam(boolean on) {
        if (audioManager != null) {
            // Writes 1 or 0, e.g. 'audio_karaoke_ktvmode=1' for true.
            audioManager.setParameters("audio_karaoke_ktvmode=" + (on ? 1 : 0));
        }
    }
}
