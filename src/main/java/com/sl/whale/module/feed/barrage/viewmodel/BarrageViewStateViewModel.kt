package com.sl.whale.module.feed.barrage.viewmodel

/**
 * The voice-barrage view state that the home feed tabs share (activity scope); the beauty and
 * talent tabs use subclasses of their own.
 */
open class BarrageViewStateViewModel : VoiceBarrageViewModel()
