package com.sl.whale.module.userbarragelist.viewmodel

/**
 * Sends one of my barrages again as a drift bottle and shows the bottle count it leaves.
 */
typealias SendBarrageViewModel = BarrageBottleSender
