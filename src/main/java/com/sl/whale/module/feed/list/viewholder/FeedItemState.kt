package com.sl.whale.module.feed.list.viewholder

/**
 * Mutable state holder; each field starts as zero, false or empty.
 */
class FeedItemState {

    var exposureTime:Long = 0L

    var visible:Boolean = false

    var expanded:Boolean = false

    var title:String = ""

    // The names the feed items read these by: visible is set while the content is hidden (the
    // feed shows only the video), exposureTime holds the play position of the last playing tick,
    // expanded is set once the duet head has been shown.
    var isContentHidden: Boolean
        get() = visible
        set(value) { visible = value }

    val currentPosition: Long
        get() = exposureTime

    var isDuetShown: Boolean
        get() = expanded
        set(value) { expanded = value }
}
