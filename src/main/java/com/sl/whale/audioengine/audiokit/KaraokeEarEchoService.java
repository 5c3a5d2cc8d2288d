/*
 * Controls in-ear monitoring of the microphone during karaoke through vendor helpers chosen by the
 * device brand. One process-wide instance is built on the first getInstance call with a non-null
 * context. Its constructor picks the helper from Build.BRAND and records whether that helper
 * reports karaoke support. The open, close, resume, destroy and volume calls check that flag
 * together with the brand, so on unsupported or unrecognised devices they do nothing. Only the
 * Huawei helper is held in a field and can be destroyed and rebuilt; the Vivo and Xiaomi helpers
 * are reached through their own getInstance on each call.
 */
package com.sl.whale.audioengine.audiokit;

import android.content.Context;
import android.os.Build;

import com.sl.whale.audioengine.audiokit.huawei.HuaweiAudioKitHelper;
import com.sl.whale.audioengine.audiokit.mi.KaraokeMediaHelper;
import com.sl.whale.audioengine.audiokit.vivo.VivoKTVHelper;
import com.sl.whale.common.LogUtils;

public class KaraokeEarEchoService {
    private static final String TAG = "KaraokeEarEchoService";

    /**
     * Created lazily and never reset.
     */
    private static KaraokeEarEchoService mKTVEarBackService;

    private HuaweiAudioKitHelper mHuaweiAudioKitHelper = null;

    private boolean isDeviceSupportKaraoke = false;
    private Context mContext;

    /**
     * Scale applied to the clamped 0 to 15 volume before it goes to the Vivo helper.
     */
    private final static float VIVO_KTV_VOLUME_RATIO = 0.7f;

    /**
     * Scale applied before the volume is mapped onto 0 to 100 for the Huawei helper.
     */
    private static final float HUAWEI_AUDIO_KIT_VOLUME_RATIO = 0.9f;

    private KaraokeEarEchoService(Context context) {
        LogUtils.debug(TAG, "KaraokeEarEchoService()");
        mContext = context;

        initKTVService();
    }

    /**
     * Returns null if no instance exists yet and context is null; once the instance exists, later
     * contexts are ignored.
     */
    public static KaraokeEarEchoService getInstance(Context context) {
        if (mKTVEarBackService == null && context != null) {
            mKTVEarBackService = new KaraokeEarEchoService(context);
        }
        return mKTVEarBackService;
    }

    /**
     * Checks Huawei first, then Vivo, then Xiaomi, and the first brand match decides the helper;
     * for other brands the support flag stays false.
     */
    private void initKTVService() {
        if (isHuaweiDevice()) {
            mHuaweiAudioKitHelper = new HuaweiAudioKitHelper(mContext);
            isDeviceSupportKaraoke = mHuaweiAudioKitHelper.isDeviceSupportKaraoke();
            LogUtils.debug(TAG, "initKTVService huawei: " + isDeviceSupportKaraoke);
        } else if (isVivoDevice()) {
            isDeviceSupportKaraoke = VivoKTVHelper.getInstance(mContext).isDeviceSupportKaraoke();
            LogUtils.debug(TAG, "initKTVService vivo: " + isDeviceSupportKaraoke);
        } else if (isXiaomiDevice()) {
            isDeviceSupportKaraoke = KaraokeMediaHelper.getInstance(mContext).isDeviceSupportKaraoke();
            LogUtils.debug(TAG, "initKTVService mi: " + isDeviceSupportKaraoke);
        } else {
            LogUtils.error(TAG, "initKTVService: device not support karaoke");
        }
    }

    /**
     * Xiaomi opens the device and enables playback feedback; Vivo opens the device, then sets
     * feedback, mode and voice output; Huawei rebuilds its helper if destroyKTVService released
     * it.
     */
    public void openKTVService() {
        if (isMiKaraokeAvailable()) {
            LogUtils.debug(TAG, "openKTVService mi");
            KaraokeMediaHelper.getInstance(mContext).openKTVDevice();
            KaraokeMediaHelper.getInstance(mContext).setPlayFeedbackParam(true);
        } else if (isVivoKaraokeAvailable()) {
            LogUtils.debug(TAG, "openKTVService vivo");
            VivoKTVHelper.getInstance(mContext).openKTVDevice();
            VivoKTVHelper.getInstance(mContext).setPlayFeedbackParam(1);
            VivoKTVHelper.getInstance(mContext).setCustomMode(1);
            VivoKTVHelper.getInstance(mContext).setVoiceOutParam(0);
        } else if (isHuaweiKaraokeAvailable()) {
            LogUtils.debug(TAG, "openKTVService huawei");
            // Rebuilding also recomputes isDeviceSupportKaraoke from the new helper.
            if (mHuaweiAudioKitHelper == null) {
                initKTVService();
            }
            mHuaweiAudioKitHelper.enableKaraoke(true);
        }
    }

