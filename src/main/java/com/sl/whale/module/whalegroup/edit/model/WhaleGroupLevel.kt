package com.sl.whale.module.whalegroup.edit.model

/**
 * A member's role in a whale group, with the code the server uses (GroupLevelManager.toLevel
 * maps the codes back).
 */
enum class WhaleGroupLevel(val code: Int) {
    NORMAL(1),
    MANAGER(2),
    OWNER(3),
    /** The owner of a hot (featured) group. */
    HOT_OWNER(4)
}
