/*
 * Adds to the base player a type 1 native player, three vocal gain settings and overlaid audio
 * clips. init runs a fixed order: create the native player, apply the gains, resolve the proxy
 * URL, then prepare with that URL, so gains reach the player before it connects. Each clip and
 * volume method forwards one native call under playerLock. The int-returning clip methods return 0
 * whatever the native call does.
 */
package com.sl.whale.videoengine.player;

import com.sl.whale.common.LogUtils;

public class WhaleVideoPlayer extends BaseVideoPlayer {
    public void init(String videoUrl, long startTimeMills, int[] analyzeDurations, int cacheMode,
                     boolean playBackOrLiveMode, float minPlayableDuration, float maxPlayableDuration,
                     float allBarrage, float hostBarrage, float starBarrage,
                     OnInitializedCallback callback) {
		// Stored in the base field as well as passed to createPlayer.
		playerType = 1;
		LogUtils.debug("WhaleVideoPlayer", "init videoUrl:" + videoUrl + ", startTimeMillis:" + startTimeMills
				+ ", maxAnalyzeDuration:" + analyzeDurations + ", minBufferedDuration:" + minPlayableDuration
				+ ", maxBufferedDuration:" + maxPlayableDuration + ", allBarrageAdjustDb: " + allBarrage
				+ ", hostBarrageAdjustDb: " + hostBarrage + ", starBarrageAdjustDb: " + starBarrage);

		createPlayer(playerType);
		// Must follow createPlayer, since it configures the native instance just created.
		applyBarrageAdjust(allBarrage, hostBarrage, starBarrage);

		prepareProxyUrl(videoUrl);
		// Passes proxyUrl, which prepareProxyUrl has just set, not the original URL.
		prepare(proxyUrl, startTimeMills, analyzeDurations, cacheMode, playBackOrLiveMode,
				minPlayableDuration, maxPlayableDuration, callback);
	}

    /**
     * Passes the three dB adjustments to the native player's vocal gain setting.
     */
    private void applyBarrageAdjust(float allBarrage, float hostBarrage, float starBarrage) {
		playerLock.lock();
		try {
			LogUtils.debug("WhaleVideoPlayer", "WhaleVideoPlayer setVocalGainAdjustFactor allBarrageAdjustDb:  " + allBarrage +
					", hostBarrageAdjustDb: " + hostBarrage + ", starBarrageAdjustDb: " + starBarrage);
			nativePlayer.setVocalGainAdjustFactor(allBarrage, hostBarrage, starBarrage);
		} finally {
			playerLock.unlock();
		}
	}
    
    public void setAudioClipCallback(IAudioClipCallback callback) {
		// A null callback is ignored, leaving any earlier listener in place.
		if (callback != null) {
			nativePlayer.setAudioClipListener(callback);
		}
	}

    /**
     * Starts a clip with start offset 0 and unit gain, using the caller's type.
     */
    public int startAudioClip(String musicPath, int musicId, int alignTimeMs, int durationMs, int type, boolean loop) {
		LogUtils.debug("WhaleVideoPlayer", "startPlayAudioClip, id: " + musicId + ", path: " + musicPath +
				", startTimeMs: " + alignTimeMs + ", durationMs: " + durationMs + ", type: " + type + ", solo: " + loop);
		playerLock.lock();
		try {
			nativePlayer.startPlayAudioClip(musicPath, musicId, alignTimeMs, 0, durationMs, 1.0f, type, loop);
		} finally {
			playerLock.unlock();
		}
		return 0;
	}

    /**
     * Same as startAudioClip, but the caller's gain is used and the type is fixed at 1.
     */
    public int startAudioClipWithGain(String musicPath, int musicId, int alignTimeMs, int durationMs, float vocalGain, boolean loop) {
		LogUtils.debug("WhaleVideoPlayer", "startPlayAudioClip, id: " + musicId + ", path: " + musicPath +
				", startTimeMs: " + alignTimeMs + ", durationMs: " + durationMs + ", vocalGain: " + vocalGain + ", solo: " + loop);
		playerLock.lock();
		try {
			nativePlayer.startPlayAudioClip(musicPath, musicId, alignTimeMs, 0, durationMs, vocalGain, 1, loop);
		} finally {
			playerLock.unlock();
		}
		return 0;
	}

