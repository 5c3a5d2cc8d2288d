package com.sl.whale.manager

import android.app.Activity
import com.facebook.common.memory.MemoryTrimType
import com.sl.whale.common.util.ImageLoaderInitiator
import com.sl.whale.component.media.ui.GallerySelectorActivity
import com.sl.whale.module.feed.list.product.WhaleProductActivity
import com.sl.whale.module.home.topic.ui.PhotoSelectActivity
import com.sl.whale.module.home.topic.ui.WhaleTopicDetailActivity
import com.sl.whale.module.letter.choose.WhaleChatChooseMediaActivity
import com.sl.whale.module.message.ui.WhaleMessageActivity
import com.sl.whale.module.produce.publish.PublishActivity
import com.sl.whale.module.produce.publish.pickbg.PickBgActivity
import com.sl.whale.module.profile.view.WhaleFollowListActivity
import com.sl.whale.module.profile.view.WhaleNewUserActivity
import com.sl.whale.module.search.view.WhaleSearchEntranceActivity
import com.sl.whale.module.splash.ui.SplashActivity
import com.sl.whale.module.whalegroup.chat.ui.WhaleGroupChatActivity

/**
 * 在指定页面主动触发内存Trim
 */
object MemoryTrimManager {

    /**
     * Matched by simple class name, so a same-named class in another package also matches, while a
     * subclass of a listed activity does not.
     */
    private val trimmableActivityNames =
        listOf(
            WhaleTopicDetailActivity::class.simpleName,
            WhaleProductActivity::class.simpleName,
            PublishActivity::class.simpleName,
            SplashActivity::class.simpleName,
            WhaleFollowListActivity::class.simpleName,
            WhaleSearchEntranceActivity::class.simpleName,
            WhaleNewUserActivity::class.simpleName,
            PickBgActivity::class.simpleName,
            GallerySelectorActivity::class.simpleName,
            WhaleChatChooseMediaActivity::class.simpleName,
            WhaleMessageActivity::class.simpleName,
            PhotoSelectActivity::class.simpleName,
            WhaleGroupChatActivity::class.simpleName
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
