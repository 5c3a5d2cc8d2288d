/*
 * Lists eight animation interpolator kinds, from Linear to Bounce, as plain enum constants.
 */
package com.sl.whale.common.util.extension

enum class InterpolatorType {
    Linear,
    Accelerate,
    Decelerate,
    AccelerateDecelerate,
    Anticipate,
    Overshoot,
    AnticipateOvershoot,
    Bounce
}
