package com.sl.whale.module.produce.jingband.ui.dreamboard.model

data class ChordButtonParam(val x: Float, val y: Float, val width: Float, val height: Float) {

    companion object {
        fun createTopHalf(x: Float, y: Float, width: Float, height: Float): ChordButtonParam {
            return ChordButtonParam(x, y, width, height / 2f)
        }

        /**
         * Both halves keep x and width; e.g. y=100, height=80 gives top 100..140, bottom 140..180.
         */
        fun createBottomHalf(x: Float, y: Float, width: Float, height: Float): ChordButtonParam {
            return ChordButtonParam(x, y + height / 2f, width, height / 2f)
        }
    }
}
