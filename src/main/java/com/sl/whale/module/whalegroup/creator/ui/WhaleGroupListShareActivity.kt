/*
 * Shows the group list in share mode when the launch bundle carries a UserWorkResp under
 * "share_feed": the work is kept, and the shared view model switches to share mode with editing
 * off. Picking a joined group forwards the work to that group's link and closes the screen. A
 * successful join opens the chat route with the work, a welcome text and a jump action, then
 * closes.
 */
package com.sl.whale.module.whalegroup.creator.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.model.data.JumpActionTransaction
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.whalegroup.creator.CreatorWelcomeTips
import com.sl.whale.module.whalegroup.creator.model.WhaleGroupModel
import com.selvanix.music.navigator.Navigator

/**
 * 群列表
 */
class WhaleGroupListShareActivity : BaseWhaleGroupListActivity() {

    /**
     * Stays null unless the bundle held a UserWorkResp under "share_feed"; both navigation
     * handlers read it.
     */
    private var shareFeed: UserWorkResp? = null

    override fun initBundle(
        bundle: Bundle
    ) {
        super.initBundle(bundle)
        // Any exception while reading the extra is swallowed, which leaves shareFeed null and the
        // view-model modes unchanged.
        try {
            val obj = params.getSerializable("share_feed")
            // The is-check also rejects null or a value of another type, so share mode is turned
            // on only when a work is present.
            if (obj is UserWorkResp) {
                shareFeed = obj
                commonViewModel.setShareMode(true)
                commonViewModel.setEditMode(false)
            }
        } catch (e: Exception) {
        }
    }

    override fun onContentViewInit(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        bundle: Bundle?
    ): View {
        return inflaterView(
            inflater, R.layout.activity_group_list, container
        )
    }

    override fun onContentViewCreated(
        view: View?
    ) {
        super.onContentViewCreated(view)
    }

    override fun getFastClickInterrupt(
    ): WhaleGroupListFragment {
        return WhaleGroupListFragment.newInstance("分享选择鲸群页")
    }

    override fun onJoinSuccess(
        groupId: String
    ) {
        // The text from CreatorWelcomeTips becomes the chat's default input, and shareFeed is
        // passed along even when it is null.
        val welcomeText = CreatorWelcomeTips.generateWelcome(
            groupId
        )
        Navigator.from(
            "expectopatronum://whale_group_chat"
        )
            .withString(
                "groupId",
                groupId
            )
            .withString(
                "default_input",
                welcomeText
            )
            .withSerializable(
                "jump_action",
                JumpActionTransaction(
                    1
                )
            )
            .withSerializable(
                "share_feed",
                shareFeed
            )
            .navigate()
        finish()
    }

    override fun onGroupSelected(
        data: WhaleGroupModel
    ) {
        // For a group that is not joined, the link opens without the work and this screen stays
        // open.
        if (!data.isJoin) {
            Navigator.from(
                data.linkUrl
            )
                .navigate()
        } else {
            // With no shareFeed nothing is opened, but the screen still finishes below.
            shareFeed?.let {
                Navigator.from(
                    data.linkUrl
                )
                    .withSerializable(
                        "share_feed",
                        it
                    )
                    .navigate()
            }
            finish()
        }
    }
}
