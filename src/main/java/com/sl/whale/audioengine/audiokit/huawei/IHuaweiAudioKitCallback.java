/*
 * Callbacks that the Huawei Audio Kit helper posts to the main thread when it calls them.
 */
package com.sl.whale.audioengine.audiokit.huawei;

public interface IHuaweiAudioKitCallback {
    void onInitialized();

    void onKaraokeSupport(boolean isSupport);

    void onKaraokeEnabled(boolean enabled);

    void onLowLatencyEffective();

    void onError(int errorCode);
}
