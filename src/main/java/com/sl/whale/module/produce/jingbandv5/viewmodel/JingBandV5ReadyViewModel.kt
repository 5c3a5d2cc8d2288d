package com.sl.whale.module.produce.jingbandv5.viewmodel


/**
 * The V5/V6 ready state (song detail, instruments, load state); pages name it either way and share one instance.
 */
typealias JingBandV5ReadyViewModel = JingbandViewModel
