/*
 * Lists the user's groups, building on BaseWhaleGroupListActivity. It adds the create-group bottom
 * fragment and supplies a WhaleGroupListFragment, both tagged "我的鲸群页". It handles the fragment's
 * callbacks through WhaleGroupListClickableInterface: a successful join opens the group chat, and
 * selecting a group follows that group's link.
 */
package com.sl.whale.module.whalegroup.creator.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.model.data.JumpActionTransaction
import com.sl.whale.module.whalegroup.creator.CreatorWelcomeTips
import com.sl.whale.module.whalegroup.creator.model.WhaleGroupModel
import com.selvanix.music.navigator.Navigator

class WhaleGroupListActivity : BaseWhaleGroupListActivity() {

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflaterView(inflater, R.layout.activity_group_list, container)
        return rootView
    }

    override fun onContentViewCreated(rootView: View?) {
        super.onContentViewCreated(rootView)
        addComponentFragment(R.id.root, WhaleCreateGroupBottomFragment.newInstance("我的鲸群页"))
    }

    /**
     * Supplies the list fragment, using the same page name as the bottom fragment for tracking.
     */
    override fun getFastClickInterrupt(): WhaleGroupListFragment {
        return WhaleGroupListFragment.newInstance("我的鲸群页")
    }

    /**
     * Opens the new group's chat with a generated welcome line already in the input box, and
     * passes a JumpActionTransaction built with 1.
     */
    override fun onJoinSuccess(groupId: String) {
        val welcome = CreatorWelcomeTips.generateWelcome(groupId)
        Navigator.from("expectopatronum://whale_group_chat")
            .withString("groupId", groupId)
            .withString("default_input", welcome)
            .withSerializable("jump_action", JumpActionTransaction(1))
            .navigate()
    }

    /**
     * Navigates to whatever link the selected group model carries.
     */
    override fun onGroupSelected(data: WhaleGroupModel) {
        Navigator.from(data.linkUrl).navigate()
    }
}
