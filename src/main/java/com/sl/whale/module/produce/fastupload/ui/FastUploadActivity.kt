/*
 * Runs a two-step local upload screen: a selection fragment in one container and a preview
 * fragment shown over it. The view model receives the launching intent, and its media LiveData
 * decides when to switch steps: a non-null value hides the selection area and bottom tab, then
 * adds and fades in a preview fragment. The previewFragment field holds the shared state: non-null
 * means the preview is showing. Both the on-screen back button and the hardware back key use it to
 * choose between closing the preview and leaving the activity.
 */
package com.sl.whale.module.produce.fastupload.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.startAlphaAnimation
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.produce.fastupload.viewmodel.FastUploadViewModel

class FastUploadActivity : WhaleUiActivity() {

    companion object {

    }

    private val mLayoutContent by lazy { findViewById<RelativeLayout>(R.id.layout_content) }

    private val mBackBtn by lazy { findViewById<ImageView>(R.id.back) }

    private val mVideoSelectContainer by lazy { findViewById<FrameLayout>(R.id.video_select_container) }

    /**
     * Set when a preview is added. Cleared only after the fade-out finishes, so it stays non-null
     * during that animation.
     */
    private var previewFragment: FastUploadPreviewFragment? = null

    private val mVideoPreviewContainer by lazy { findViewById<FrameLayout>(R.id.video_preview_container) }

    private val mBottomTabLayout by lazy { findViewById<RelativeLayout>(R.id.bottom_tab) }

    private val mFastUploadViewModel: FastUploadViewModel by lazy {
        ViewModelProviders.of(this).get(FastUploadViewModel::class.java)
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.activity_fast_upload_selector, container)
    }

    override fun onContentViewCreated(contentView: View?) {
        super.onContentViewCreated(contentView)
        if (contentView == null) return
        // Runs before the selection fragment is attached and before the tracking call reads the
        // referral params.
        mFastUploadViewModel.setIntent(intent)
        setStatusBarPadding(mLayoutContent)
        replaceComponentFragment(R.id.video_select_container, FastUploadSelectFragment())
        observeViewModel()
        UtTrackHelper.commitClickTrack("本地上传页", "页面曝光", mFastUploadViewModel.getReferParams())
    }

    private fun observeViewModel() {
        // Null values are ignored. Each non-null value adds a new preview fragment and overwrites
        // this reference.
        mFastUploadViewModel.getMediaLiveData().observe(this, Observer {
            if (it != null) {
                //显示预览页
                showPreview()
            }
        })
    }

    override fun initView() {
        super.initView()

        // Closes the preview if one exists; otherwise it finishes the activity.
        mBackBtn.clickWithTrigger {
            if (previewFragment != null) {
                removePreviewFragment()
            } else {
                finishSelfActivity()
            }
        }
    }

    private fun showPreview() {
        //1.隐藏选择框
        mVideoSelectContainer.visibility = View.INVISIBLE
        //2.显示预览页
        mBottomTabLayout.visibility = View.INVISIBLE
        val previewFragment = FastUploadPreviewFragment()
        this.previewFragment = previewFragment
        addComponentFragment(R.id.video_preview_container, previewFragment)

        // Fades the preview container from transparent to opaque after the fragment has been
        // added.
        mVideoPreviewContainer.startAlphaAnimation(0f, 1f)
    }

    private fun removePreviewFragment() {
        mVideoSelectContainer.visibility = View.VISIBLE
        //2.隐藏预览页
        mBottomTabLayout.visibility = View.VISIBLE
        if (previewFragment != null) {
            // The fragment is removed and the reference cleared inside the animation callback,
            // once the fade-out completes.
            mVideoPreviewContainer.startAlphaAnimation(1f, 0f, callback = {
                removeFragment(previewFragment)
                previewFragment = null

            })
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consumes the back key only while a preview exists. Otherwise the default back handling
        // runs.
        if (KeyEvent.KEYCODE_BACK == keyCode && previewFragment != null) {
            removePreviewFragment()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initUiModel(): Int {
        return 4
    }

}
