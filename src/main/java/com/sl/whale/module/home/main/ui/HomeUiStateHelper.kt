package com.sl.whale.module.home.main.ui

/**
 * The home screen's new-user state, as the client config and the publish flow reach it; the same
 * state as [NewUserGuideManager.HomeUiStateHelper].
 */
object HomeUiStateHelper {
    fun setNewProductBrowseCounts(counts: List<Int>?) =
        NewUserGuideManager.HomeUiStateHelper.setNewProductBrowseCounts(counts)

    fun setNewProductBrowsePop(pop: Boolean) =
        NewUserGuideManager.HomeUiStateHelper.setNewProductBrowsePop(pop)

    fun needRefreshUserInfo(): Boolean = NewUserGuideManager.HomeUiStateHelper.needRefreshUserInfo()
}