    /**
     * Only Huawei has a resume step; it re-enables karaoke on the existing helper and does nothing
     * if the helper was destroyed.
     */
    public void resumeKTVService() {
        if (isHuaweiKaraokeAvailable()) {
            LogUtils.debug(TAG, "resumeKTVService huawei");
            if (mHuaweiAudioKitHelper != null) {
                mHuaweiAudioKitHelper.enableKaraoke(true);
            }
        }
    }

    /**
     * On Huawei, karaoke is disabled but the helper is kept, so resumeKTVService or openKTVService
     * can enable it again.
     */
    public void closeKTVService() {
        if (isMiKaraokeAvailable()) {
            LogUtils.debug(TAG, "closeKTVService mi");
            KaraokeMediaHelper.getInstance(mContext).closeKTVDevice();
        } else if (isVivoKaraokeAvailable()) {
            LogUtils.debug(TAG, "closeKTVService vivo");
            VivoKTVHelper.getInstance(mContext).closeKTVDevice();
        } else if (isHuaweiKaraokeAvailable()) {
            if (mHuaweiAudioKitHelper != null) {
                mHuaweiAudioKitHelper.enableKaraoke(false);
                LogUtils.debug(TAG, "closeKTVService huawei");
            }
        }
    }

    /**
     * Only Huawei holds releasable state here; after this, openKTVService builds a new helper.
     */
    public void destroyKTVService() {
        if (isHuaweiKaraokeAvailable()) {
            if (mHuaweiAudioKitHelper != null) {
                LogUtils.debug(TAG, "destroyKTVService huawei");
                mHuaweiAudioKitHelper.destroy();
                mHuaweiAudioKitHelper = null;
            }
        }
    }

    /**
     * Input is clamped to 0 to 15 before scaling; Xiaomi devices ignore this call.
     */
    public void setKTVMicVolParam(int volume) {
        if (isVivoKaraokeAvailable()) {
            int vol = Math.max(0, Math.min(volume, 15));
            // Rounds to the nearest step; for example, 10 becomes 7.
            vol = Math.round(vol * VIVO_KTV_VOLUME_RATIO);
            VivoKTVHelper.getInstance(mContext).setMicVolParam(vol);
        } else if (isHuaweiKaraokeAvailable()) {
            int vol = Math.max(0, Math.min(volume, 15));
            // Truncates to an int percentage, so 10 gives 10 * 0.9 * 100 / 15 = 60.
            vol = (int) (vol * HUAWEI_AUDIO_KIT_VOLUME_RATIO * 100 / 15);
            if (mHuaweiAudioKitHelper != null) {
                mHuaweiAudioKitHelper.setVolume(vol);
            }
        }
    }

    public boolean isKaraokeAvailable() {
        return isDeviceSupportKaraoke;
    }

    private boolean isVivoKaraokeAvailable() {
        return isVivoDevice() && isDeviceSupportKaraoke;
    }

    private boolean isMiKaraokeAvailable() {
        return isXiaomiDevice() && isDeviceSupportKaraoke;
    }

    private boolean isHuaweiKaraokeAvailable() {
        return isHuaweiDevice() && isDeviceSupportKaraoke;
    }

    private boolean isHuaweiDevice() {
        // Matches by substring of the trimmed, lower-cased brand, so the honor brand counts as
        // Huawei.
        String info = Build.BRAND.trim().toLowerCase();
        return info.contains("huawei") || info.contains("honor");
    }

    private boolean isVivoDevice() {
        String info = Build.BRAND.trim().toLowerCase();
        return info.contains("vivo");
    }

    private boolean isXiaomiDevice() {
        String info = Build.BRAND.trim().toLowerCase();
        return info.contains("xiaomi");
    }

}
