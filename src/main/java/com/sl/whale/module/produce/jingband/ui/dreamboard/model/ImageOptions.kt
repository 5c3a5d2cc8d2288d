package com.sl.whale.module.produce.jingband.ui.dreamboard.model

/** Placement of a board item in board pixels. */
class ImageOptions(var x: Int = 0, var y: Int = 0, var width: Int = 0, var height: Int = 0)
