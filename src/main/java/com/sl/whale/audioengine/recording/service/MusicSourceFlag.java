package com.sl.whale.audioengine.recording.service;

/**
 * Which track the player plays while recording: the accompaniment or the original song. The
 * ordinal is passed to native players as the mode.
 */
public enum MusicSourceFlag {
    accompany,
    original
}
