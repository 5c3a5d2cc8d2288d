/*
 * Computes rectangles for the upper and lower halves of a board area and converts them to
 * ImageOptions; createTop, createBottom and their Param aliases only wrap the half builders.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.model

data class ChordButtonParam(val x: Float, val y: Float, val width: Float, val height: Float) {

    companion object {
        fun createTopHalf(x: Float, y: Float, width: Float, height: Float): ChordButtonParam {
            return ChordButtonParam(x, y, width, height / 2f)
        }

        /**
         * Moves the top edge down by half the height, so x=0, y=100, width=50, height=40 gives
         * y=120 and height 20.
         */
        fun createBottomHalf(x: Float, y: Float, width: Float, height: Float): ChordButtonParam {
            return ChordButtonParam(x, y + height / 2f, width, height / 2f)
        }

        /** Placement of the upper / lower chord button of a board of the given size. */
        fun createTop(x: Float, y: Float, width: Float, height: Number): ImageOptions =
            createTopHalf(x, y, width, height.toFloat()).toImageOptions()

        fun createBottom(x: Float, y: Float, width: Float, height: Number): ImageOptions =
            createBottomHalf(x, y, width, height.toFloat()).toImageOptions()

        /**
         * Gives the same result as createTop; bottomParam likewise matches createBottom.
         */
        fun topParam(x: Float, y: Float, width: Float, height: Number): ImageOptions = createTop(x, y, width, height)

        fun bottomParam(x: Float, y: Float, width: Float, height: Number): ImageOptions = createBottom(x, y, width, height)
    }

    fun toImageOptions(): ImageOptions = ImageOptions(x, y, width, height)
}
