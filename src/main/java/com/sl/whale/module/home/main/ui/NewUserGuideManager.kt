package com.sl.whale.module.home.main.ui

import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.util.logtrack.LogTrack

/**
 * 新手引导启动控制类
 */
object NewUserGuideManager {

    var newUserFlag: Boolean = false

    /**
     * 是否需要引导
     */
    var guideEnabled: Boolean = false
    private set

    /**
     * 是否展示点歌 Tip
     */
    var bannerEnabled : Boolean = false

    /**
     * 是否需要展示横幅
     */
    val shouldShowBanner: Boolean
        get() = bannerEnabled && !hasShownPickSongTip


    /**
     * 已经刷Feed数
     */
    private var feedRefreshCount = 1

    var guideShowCounts : List<Int>? = null


    /**
     * The count starts at 1 and is bumped first, so the first call checks 2. With guideShowCounts
     * [2, 4], the guide shows on calls one and three. It never shows when guideShowCounts is null.
     * It shows at most twice in total, since the shown count is persisted while the refresh count
     * lives only in memory.
     */
    fun tryShowGuide() : Boolean {
        feedRefreshCount ++
        LogTrack.d("NewUserGuideManager","已经刷Feed数：$feedRefreshCount")
        if (guideEnabled
            && WhaleSharePreference.getInstance().getIntForWhale("KEY_HAS_SHOW_NEW_USER_GUIDE_COUNT",0) < 2
            && guideShowCounts?.contains(feedRefreshCount) == true){
            WhaleSharePreference.getInstance().getIntForWhale("KEY_HAS_SHOW_NEW_USER_GUIDE_COUNT",0).let {
                    count ->
                WhaleSharePreference.getInstance().putIntForWhale("KEY_HAS_SHOW_NEW_USER_GUIDE_COUNT",count + 1)
            }
            return true
        }
        return false
    }


    private val hasShownPickSongTip: Boolean
        get() = WhaleSharePreference.getInstance().getBooleanForWhale("KEY_HAS_SHOW_PICK_SONG_TIP", false)


    val hasShownNewUserShare: Boolean
        get() = WhaleSharePreference.getInstance().getBooleanForWhale("KEY_HAS_SHOW_NEW_USER_SHARE", false)


    /**
     * This also resets bannerEnabled to guideEnabled, undoing an earlier resetPickSongTip.
     */
    fun refreshGuideState() {
        guideEnabled = newUserFlag && UserManager.getUserInfo().isLoggedIn && !UserManager.getUserInfo().isNewUserBlocked
        bannerEnabled = guideEnabled
        LogTrack.d("NewUserGuideManager","是否需要展示引导：$guideEnabled" + "----是否需要展示横幅-----$shouldShowBanner")
    }

    fun markNewUserShareShown() {
        WhaleSharePreference.getInstance().putBooleanForWhale("KEY_HAS_SHOW_NEW_USER_SHARE", true)
    }

    fun markPickSongTipShown() {
        WhaleSharePreference.getInstance().putBooleanForWhale("KEY_HAS_SHOW_PICK_SONG_TIP", true)
    }

    /**
     * Sets both the flag and the stored tip, so shouldShowBanner is true again.
     */
    fun resetPickSongTip() {
        bannerEnabled = true
        WhaleSharePreference.getInstance().putBooleanForWhale("KEY_HAS_SHOW_PICK_SONG_TIP", false)
    }

    /**
     * The signed-in user changed (login, profile saved, logout): the new-user flag is taken from
     * that user and the guide state worked out again.
     */
    fun onUserUpdated() {
        newUserFlag = UserManager.getInstance().isNewUser()
        refreshGuideState()
    }

    /** The user went on from the guide: it is not shown again. */
    fun markNewUserGuideShown() {
        WhaleSharePreference.getInstance().putIntForWhale("KEY_HAS_SHOW_NEW_USER_GUIDE_COUNT", 2)
        guideEnabled = false
    }

    /** The guide (sing guide or pick-song banner) is on for this user. */
    fun isGuideVisible(): Boolean = guideEnabled || shouldShowBanner

    /** The sing guide should still be offered: on for this user and shown fewer than twice. */
    fun isNewUserGuideNeeded(): Boolean =
        guideEnabled && WhaleSharePreference.getInstance().getIntForWhale("KEY_HAS_SHOW_NEW_USER_GUIDE_COUNT", 0) < 2

    /**
     * What the home screen shows of the new-user flow: the pick-song window, the one-time share
     * of the user's own work, and the client-config rules for new users' first works.
     */
    object HomeUiStateHelper {
        /** After which browsed works a new user is prompted (client config). */
        var newProductBrowseCounts: List<Int>? = null
            private set

        /** Whether that prompt pops up (client config). */
        var newProductBrowsePop: Boolean = false
            private set

        /** The pick-song window shows. */
        var pickSongShowing: Boolean = false
            private set

        /** The one-time share of the user's own work was offered in this run. */
        var isShown: Boolean = false
            private set

        fun setNewProductBrowseCounts(counts: List<Int>?) {
            newProductBrowseCounts = counts
            guideShowCounts = counts
        }

        fun setNewProductBrowsePop(pop: Boolean) {
            newProductBrowsePop = pop
        }

        fun showPickSongUI(show: Boolean) {
            pickSongShowing = show
        }

        /** The new-user guide (its pick-song window) shows now. */
        fun isGuideShowing(): Boolean = pickSongShowing || (guideEnabled && shouldShowBanner)

        fun markShown() {
            isShown = true
        }

        /** A new user's profile changes with a first work, so it is loaded again after publishing. */
        fun needRefreshUserInfo(): Boolean = newUserFlag || guideEnabled
    }

}
