/*
 * Hosts BindMobilePhoneFragment over a background video played from an app resource, with dark
 * status-bar icons. A cover view, viewBg, is shown whenever the player is not actively playing.
 * Pressing back posts a BindPhoneEvent before leaving. Finishing slides the screen out downward,
 * and destroying it stops the video.
 */
package com.sl.whale.module.bindphone.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.component.mediaplayer.DefaultMediaPlayer
import com.sl.whale.component.mediaplayer.IMediaPlayerListener
import com.sl.whale.component.mediaplayer.SourceType
import com.sl.whale.module.bindphone.event.BindPhoneEvent
import com.selvanix.music.eventcenter.EventCenter

import kotlinx.android.synthetic.main.whale_activity_bind_mobile_phone.*

/**
 * 绑定手机页面
 */
class BindMobilePhoneBackgroundActivity : WhaleUiActivity() {

	override fun initStatusBarDark(): Boolean {
		return true
	}
	override fun needUpdateStatusBarWithinSkin(): Boolean {
		return false
	}

	private var videoUri = ""

    override fun onContentViewInit(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflaterView(inflater, R.layout.whale_activity_bind_mobile_phone, container)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // The fragment is added on every content creation, including after a restore.
        supportFragmentManager.beginTransaction()
            .add(R.id.content_container, BindMobilePhoneFragment()).commit()

        // Builds an android.resource URI from the package name and a numeric resource id. It must
        // be set before setupVideo, which plays it.
        videoUri = "android.resource://$packageName/2131623941"
        setupVideo()
    }


	override fun onResume() {
        super.onResume()
		updateStatusBarDark(true)
    }

    private fun setupVideo() {

        // The player must be bound before play is called on the view.
        videoView.bindMediaPlayer(DefaultMediaPlayer())
        videoView.play(videoUri, SourceType.URI)
        // The cover is shown on prepare, completion, stop and error. It is hidden only once
        // playback starts, so the background never shows a frame that is not playing.
        videoView.setMediaPlayerListener(object : IMediaPlayerListener {
            override fun onCompletion() {
                viewBg.visibility = View.VISIBLE
            }

            override fun onPrepared() {
                viewBg.visibility = View.VISIBLE
            }

            override fun onPlay(duration: Int) {
                // isShown is true only when viewBg and all its ancestors are visible, so the cover
                // is hidden only if it is actually showing.
                if (viewBg.isShown) {
                    viewBg.visibility = View.INVISIBLE
                }
            }

            override fun onStop() {
                viewBg.visibility = View.VISIBLE
            }

            override fun onError(errorCode: Int) {
                viewBg.visibility = View.VISIBLE
            }

        })
    }

    override fun initUiModel(): Int {
        return 4
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView.stop()
    }

    override fun finish() {
        super.finish()
        // No enter animation (0) is used, and the exiting screen slides out to the bottom. The
        // call comes right after finish so that it applies to this transition.
        overridePendingTransition(0, R.anim.slide_out_to_bottom)
    }

    override fun isNeedPageLoading(): Boolean {
        return false
    }

    override fun isNeedStatistics(): Boolean {
        return false
    }

    override fun onBackPressed() {
        // The event is posted before super.onBackPressed finishes the activity, so subscribers
        // learn of the back press while this screen still exists.
        EventCenter.getInstance().post(
            BindPhoneEvent(
                2
            )
        )
        super.onBackPressed()
    }
}