    /**
     * Passes every argument, with alignTimeMs before startTimeMs as the native call expects, and
     * the type is fixed at 1.
     */
    public int startAudioClipAligned(String musicPath, int musicId, int alignTimeMs, int startTimeMs, int durationMs, float vocalGain, boolean loop) {
		LogUtils.debug("WhaleVideoPlayer", "startPlayAudioClip, id: " + musicId + ", path: " + musicPath +
				", startTimeMs: " + alignTimeMs + ", alignTimeMs: " + startTimeMs + ", durationMs: " + durationMs + ", vocalGain: " + vocalGain + ", solo: " + loop);
		playerLock.lock();
		try {
			nativePlayer.startPlayAudioClip(musicPath, musicId, alignTimeMs, startTimeMs, durationMs, vocalGain, 1, loop);
		} finally {
			playerLock.unlock();
		}
		return 0;
	}

    public void stopAudioClip(int musicId) {
		LogUtils.debug("WhaleVideoPlayer", "stopPlayAudioClip, id: " + musicId);
		playerLock.lock();
		try {
			nativePlayer.stopPlayAudioClip(musicId);
		} finally {
			playerLock.unlock();
		}
	}
    
    public void pauseAudioClip(int musicId) {
		LogUtils.debug("WhaleVideoPlayer", "pauseAudioClip, id: " + musicId);
		playerLock.lock();
		try {
			nativePlayer.pauseAudioClip(musicId);
		} finally {
			playerLock.unlock();
		}
	}

    public void resumeAudioClip(int musicId) {
		LogUtils.debug("WhaleVideoPlayer", "resumeAudioClip, id: " + musicId);
		playerLock.lock();
		try {
			nativePlayer.resumeAudioClip(musicId);
		} finally {
			playerLock.unlock();
		}
	}
    
    /**
     * The native call takes the clip id first, so the arguments are swapped here.
     */
    public void moveAudioTrack(int startTimeMls, int musicId) {
		LogUtils.debug("WhaleVideoPlayer", "moveAudioTrack, id: " + musicId + ", alignTimeMs: " + startTimeMls);
		playerLock.lock();
		try {
			nativePlayer.moveAudioTrack(musicId, startTimeMls);
		} finally {
			playerLock.unlock();
		}
	}
    
    /**
     * Forwards the clip with its gain and type and returns 0 whatever the native result.
     */
    public int addAudioClip(String musicPath, int musicId, int alignTimeMs, int durationMs, float vocalGain, int type) {
		LogUtils.debug("WhaleVideoPlayer", "addAudioClip, id: " + musicId + ", path: " + musicPath +
				", startTimeMs: " + alignTimeMs + ", durationMs: " + durationMs + ", vocalGain: " + vocalGain + ", type: " + type);
		playerLock.lock();
		try {
			nativePlayer.addAudioClip(musicPath, musicId, alignTimeMs, durationMs, vocalGain, type);
		} finally {
			playerLock.unlock();
		}
		return 0;
	}
    
    public void muteAudioClip(int musicId) {
		LogUtils.debug("WhaleVideoPlayer", "muteAudioClip, id: " + musicId);
		playerLock.lock();
		try {
			nativePlayer.muteAudioClip(musicId);
		} finally {
			playerLock.unlock();
		}
	}
    
    public void unmuteAudioClip(int musicId) {
		playerLock.lock();
		try {
			nativePlayer.unMuteAudioClip(musicId);
		} finally {
			playerLock.unlock();
		}
    }

	/**
	 * Opens a measuring window that stopDetectAudioVolume closes.
	 */
	public void startDetectAudioVolume() {
		LogUtils.debug("WhaleVideoPlayer", "startDetectAudioVolume...");
		playerLock.lock();
		try {
			nativePlayer.startDetectAudioVolume();
		} finally {
			playerLock.unlock();
		}
	}

	/**
	 * Returns the volume the native player measured since startDetectAudioVolume; it is read under
	 * the lock and logged after release.
	 */
	public float stopDetectAudioVolume() {
		float volume = 0;
		playerLock.lock();
		try {
			volume = nativePlayer.stopDetectAudioVolume();
		} finally {
			playerLock.unlock();
		}
		LogUtils.debug("WhaleVideoPlayer", "stopDetectAudioVolume, volume: " + volume);
		return volume;
	}
}
