/*
 * Gives each home tab its pager position; the first three tabs change order by
 * HomeTabConfig.isTabConfigOpen(), which is read once when the enum initializes.
 */
package com.sl.whale.module.home.main.constants

enum class HomePageIndex(val index: Int) {

    TAB_FOLLOW_FEED(if (HomeTabConfig.isTabConfigOpen()) 1 else 0),
    TAB_HOT_FEEDS(if (HomeTabConfig.isTabConfigOpen()) 2 else 1),
    TAB_SONG_CHOOSE(if (!HomeTabConfig.isTabConfigOpen()) 2 else 0),
    TAB_BEAUTY(3),
    TAB_TALENT(4);

}
