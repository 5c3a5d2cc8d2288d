/*
 * Maps the follow relationship between two users to integer codes 0 to 3.
 */
package com.sl.whale.module.letter.model

enum class ChatFollowType(val type: Int) {
    UN_FOLLOW(0),

    FOLLOW(1),

    BE_FOLLOW(2),

    MUTUAL_FOLLOW(3);
}
