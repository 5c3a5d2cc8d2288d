/*
 * Handles the reply to the mutual-follow request sent from SharePasswordViewModel. When the reply
 * carries a popLink, it clears the clipboard and opens that link on the transparent web page
 * route. On an API error, it runs the base handling first and then clears the clipboard as well.
 */
package com.sl.whale.common.base

import com.sl.whale.common.util.ClipboardUtils
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ResponseCode
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.profile.model.UserInviter
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.ContextUtil
import java.util.UUID

class PopLinkSubscriber : WhaleRxSubscriber<BaseResp<UserInviter>>() {

    override fun showInitState(response: BaseResp<UserInviter>?) {
        response?.data?.popLink?.let {
            ClipboardUtils.clearClipboard(ContextUtil.getContext())
            // Each navigation gets a new random UUID, so every opened page has its own page_id.
            Navigator.from("expectopatronum://webPageTransparent")
                .param("webURL", it)
                .param("page_id", UUID.randomUUID().toString())
                .navigate()
        }
    }

    override fun onApiError(responseCode: ResponseCode, errorMessage: String) {
        super.onApiError(responseCode, errorMessage)

        ClipboardUtils.clearClipboard(ContextUtil.getContext())
    }

}
