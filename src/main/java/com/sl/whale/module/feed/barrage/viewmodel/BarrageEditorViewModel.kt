package com.sl.whale.module.feed.barrage.viewmodel

/**
 * What a feed item's barrage editor reads (the barrage switch, whether barrages play): the feed
 * page's voice-barrage view state, which the view holder hands to its items.
 */
typealias BarrageEditorViewModel = VoiceBarrageViewModel
