/*
 * Edits a group name through the inherited text-edit screen. With no group id (creating a group)
 * the text is handed straight to the parent's finish. With a group id, a non-empty name is sent as
 * an update request through the view model, and the screen finishes only after `updateResult`
 * reports true. The entered text is kept in `content` so the result observer can finish with it
 * later.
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
import com.selvanix.music.util.ToastUtil

/**
 * 群名称编辑
 *
 */
class WhaleGroupNameEditActivity : WhaleGroupTextEditActivity() {


    val mViewModel: WhaleGroupEditViewModel by lazy {
        ViewModelProviders.of(this).get(WhaleGroupEditViewModel::class.java)
    }

    override fun initBundle(bundle: Bundle) {
        // The name is limited to 30 characters, and the title switches between the edit and create
        // wording depending on whether a group id exists.
        bundle.putInt("maxLength", 30)
        bundle.putString("title", if (hasGroupId()) ResourceUtils.getString(R.string.whale_group_edit_group_edit_name) else ResourceUtils.getString(R.string.whale_group_edit_group_create_name))
        super.initBundle(bundle)
    }


    private var content: String = ""

    override fun finishWithContent(content: String) {
        // The text is stored because the observer below finishes with it only after the update
        // request succeeds.
        this.content = content

        if (hasGroupId()) {
            // An empty name in edit mode shows a tip and sends no request, so the screen stays
            // open.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(ResourceUtils.getString(R.string.whale_group_no_edit_name_tip))
            } else {
                mViewModel.updateGroup(WhaleUpdateGroupReq().apply {
                    groupId = getGroupId()
                    groupName = content
                })
            }

        } else super.finishWithContent(this.content)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)

        mViewModel.updateResult.observe(this, Observer {
            // A null or false result leaves the screen open.
            if (true == it) {
                super.finishWithContent(content)
            }
        })
    }


}
