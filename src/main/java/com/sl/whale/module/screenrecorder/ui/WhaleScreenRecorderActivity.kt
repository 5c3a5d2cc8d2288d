/*
 * Hosts the screen recorder screen as a full-screen activity whose only content is a
 * WhaleScreenRecorderFragment. The content view is inflated first, and then the fragment is placed
 * into its container. Immersive mode is applied again on every resume and focus change, and
 * activity results are passed on to the same fragment instance.
 */
package com.sl.whale.module.screenrecorder.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.module.feed.list.ui.IWhaleVideoActivity
import com.selvanix.music.uibase.framework.UiModelActionBarHelper
import com.selvanix.music.uibase.ui.actionbar.ActionBarHelper

class WhaleScreenRecorderActivity() : WhaleUiActivity(), IWhaleVideoActivity {

    /**
     * Created once with the activity and kept in a field, so the instance placed into the layout
     * is the same one that later receives onActivityResult.
     */
    private val screenRecorderFragment = WhaleScreenRecorderFragment()

    override fun initActionBarUI(): ActionBarHelper.ActionBarUI {
        return ActionBarHelper.ActionBarUI.UI_ONLY_OVERLAP
    }

    override fun onActionViewCreated(helper: UiModelActionBarHelper?) {

    }

    override fun initUiModel(): Int {
        return 0
    }

    override fun initActionBarMode(): ActionBarHelper.ActionBarMode {
        return ActionBarHelper.ActionBarMode.MODE_OVERLAP
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onContentViewInit(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        bundle: Bundle?
    ): View {
        return inflaterView(inflater, R.layout.activity_whale_screen_recorder, container)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // Runs only after the inflated layout exists, because R.id.screenRecorderContainer must
        // already be in the view tree for the fragment to be placed there.
        replaceComponentFragment(R.id.screenRecorderContainer, screenRecorderFragment)
    }

    override fun onResume() {
        super.onResume()
        // The system can clear these flags while the activity is paused, so they are applied again
        // each time it resumes.
        hideSystemUi()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Called on both gaining and losing focus; a dialog or the notification shade can bring
        // the bars back, and this hides them once focus changes again.
        hideSystemUi()
    }

    private fun hideSystemUi() {
        // The two LAYOUT flags let content draw behind the status and navigation bars, the next
        // two hide those bars, and IMMERSIVE_STICKY makes a swipe show them only briefly instead
        // of clearing the flags.
        window?.decorView?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every request code is forwarded without filtering, so the fragment must ignore results
        // it did not request.
        screenRecorderFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
