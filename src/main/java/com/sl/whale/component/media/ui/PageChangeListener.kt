package com.sl.whale.component.media.ui

import android.support.v4.view.ViewPager
import com.sl.whale.component.media.constants.MediaTabTitles
import com.sl.whale.component.usertrack.UtTrackHelper

/** Records which tab of the gallery picker (images or videos) the user turns to. */
class PageChangeListener : ViewPager.SimpleOnPageChangeListener() {

    override fun onPageSelected(position: Int) {
        val titles = MediaTabTitles.getTabTitles()
        if (position in titles.indices) {
            UtTrackHelper.commitTrack("唱歌完成页_相册选择页", "切换到" + titles[position])
        }
    }
}
