package com.sl.whale.module.produce.jingband.ui.dreamboard.model

/** A recorded track point in board pixels, due at [time] ms. */
class DreamBoardTrackPoint(val x: Float, val y: Float, val time: Int)
