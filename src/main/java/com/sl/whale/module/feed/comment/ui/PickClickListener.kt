/*
 * Click handler for the PICK control on a video comment. It logs the click, then asks the barrage
 * view model to unpick this comment's voice barrage. Only when the callback reports true does it
 * reset pickType, decrement the fragment's shared mPickSize, and refresh the count label and the
 * row.
 */
package com.sl.whale.module.feed.comment.ui

import android.view.View
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.feed.comment.model.WhaleVideoComment

internal class PickClickListener constructor(private val fragment: OldCommentBottomSheetDialogFragment,
                                             private val comment: WhaleVideoComment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val voiceBarrage = VoiceBarrage(comment)
        fragment.mVoiceBarrageViewModel?.trackClickBarragePick(fragment.pageName.first, "点击PICK", comment, false)
        //点击这条评论的pick
        fragment.mBarrageViewModel?.unPickVoiceBarrage(voiceBarrage, { unPickTrack ->
            if (unPickTrack) {
                comment.barrageInfo?.pickType = 0
                fragment.mPickSize -= 1
                // The count is clamped so it never shows a negative value; 0 minus 1 is reset to
                // 0.
                if (fragment.mPickSize < 0) {
                    fragment.mPickSize = 0
                }
                fragment.mPickCount?.setText(fragment.mPickSize.toString() + "人被PICK")
                fragment.safetyRefreshItem(comment)
            }
        })
    }
}
