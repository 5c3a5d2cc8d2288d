package com.sl.whale.module.produce.jingbandv5.viewmodel


/**
 * The V5 first-play guide state; pages name it either way and share one instance.
 */
typealias JingBandV5GuideViewModel = JingBandGuideViewModel
