package com.sl.whale.module.home.main.ui

import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.feed.barrage.ui.NotificationGuideFragment

class WhaleHomeActivityNotificationImpressCallback internal constructor() :
    NotificationGuideFragment.OnImpressCallback {
    override fun onPageImpress() {
        UtTrackHelper.commitClickTrack(
            "通知权限弹窗页",
            "页面曝光",
            hashMapOf(
                NotificationGuideFragment.SOURCE to NotificationGuideFragment.VIDEO_PLAY_INSIDE
            )
        )
    }
}
