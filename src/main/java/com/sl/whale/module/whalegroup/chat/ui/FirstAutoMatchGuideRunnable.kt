package com.sl.whale.module.whalegroup.chat.ui

import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupDetailResp

internal class FirstAutoMatchGuideRunnable(
    private val location: IntArray,
    private val fragment: WhaleGroupChatFragment,
    private val resp: WhaleGroupDetailResp
) : Runnable {

    override fun run() {
        // With location[1] of 900 and a keyboard height of 300, the guide anchors at 600; a null
        // container subtracts 0.
        val v = fragment.keyboardExtensionContainer
        // Anchor y of the guide, lifted by the keyboard extension height
        fragment.guideViewModel.showGuide(
                location[1] - (v?.getKeyBoardHeight() ?: 0) to resp
        )
    }

}
