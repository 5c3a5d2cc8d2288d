/*
 * An immutable position with the left and right colors for one drawn point.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.model

class DreamBoardDrawModel(val x: Float, val y: Float, val leftColor: String, val rightColor: String)
