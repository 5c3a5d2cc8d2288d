/*
 * Pairs a voice barrage with integer action codes, given as a list or as varargs.
 */
package com.sl.whale.module.feed.barrage.model

/**
 * 弹幕及其对应的操作列表
 */

class VoiceBarrageActions(val voiceBarrage: VoiceBarrage, var actions: List<Int>) {
    constructor(voiceBarrage: VoiceBarrage, vararg actions: Int) :this(voiceBarrage, actions.toList())
}
