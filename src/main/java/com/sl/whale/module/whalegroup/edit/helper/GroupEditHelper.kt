package com.sl.whale.module.whalegroup.edit.helper

import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.sl.whale.module.whalegroup.edit.GroupEditHelper as LevelRules

/**
 * Level rules for callers outside the edit screens; the same rules as
 * [com.sl.whale.module.whalegroup.edit.GroupEditHelper.GroupLevelManager].
 */
object GroupEditHelper {
    @JvmStatic
    fun toLevel(level: Int): WhaleGroupLevel = LevelRules.GroupLevelManager.toLevel(level)

    @JvmStatic
    fun isAdminLevel(level: Int): Boolean = LevelRules.GroupLevelManager.isAdminLevel(level)
}
