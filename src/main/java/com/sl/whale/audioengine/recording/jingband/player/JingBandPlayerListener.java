package com.sl.whale.audioengine.recording.jingband.player;

/**
 * Events of a Jing band player. The defaults ignore an event, so a listener overrides only those
 * it needs.
 */
public abstract class JingBandPlayerListener {

    public void onReady(long durationMs) {
    }

    public void onProgress(long progressMs) {
    }

    public void onMeterChanged(int index, long currentMs) {
    }

    public void onBarChanged(long currentMs) {
    }

    public void onPcmSavingFinish(String pcmPath, int sampleRate, int channels, long durationMs) {
    }

    public void onPreludeChanged(int index) {
    }

    public void onPreludeCompletion() {
    }

    public void onCompletion() {
    }

    public void onError(int errorCode) {
    }
}
