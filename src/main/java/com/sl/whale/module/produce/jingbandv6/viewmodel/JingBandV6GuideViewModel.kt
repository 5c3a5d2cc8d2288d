package com.sl.whale.module.produce.jingbandv6.viewmodel

/**
 * The V6 guide's state lives in JingBandV6ActionViewModel (the activity and the record panel
 * name it so); the other fragments name it JingBandV6GuideViewModel and share the same instance.
 */
typealias JingBandV6GuideViewModel = JingBandV6ActionViewModel
