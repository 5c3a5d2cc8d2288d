/*
 * Runs a picture-replacement flow with no view of its own. onCreateView passes the topicId
 * argument to TopicChoosePicViewModel, observes its logo LiveData, and posts startChoose.
 * startChoose asks for storage permission, then opens the photo-selection route for a result.
 * onActivityResult uploads the first picked path through the view model and may pass that path to
 * mTopicChooseListener. A non-null logo URL from the view model is logged and followed by a
 * success toast.
 */
package com.sl.whale.module.home.topic.ui

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.module.home.topic.viewmodel.TopicChoosePicViewModel
import com.sl.whale.module.pic.PicPermissionHelper
import com.selvanix.music.ktx.core.ktxLazy
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack

class TopicChoosePicFragment : Fragment() {

    private val mTopicChoosePicViewModel by ktxLazy<TopicChoosePicViewModel> {
        ViewModelProviders.of(this).get(TopicChoosePicViewModel::class.java)
    }

    /**
     * Only results under this code are handled in onActivityResult.
     */
    val REQUEST_CODE = 1000


    /**
     * Receives the local file path, not an uploaded URL, and only when the network is connected.
     */
    var mTopicChooseListener: ((String) -> Unit)? = null

    object UrlChangeObserver : Observer<String> {
        override fun onChanged(t: String?) {
            handleUrl(t)
        }

        fun handleUrl(url: String?) {
            url?.let {
                LogTrack.d("TopicChoosePicFragment url: $url")
                ToastUtil.showToast("更换背景图片成功")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        mTopicChoosePicViewModel.setTopicId(
            arguments.getLong(
                "topicId"
            )
        )
        mTopicChoosePicViewModel.getLogo().observe(this, UrlChangeObserver)

        // Posting runs the permission request and navigation after onCreateView has returned.
        ProcessUtil.mainHandler.post {
            startChoose()
        }


        // The base Fragment returns null here, so no layout is shown.
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    private fun startChoose() {
        PicPermissionHelper.requestSdcardPermission {
            Navigator.from("expectopatronum://photo_select")
                .forResult(REQUEST_CODE, this)
                .navigate()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && REQUEST_CODE == requestCode) {
            PicPermissionHelper.invokeWithFirstPath(data) { path ->
                LogTrack.d("TopicChoosePicFragment path: $path")
                // The upload is requested even when offline; only the listener call below checks
                // the network.
                mTopicChoosePicViewModel.uploadLogo(path)
                if (NetworkUtil2.isNetworkConnected()) {
                    mTopicChooseListener?.invoke(path)
                }
            }
        }
    }

}
