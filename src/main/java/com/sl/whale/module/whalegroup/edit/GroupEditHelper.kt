package com.sl.whale.module.whalegroup.edit

import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel

/**
 * Helpers of the group edit screens.
 */
object GroupEditHelper {

    /**
     * The rules between the server's level codes and [WhaleGroupLevel].
     */
    object GroupLevelManager {
        /**
         * Maps codes 1, 2 and 3 to NORMAL, MANAGER and OWNER; any other code falls back to NORMAL.
         */
        @JvmStatic
        fun toLevel(level: Int): WhaleGroupLevel = when (level) {
            WhaleGroupLevel.MANAGER.code -> WhaleGroupLevel.MANAGER
            WhaleGroupLevel.OWNER.code -> WhaleGroupLevel.OWNER
            else -> WhaleGroupLevel.NORMAL
        }

        /**
         * Managers and the owner both manage the group.
         */
        @JvmStatic
        fun isAdminLevel(level: Int): Boolean =
            level == WhaleGroupLevel.MANAGER.code || level == WhaleGroupLevel.OWNER.code
    }
}
