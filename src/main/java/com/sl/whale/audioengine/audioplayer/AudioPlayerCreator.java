/*
 * A static factory that maps an integer player type to one of three IAudioPlayer implementations,
 * with the AudioTrack-backed NativeAudioPlayer as the default.
 */
package com.sl.whale.audioengine.audioplayer;

import android.content.Context;

public class AudioPlayerCreator {
    private static final int AUDIO_PLAYER_DEFAULT = AudioPlayerCreator.AUDIO_PLAYER_AUDIOTRACK;
    public static final int AUDIO_PLAYER_AUDIOTRACK = 1;
    public static final int AUDIO_PLAYER_OPENSLES = 2;
    public static final int AUDIO_PLAYER_OBOE = 3;

    public static IAudioPlayer defaultPlayer(Context context) {
        return create(context, AUDIO_PLAYER_DEFAULT);
    }

    public static IAudioPlayer create(Context context, int audioPlayerType) {
        IAudioPlayer audioPlayer = null;
        // Any value other than 1, 2 or 3 matches no case, so the method returns null and callers
        // have to check for it.
        switch (audioPlayerType) {
            case AUDIO_PLAYER_AUDIOTRACK:
                audioPlayer = new NativeAudioPlayer(context);
                break;
            case AUDIO_PLAYER_OPENSLES:
                audioPlayer = new OpenSLESAudioPlayer(context);
                break;
            case AUDIO_PLAYER_OBOE:
                audioPlayer = new OboeAudioPlayer(context);
                break;
        }
        return audioPlayer;
    }
}
