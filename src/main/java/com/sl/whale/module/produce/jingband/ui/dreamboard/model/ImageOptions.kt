package com.sl.whale.module.produce.jingband.ui.dreamboard.model

/** Placement of a board item in board pixels. */
class ImageOptions(var x: Float = 0f, var y: Float = 0f, var width: Float = 0f, var height: Float = 0f)
