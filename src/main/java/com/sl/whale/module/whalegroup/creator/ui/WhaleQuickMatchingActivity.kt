/*
 * Runs a full-screen waiting page for a quick group match. It asks its view model for a match as
 * soon as the content view is created, and it closes early if the observed result is null. After a
 * fixed 5000 ms delay, it reads whatever result the view model then holds. If there is a result,
 * it logs a tracking event, opens the group detail page with that result, posts a CreatorEvent and
 * closes. If there is none, it shows an error toast and closes.
 */
package com.sl.whale.module.whalegroup.creator.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.LifecycleHandler
import com.sl.whale.common.util.ScreenUtil2
import com.sl.whale.common.util.extension.applyTopOffset
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.whalegroup.creator.event.CreatorEvent
import com.sl.whale.module.whalegroup.creator.model.WhaleGroupTagMatchResp
import com.sl.whale.module.whalegroup.creator.viewmodel.WhaleQuickMatchingViewModel
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.ToastUtil
import java.io.Serializable

class WhaleQuickMatchingActivity : WhaleUiActivity() {
    /**
     * Lazy, so the view model is created on first use in onContentViewCreated and is never touched
     * before the activity exists.
     */
    private val mQuickMatchViewModel: WhaleQuickMatchingViewModel? by lazy {
        ViewModelProviders.of(this).get(WhaleQuickMatchingViewModel::class.java)
    }
    private val mImageBack: View? by lazy {
        findViewById<ImageView>(R.id.iv_back)
    }
    private val delayedHandler: LifecycleHandler = LifecycleHandler(this)
    /**
     * Read from the launch params each time it is accessed, and empty when no page name was
     * passed.
     */
    private val pageName: String
        get() = params.getString("groupPageName", "")

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        val matchingPageView = LayoutInflater.from(this).inflate(R.layout.activity_quick_matching, container, false)
        return matchingPageView
    }

    override fun initListener() {
        mImageBack?.clickWithTrigger {
            finish()
        }
    }

    override fun onContentViewCreated(root: View?) {
        super.onContentViewCreated(root)
        // The window is full screen, so the back button is pushed down by the status bar height to
        // keep it clear of the top edge.
        mImageBack?.applyTopOffset(ScreenUtil2.getStatusBarHeight(this))
        // The request is started before the observer is added. A LiveData observer still receives
        // the latest value once the activity is active, so a quick answer is not lost.
        mQuickMatchViewModel?.requestQuickMatch()

        mQuickMatchViewModel?.tagMatchResult?.observe(this, object : Observer<WhaleGroupTagMatchResp?> {
            override fun onChanged(result: WhaleGroupTagMatchResp?) {
                if (result == null) {
                    finish()
                }
            }
        })

        // give the match request time to finish before opening the matched group
        delayedHandler.postDelayed({
            // The result is taken from the LiveData at this moment, not from the observer. A
            // response that comes after 5000 ms counts as a failure.
            val resp = mQuickMatchViewModel?.tagMatchResult?.value
            if (resp == null) {
                ToastUtil.showToast(R.string.whale_match_error)
                finish()
            } else {
                val groupId = resp.groupInfo?.groupId ?: ""
                UtTrackHelper.commitTrack(pageName, "速配成功", mapOf("groupId" to groupId))
                // The whole response is sent as a Serializable, so this cast fails at runtime if
                // WhaleGroupTagMatchResp does not implement Serializable.
                Navigator.from("expectopatronum://hy_group_detail")
                        .putSerializable("groupDetail", resp as Serializable)
                        .navigate()
                EventCenter2.getInstance().post(CreatorEvent())
                finish()
            }
        }, 5000)
    }

    override fun finish() {
        super.finish()
        // Zero animation resources turn off the close transition every time this activity
        // finishes, whether from the back button, the observer or the delayed task.
        overridePendingTransition(0, 0)
    }

    override fun initUiModel(): Int {
        return 4
    }
}
