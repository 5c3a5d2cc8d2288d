/*
 * Receives share events from the share framework and reacts only to failure, destroying the
 * framework on the main thread; start, prepare and finish do nothing.
 */
package com.sl.whale.module.common.share

import com.alibaba.android.shareframework.plugin.IShareCallback
import com.solvara.share.ShareService
import com.selvanix.music.util.ProcessUtil

/**
 * 分享回调类
 */
class ShareCallback : IShareCallback {
    override fun onShareFinish() {
    }

    override fun onShareFail(errorCode: Int) {
        //销毁分享框架
        ProcessUtil.mainHandler.post {
            ShareService.getShareFramework().destroy()
        }
    }

    override fun onShareStart() {
    }

    override fun onSharePrepare() {
    }

}
