/*
 * Runs once group details arrive: shows the chat function bar, restores any saved draft into the
 * input for joined members only, then sets up the first auto-match guide from the same response.
 */
package com.sl.whale.module.whalegroup.chat.ui

import android.text.TextUtils
import android.view.View
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupDetailResp

internal class UpdateViewsAfterGroupInfoAction(
    private val fragment: WhaleGroupChatFragment,
    private val resp: WhaleGroupDetailResp
) : () -> Unit {

    override fun invoke() {
        fragment.chatFunctionLayout?.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(fragment.groupViewModel.getDraftText())) {
            fragment.permissionViewModel.ifJoined({
                fragment.inputEt?.callback?.onStartToInput()
                fragment.inputEt?.setText(fragment.groupViewModel.getDraftText())
            })
        }
        fragment.initFirstAutoMatchGuide(resp)
    }
}
