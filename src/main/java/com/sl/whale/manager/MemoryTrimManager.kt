package com.sl.whale.manager

import android.app.Activity
import com.facebook.common.memory.MemoryTrimType
import com.sl.whale.common.util.ImageLoaderInitiator

/**
 * 在指定页面主动触发内存Trim
 */
object MemoryTrimManager {

    /**
     * Matched by simple class name, so a same-named class in another package also matches, while a
     * subclass of a listed activity does not. The names are written out, so the application (which
     * uses this object) does not depend on every screen of the app.
     */
    private val trimmableActivityNames =
        listOf(
            "WhaleTopicDetailActivity",
            "WhaleProductActivity",
            "PublishActivity",
            "SplashActivity",
            "WhaleFollowListActivity",
            "WhaleSearchEntranceActivity",
            "WhaleNewUserActivity",
            "PickBgActivity",
            "GallerySelectorActivity",
            "WhaleChatChooseMediaActivity",
            "WhaleMessageActivity",
            "PhotoSelectActivity",
            "WhaleGroupChatActivity"
        )

    /**
     * Activity在名单内时执行Trim操作
     */
    fun trimForActivity(activity: Activity) {
        // Uses the runtime class, so only the exact listed activity types trigger a trim.
        if (trimmableActivityNames.contains(activity.javaClass.simpleName)) {
            trimMemory()
        }
    }

    fun trimMemory() {
        // Always passes the Fresco type for low memory while in background, whatever the app's
        // real state.
        ImageLoaderInitiator.trimMemory(MemoryTrimType.OnSystemLowMemoryWhileAppInBackground)
    }
}
