/*
 * Maps a recording implementation type to the PlayerService that plays the accompaniment. Both
 * Oboe types return the shared OboeService singleton, initialised with the given context on each
 * call, which then acts as both player and recorder. Any other type, null included, gets a fresh
 * AudioTrack player.
 */
package com.sl.whale.audioengine.recording.service.factory;

import android.content.Context;

import com.sl.whale.audioengine.audiorecorder.OboeService;
import com.sl.whale.audioengine.recording.RecordingImplType;
import com.sl.whale.audioengine.recording.service.PlayerService;
import com.sl.whale.audioengine.recording.service.impl.player.common.AudioTrackPlayerServiceImpl;

/**
 * Picks the accompaniment player: Oboe plays inside its own recorder; every other type uses a
 * new AudioTrack player.
 */
public class PlayerServiceFactory {

    private static final PlayerServiceFactory INSTANCE = new PlayerServiceFactory();

    public static PlayerServiceFactory getInstance() {
        return INSTANCE;
    }

    private PlayerServiceFactory() {
    }

    public PlayerService getPlayerService(Context context, RecordingImplType type) {
        if (type == RecordingImplType.OBOE_AAUDIO || type == RecordingImplType.OBOE_OPENSLES) {
            OboeService oboe = OboeService.getInstance();
            oboe.init(context);
            return oboe;
        }
        // A new instance per call, so two callers never share decoders, a track or a play thread.
        return new AudioTrackPlayerServiceImpl();
    }
}
