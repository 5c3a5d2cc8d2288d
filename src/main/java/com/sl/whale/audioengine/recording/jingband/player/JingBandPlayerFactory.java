/*
 * Hands out one process-wide factory whose getPlayerService builds a NativeOpenSLESPlayerImpl from
 * the Context, whatever type is passed.
 */
package com.sl.whale.audioengine.recording.jingband.player;

import android.content.Context;

public class JingBandPlayerFactory {

    private static final JingBandPlayerFactory INSTANCE = new JingBandPlayerFactory();

    public static JingBandPlayerFactory getInstance() {
        return INSTANCE;
    }

    private JingBandPlayerFactory() {
    }

    /**
     * Each call returns a new player, so two callers never share one.
     */
    public JingBandPlayer getPlayerService(Context context, JingBandPlayerImplType type) {
        return new NativeOpenSLESPlayerImpl(context);
    }
}
