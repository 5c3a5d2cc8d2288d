/*
 * Confirms un-picking a voice comment's barrage. It records a "点击PICK" tracking event and asks the
 * fragment's barrage view model to un-pick. Only when the callback reports success does it reset
 * the comment's pick type and state, lower the fragment's shared pick counter and its label, and
 * refresh the row.
 */
package com.sl.whale.module.feed.comment.ui

import android.view.View
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.feed.comment.model.WhaleVideoComment

class UnPickClickListener(private val fragment: VoiceCommentListFragment, private val comment: WhaleVideoComment) : View.OnClickListener {
    override fun onClick(view: View?) {
        val voiceBarrage = VoiceBarrage(comment)
        fragment.mVoiceBarrageViewModel?.trackBarrageClick(fragment.getPageName().first, "点击PICK", comment, isSend = false)
        fragment.getMBarrageViewModel()?.unPickVoiceBarrage(voiceBarrage) { isUnPick ->
            if (isUnPick) {
                comment.barrageInfo?.pickType = 0
                comment.state  = 0
                fragment.mPickSize -= 1
                // Clamps at zero so the label never shows a negative count, e.g. a count of 0
                // minus 1 gives -1, which becomes 0.
                if (fragment.mPickSize < 0) fragment.mPickSize = 0
                fragment.mPickCount ?.text = "${fragment.mPickSize}人被PICK"
                fragment.safetyRefreshItem(comment)
            }
        }

    }
}
