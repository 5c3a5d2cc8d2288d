/*
 * Edits a group description on a shared text-edit screen. In edit mode, non-empty text is sent to
 * the view model as an update request, and the parent save runs only after the view model reports
 * success. Otherwise the parent save runs at once.
 */
package com.sl.whale.module.whalegroup.edit.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.module.whalegroup.edit.model.req.WhaleUpdateGroupReq
import com.sl.whale.module.whalegroup.edit.viewmodel.WhaleGroupEditViewModel
import com.selvanix.music.ktx.core.createLazy
import com.selvanix.music.util.ToastUtil

class WhaleGroupDescEditActivity : WhaleGroupTextEditActivity() {

    val mViewModel: WhaleGroupEditViewModel by createLazy { ViewModelProviders.of(this).get(WhaleGroupEditViewModel::class.java) }
    /**
     * Keeps the last saved text so the observer can pass it on once the update result arrives.
     */
    private var desc: String = ""

    override fun save(content: String) {
        desc = content
        if (isEditMode) {
            // Empty text in edit mode shows a tip and sends no request.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(ResourceUtils.getString(R.string.whale_group_no_edit_desc_tip))
            } else {
                mViewModel.updateGroup(WhaleUpdateGroupReq().apply {
                    groupId = this@WhaleGroupDescEditActivity.groupId
                    groupDesc = content
                })
            }
        } else {
            super.save(desc)
        }
    }

    override fun initBundle(bundle: Bundle) {
        // These keys are put into the bundle before the super call, which receives the same
        // bundle.
        bundle.putInt("maxLength", 50)
        bundle.putString("title", if (isEditMode) {
            ResourceUtils.getString(R.string.whale_group_edit_group_edit_desc)
        } else {
            ResourceUtils.getString(R.string.whale_group_edit_group_create_desc)
        })
        super.initBundle(bundle)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        mViewModel.updateResult.observe(this, Observer {
            // Only a true result finishes the save; false or null forwards nothing.
            if (it == true) super.save(desc)
        })
    }

}
