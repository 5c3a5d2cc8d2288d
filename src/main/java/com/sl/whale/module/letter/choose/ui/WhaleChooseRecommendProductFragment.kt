/*
 * Recommends works for a group chat, reusing the base grid but with a custom empty state. When the
 * list is empty, it shows a link to a publish page.
 */
package com.sl.whale.module.letter.choose.ui

import android.arch.lifecycle.ViewModelProviders
import android.support.constraint.Group
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.setVisible
import com.sl.whale.module.letter.choose.viewmodel.WhaleChatGroupRecommendProductViewModel
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.statelayout.StateLayout

class WhaleChooseRecommendProductFragment : WhaleChatBaseChooseProductFragment() {

    /**
     * Lazy and read from view, so it must only be touched once the view exists, as in
     * onContentViewCreated.
     */
    private val mStateLayout by lazy { view.findViewById<StateLayout>(AppIds.ViewIds.layout_state) }

    private var mGroupLink: Group? = null
    private var mTextGoToPublish: TextView? = null

    override fun getProductViewModel(): WhaleChatGroupRecommendProductViewModel {
        return ViewModelProviders.of(activity).get(WhaleChatGroupRecommendProductViewModel::class.java)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // Replaces the state layout's empty view. The link group and label below are looked up
        // inside this new layout, so this step must come first.
        mStateLayout?.setEmptyLayout(
            LayoutInflater
                .from(context)
                .inflate(R.layout.layout_group_empty_error, null)
        )

        mGroupLink = mStateLayout?.emptyLayout?.findViewById(R.id.group_link)
        // Hidden by default in the empty layout, and shown here for this screen.
        mGroupLink?.setVisible(View.VISIBLE)

        mTextGoToPublish = mStateLayout?.emptyLayout?.findViewById(R.id.tv_link)
        mTextGoToPublish?.text = ResourceUtils.getString(R.string.whale_group_go_to_publish)
        mTextGoToPublish?.clickWithTrigger {
            // Tapping the label leaves the chooser through Navigator on a fixed route.
            Navigator.from("expectopatronum://chat_choose_media").navigate()
        }
    }
}
