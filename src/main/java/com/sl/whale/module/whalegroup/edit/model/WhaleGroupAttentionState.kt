package com.sl.whale.module.whalegroup.edit.model

/**
 * The follow relation between me and a group member, with the server's friend-flag code.
 */
enum class WhaleGroupAttentionState(val code: Int) {
    /** Neither follows the other. */
    NOT_MUTUAL_ATTENTION(0),
    /** I follow them. */
    ATTENTION_OTHER(1),
    /** They follow me. */
    OTHER_ATTENTION(2),
    /** We follow each other. */
    MUTUAL_ATTENTION(3)
}
