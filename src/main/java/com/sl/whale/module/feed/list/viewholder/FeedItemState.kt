package com.sl.whale.module.feed.list.viewholder

/**
 * Mutable state holder; each field starts as zero, false or empty.
 */
class FeedItemState {

    var exposureTime:Long = 0L

    var visible:Boolean = false

    var expanded:Boolean = false

    var title:String = ""
}
