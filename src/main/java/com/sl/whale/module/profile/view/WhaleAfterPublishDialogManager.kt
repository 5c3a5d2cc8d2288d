/*
 * A headless fragment attached to a host activity that feeds the activity's intent extras into an
 * activity-scoped ViewModel to start a dialog chain. It shows the bind-phone dialog when the
 * ViewModel posts action 1. showIfNeeded adds at most one instance under a fixed tag. Later calls
 * pass fresh extras to the existing instance through notifyBundle rather than adding another.
 * Because the ViewModel is obtained from the activity, the host and this fragment share the same
 * instance and its LiveData.
 */
package com.sl.whale.module.profile.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.sl.whale.R
import com.sl.whale.common.util.extension.getActiveActivity
import com.sl.whale.common.view.dialog.CommonNavigationDialog
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.profile.viewmodel.ProfileDialogViewModel as WhaleAfterPublishDialogViewModel
import com.selvanix.music.uibase.framework.param.BundleParam

class WhaleAfterPublishDialogManager : Fragment() {

    //与宿主Activity共享的ViewModel
    private val mDialogViewModel by lazy {
        val factory: ViewModelProvider.Factory? = null
        // Gives null when the fragment is detached, has no context, or its activity is finishing
        // or destroyed. Since lazy caches its first result, a null here stays null for this
        // instance, and every later ViewModel call is skipped.
        activity.takeIf {
            !isDetached && context != null && it != null && !it.isFinishing && !it.isDestroyed
        }?.let {
            ViewModelProviders.of(it, factory).get(WhaleAfterPublishDialogViewModel::class.java)
        }
    }

    companion object {
        private const val KEY_TAG_PUBLISH_DIALOG = "KEY_TAG_PUBLISH_DIALOG"

        fun showIfNeeded(activity: FragmentActivity?) {
            // Needs a live activity with extras; a null activity makes the comparison false, so
            // nothing is added.
            if (activity?.isFinishing == false && activity.intent?.extras != null) {
                activity.supportFragmentManager?.apply {
                    // The tag lookup keeps repeated calls from stacking several manager fragments
                    // on one activity.
                    if (findFragmentByTag(KEY_TAG_PUBLISH_DIALOG) == null) {
                        beginTransaction()?.add(WhaleAfterPublishDialogManager().apply {
                            Bundle().apply {
                                // A copy of the extras becomes the fragment's arguments, which
                                // onCreate later hands to notifyBundle.
                                putAll(activity.intent?.extras)
                            }.apply {
                                arguments = this
                            }
                        }, KEY_TAG_PUBLISH_DIALOG)?.commit()
                    } else {//需要给dialogManager刷新一下bundle参数
                        activity.intent?.extras?.apply {
                            (findFragmentByTag(KEY_TAG_PUBLISH_DIALOG) as? WhaleAfterPublishDialogManager)?.notifyBundle(
                                this
                            )
                        }
                    }
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bound to this fragment's lifecycle, so dialog requests are handled only while the
        // fragment is active.
        mDialogViewModel?.notifyLiveData?.observe(this, Observer {
            it?.run {
                when (action) {
                    // Action 1 shows the bind-phone dialog over the activity resolved from the
                    // context; its close and navigation callbacks do nothing here. Other action
                    // values are ignored.
                    1 -> {
                        com.sl.whale.common.util.extension.getActiveActivity(context)?.apply {
                            BindPhoneNavigator.showBindPhoneDialog(
                                this,
                                R.string.whale_bind_phone_title_publish,
                                "个人中心页_弹框",
                                object : CommonNavigationDialog.NavigationClickListener {
                                    override fun onCloseClick() {}

                                    override fun onNavigationClick() {}
                                },
                                {})
                        }
                    }
                }
            }
        })
        // The observer is registered first, then the initial arguments start the chain.
        arguments?.apply {
            notifyBundle(this)
        }
    }

    fun notifyBundle(bundle: Bundle) {
        // Does nothing when the ViewModel could not be obtained; otherwise each call starts a new
        // chain with the given bundle.
        mDialogViewModel?.startDialogChain(BundleParam.from(bundle))
    }

}
