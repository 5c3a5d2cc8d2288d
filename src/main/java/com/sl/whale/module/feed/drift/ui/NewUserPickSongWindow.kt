/*
 * Fragment for the new-user song-pick tip banner. Once the view is created, the banner is pushed
 * below the status bar and brought in with easyIn. The close icon calls closeNewUserTip, which
 * runs easyOut. In its callback, easyOut tells NewUserGuideManager that the pick-song UI is hidden
 * and then removes this fragment.
 */
package com.sl.whale.module.feed.drift.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.easyIn
import com.sl.whale.common.util.extension.easyOut
import com.sl.whale.common.util.extension.setMarginTop
import com.sl.whale.module.home.main.ui.NewUserGuideManager
import com.selvanix.music.util.DensityUtil

/**
 *
 * 拾取歌曲浮层（新手引导）
 */
class NewUserPickSongWindow : WhaleUiBaseFragment() {

    // 横幅容器
    private var mLayoutNewUserTip: View? = null

    // 关闭图标
    private var mLayoutClose: View? = null


    /**
     * The layout is inflated against viewGroup for its layout params but is not attached to it.
     */
    override fun onContentViewInit(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View =
        LayoutInflater.from(context)
            .inflate(R.layout.song_pick_tip_layout, viewGroup, false)

    override fun onContentViewCreated(view: View?) {

        mLayoutNewUserTip = view?.findViewById<View>(R.id.layout_new_user_tip)
        mLayoutNewUserTip?.let {
            it.setMarginTop(DensityUtil.getStatusBarHeight())
        }
        mLayoutClose = view?.findViewById<View>(R.id.iv_close)

        mLayoutNewUserTip?.let {
            it.easyIn()
        }

        mLayoutClose?.let {
            it.clickWithTrigger {
                closeNewUserTip()
            }
        }
    }

    /**
     * 关闭新手弹层
     */
    fun closeNewUserTip() {
        // The exit runs only while the banner is not GONE. If the view was never found, null
        // differs from GONE, so the block is entered but the safe calls do nothing.
        if (mLayoutNewUserTip?.visibility != View.GONE) {
            mLayoutNewUserTip?.easyOut {
                NewUserGuideManager.HomeUiStateHelper.showPickSongUI(false)
                removeSelfFragment()
            }
        }
    }

}
