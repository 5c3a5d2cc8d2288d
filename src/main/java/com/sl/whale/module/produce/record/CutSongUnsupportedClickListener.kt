/*
 * Click listener that shows a toast from one fixed string resource on every click and changes no
 * other state.
 */
package com.sl.whale.module.produce.record

import android.view.View
import com.sl.whale.R
import com.selvanix.music.util.ToastUtil

internal object CutSongUnsupportedClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        ToastUtil.showToast(R.string.whale_prompt_not_support_cut_song_festivities)
    }
}
