package com.sl.whale.module.whalegroup.chat.ui

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseDialogFragment
import com.sl.whale.common.util.LifecycleHandler
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.setViewVisibility
import com.sl.whale.common.view.ShapeTextView
import com.sl.whale.module.whalegroup.chat.viewmodel.WhaleGroupTaskViewModel
import com.sl.whale.module.whalegroup.edit.GroupEditHelper
import com.selvanix.music.navigator.Navigator

/**
 * @desc 群聊 活跃达标
 */
class WhaleCompleteGroupActiveDialogFragment : WhaleUiBaseDialogFragment() {

    /**
     * KEY_USER_TAG names the Int argument read in onViewCreated; if the key is missing, getInt
     * yields 0, and that value still goes through isAdminLevel.
     */
    companion object {
        const val KEY_USER_TAG = "KEY_USER_TAG"
    }

    /**
     * Taken from the activity scope, so it is shared with other fragments of the same activity; it
     * is lateinit, so it must be set in onViewCreated before any click or tracking call.
     */
    private lateinit var mRecommendHotViewModel: WhaleGroupTaskViewModel
    private var mTextGoToRecommend: ShapeTextView? = null
    /**
     * Lifecycle-bound handler that runs the delayed auto-dismiss for members.
     */
    private val mHandler = LifecycleHandler(this)

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.dialog_fragment_complete_group_active, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecommendHotViewModel = ViewModelProviders.of(activity).get(WhaleGroupTaskViewModel::class.java)
        // arguments is dereferenced directly, so the dialog must be shown with a bundle; "groupId"
        // may be absent and is then passed on as null.
        val userTag = arguments.getInt(KEY_USER_TAG)
        val groupId = arguments.getString("groupId")
        // 关闭
        view?.findViewById<View>(R.id.root)?.clickWithTrigger {
            // Tapping the root view closes the dialog.
            dismiss()
        }
        // admin
        mTextGoToRecommend = view?.findViewById<ShapeTextView>(R.id.tv_go_to_recommend)
        // Admin-level tags get the recommend button; every other tag hides it and the dialog
        // closes on its own.
        if (GroupEditHelper.GroupLevelManager.isAdminLevel(userTag)) {
            mTextGoToRecommend?.setViewVisibility(View.VISIBLE)
            mTextGoToRecommend?.clickWithTrigger{
                mRecommendHotViewModel.trackClick(pageName = "群聊主页_活跃达标弹框", spmc = "点击推荐")
                // The dialog is dismissed after the click is tracked and before navigation to the
                // recommend page with the same groupId.
                dismiss()
                // 跳转 推荐
                Navigator.from("expectopatronum://group_work_recommend_product")
                    .withParam("groupId", groupId)
                    .navigate()
            }
        } else {
            // member
            mTextGoToRecommend?.setViewVisibility(View.GONE)
            // Auto-dismiss after 5 * 1000 = 5000 ms.
            mHandler.postDelayed({
                dismiss()
            }, 5 * 1000)
        }

        // 打点上报
        mRecommendHotViewModel.trackEvent(pageName = "群聊主页", spmc = "活跃达标弹框曝光")
    }
}
