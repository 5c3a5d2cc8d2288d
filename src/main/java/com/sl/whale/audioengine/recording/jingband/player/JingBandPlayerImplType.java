/*
 * Lists the ways a Jing band player can be built; native OpenSL ES is the only one.
 */
package com.sl.whale.audioengine.recording.jingband.player;

public enum JingBandPlayerImplType {
    NATIVE_OPENSLES
}
