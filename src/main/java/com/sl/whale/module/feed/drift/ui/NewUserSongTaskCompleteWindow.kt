/*
 * Fragment for the banner shown when the new-user song task completes, linking to a video whose id
 * comes from the KEY_VIDEO_ID argument. Its root is pushed below the status bar and brought in
 * with easyIn. Both buttons send a tracking event and start the exit through closeNewUserTip, and
 * the see button then opens the video detail. The home view model's unread-group visibility drives
 * the banner's alpha for as long as this fragment's lifecycle keeps the observer active.
 */
package com.sl.whale.module.feed.drift.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.WhaleNavigator
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.easyIn
import com.sl.whale.common.util.extension.easyOut
import com.sl.whale.common.util.extension.setMarginTop
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.home.main.viewmodel.WhaleHomeViewModel
import com.selvanix.music.util.DensityUtil

class NewUserSongTaskCompleteWindow : WhaleUiBaseFragment() {

    companion object {

        /**
         * Argument key for the video id; a missing value falls back to an empty string.
         */
        const val KEY_VIDEO_ID = "KEY_VIDEO_ID"
    }

    // 根布局
    private var mLayoutRoot: View? = null

    // 去看看图标
    private var mTextGoToSee: View? = null

    // 关闭图标
    private var mLayoutClose: View? = null

    /**
     * Lazy, so the activity is looked up only when the observer is registered in
     * onContentViewCreated.
     */
    private val mHomeViewModel by lazy {
        ViewModelProviders.of(activity)
            .get(WhaleHomeViewModel::class.java)
    }


    override fun onContentViewInit(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.new_user_song_task_complete_layout, viewGroup, false)
        return view
    }

    override fun onContentViewCreated(view: View?) {

        // arguments is read without a null check, so the fragment needs an argument bundle before
        // its view is created.
        val videoId = arguments.getString(KEY_VIDEO_ID, "")

        mTextGoToSee = view?.findViewById<View>(R.id.tv_go_to_see)
        mLayoutRoot = view?.findViewById<View>(R.id.rootView)
        mLayoutRoot?.let {
            it.setMarginTop(DensityUtil.getStatusBarHeight())
        }
        mLayoutClose = view?.findViewById<View>(R.id.iv_close)

        mLayoutRoot?.let {
            it.easyIn()
        }

        mLayoutClose?.let {
            it.clickWithTrigger {
                //关闭push
                UtTrackHelper.commitTrack(
                    "Page_视频播放页",
                    "关闭横幅push",
                    mapOf("type" to "0")
                )
                closeNewUserTip()
            }
        }


        mTextGoToSee?.let {
            it.clickWithTrigger {
                // 查看push
                UtTrackHelper.commitTrack(
                    "Page_视频播放页",
                    "查看横幅push",
                    mapOf("type" to "0")
                )
                closeNewUserTip()
                WhaleNavigator.openVideoDetail(videoId)
            }
        }
        // Only true makes the banner visible with alpha 1. False or null sets alpha 0, which hides
        // the banner while it keeps its layout space and still takes clicks.
        mHomeViewModel.getUnReadGroupVisible().observe(this, Observer {
           if(it==true){
               mLayoutRoot?.alpha=1f
           }else{
               mLayoutRoot?.alpha=0f
           }
        })
    }



    private fun closeNewUserTip() {
        if (mLayoutRoot?.visibility != View.GONE) {
            mLayoutRoot?.easyOut {
                removeSelfFragment()
            }
        }
    }


}
