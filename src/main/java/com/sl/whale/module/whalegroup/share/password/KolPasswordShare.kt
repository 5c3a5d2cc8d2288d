/*
 * Supplies the share-option cells for a work and fetches a share password for it. shareCells
 * builds six fixed WhaleShareCellModel entries, each pairing an icon and title with a share-type
 * code. fetchPassword checks the network first, then runs the password request through RxApi with
 * this KtxContext as owner. PasswordCopySubscriber handles the result: it copies the returned
 * token text to the clipboard, shows the response's toast and passes the token to the caller's
 * callback. If no data comes back, it shows a copy-failed toast instead.
 */
package com.sl.whale.module.whalegroup.share.password

import android.content.ClipData
import android.content.ClipboardManager
import com.sl.whale.R
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.data.net.mtop.option.MTopApiOptionBuilder
import com.sl.whale.module.common.share.model.ShareConfig
import com.sl.whale.module.home.main.model.KolEncodeResp
import com.sl.whale.module.home.main.reposity.ApiKolServiceVersion11
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.whalegroup.share.model.WhaleShareCellModel
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ToastUtil

class KolPasswordShare : KtxContext() {

    /**
     * Built once per instance with API version "1.1" set on the options, and reused by every
     * fetchPassword call.
     */
    private val api = ApiServiceFactory.getInstance()
        .createTopApi(ApiKolServiceVersion11::class.java,
            MTopApiOptionBuilder.builder().setApiVersion("1.1"))

    /**
     * Returns a new list on each call, in display order. The shareType codes do not follow that
     * order (the QQ cell is 5, the WeChat cell is 3), so callers must dispatch on shareType and
     * not on list position.
     */
    fun shareCells(): ArrayList<Any> = arrayListOf(
        WhaleShareCellModel().apply {
            iconRes = R.drawable.whale_icon_group_share_friend
            title = "鲸鸣好友"
            shareType = 1
        },
        WhaleShareCellModel().apply {
            iconRes = R.drawable.whale_icon_group_share_qq
            title = "QQ好友"
            shareType = 5
        },
        WhaleShareCellModel().apply {
            iconRes = R.drawable.whale_icon_group_share_qqzone
            title = "QQ空间"
            shareType = 6
        },
        WhaleShareCellModel().apply {
            iconRes = R.drawable.whale_icon_group_share_wechat
            title = "微信好友"
            shareType = 3
        },
        WhaleShareCellModel().apply {
            iconRes = R.drawable.whale_icon_group_share_timeline
            title = "朋友圈"
            shareType = 2
        },
        WhaleShareCellModel().apply {
            iconRes = R.drawable.whale_icon_group_share_weibo
            title = "微博"
            shareType = 4
        }
    )

    /**
     * When the network is unavailable, only a toast is shown, and neither the request nor
     * successAction runs.
     */
    fun fetchPassword(workId: Long, successAction:(String) -> Unit) {
        if (NetworkUtil2.isNetworkUnavailable()) {
            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_nonetwork_tip))
        } else {
            // The first argument is always 0, and ShareConfig.level is read at call time, so each
            // request carries its current value.
            RxApi.execute(this, api.getKolWorksPassword(0, workId, ShareConfig.level), PasswordCopySubscriber(successAction))
        }
    }
}

/**
 * Only showInitState is overridden here. Clipboard, toast and callback all happen in that one
 * method after the superclass handling.
 */
class PasswordCopySubscriber(val successAction:(String) -> Unit) : WhaleRxSubscriber<BaseResp<KolEncodeResp>>() {

    override fun showInitState(baseResp: BaseResp<KolEncodeResp>?) {
        super.showInitState(baseResp)
        val cmb = ContextUtil.getContext().getSystemService("clipboard") as ClipboardManager
        // A null response or null data takes the run branch below, so successAction is not called
        // on failure.
        baseResp?.data?.let {
            // The clip label is the current user's id. The clip text is tokenContent as returned,
            // which may be null, while the callback below gets "" in that case.
            cmb.primaryClip = ClipData.newPlainText(UserManager.getUser().userId, it.tokenContent)
            ToastUtil.showToast(ContextUtil.getContext(), it.toast, 1)
            successAction(it.tokenContent ?: "")
        } ?: run {
            ToastUtil.showToast(ContextUtil.getContext(), R.string.whale_share_copy_failed, 1)
        }
    }
}
