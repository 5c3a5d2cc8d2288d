package com.sl.whale.module.message.ui.viewholder.bean

/**
 * A one-to-one topic: [identityRole] is the other user's role badge.
 */
class WhaleSecretMessageItemBean : WhaleMessageBaseItemBean() {
    var identityRole: Int = 0
}
