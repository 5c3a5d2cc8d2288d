/*
 * Bottom action bar of the match-success page, which lets the user confirm joining the matched
 * group or start a new quick match. Both view models are scoped to the hosting activity, so any
 * fragment in that activity sees the same instances. The group id comes from the detail view
 * model, and the join request goes through the chat view model. A join tap sends a track event and
 * asks the chat view model to join. Its joinResultLive result then either opens the group chat
 * with a generated welcome text and closes the activity, or shows a failure dialog.
 */
package com.sl.whale.module.whalegroup.creator.ui

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.NonNullObserver
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.model.data.JumpActionTransaction
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.config.clientconfig.ClientConfigHelper
import com.sl.whale.module.whalegroup.chat.viewmodel.WhaleGroupChatViewModel2
import com.sl.whale.module.whalegroup.creator.CreatorWelcomeTips
import com.sl.whale.module.whalegroup.creator.model.WhaleGroupDetailViewModel
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uibase.manager.PageLauncher
import java.io.Serializable

class WhaleGroupDetailBottomFragment : WhaleUiBaseFragment() {

    private var mTextJoin: View? = null

    private var mTextReMatch: View? = null

    private var mWhaleGroupDetailViewModel: WhaleGroupDetailViewModel? = null

    private var mWhaleGroupViewModel: WhaleGroupChatViewModel2? = null

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View {
        return inflater!!.inflate(R.layout.fragment_whale_group_detail_bottom, viewGroup, false)
    }

    override fun onContentViewCreated(view: View?) {
        mTextJoin = view?.findViewById<View>(R.id.tv_join)

        mTextReMatch = view?.findViewById<View>(R.id.tv_quick_rematch)
        // The groupId stored in this activity-scoped model may be null, and the handlers below
        // treat that the same as an empty id.
        mWhaleGroupDetailViewModel = ViewModelProviders.of(activity)[WhaleGroupDetailViewModel::class.java]
        mWhaleGroupViewModel = ViewModelProviders.of(activity).get(WhaleGroupChatViewModel2::class.java)
        // The track event is sent even when groupId is empty, but joinWhaleGroup then sends no
        // request.
        mTextJoin?.clickWithTrigger(1000L) {
            val groupId = mWhaleGroupDetailViewModel?.groupId?: ""
            UtTrackHelper.commitTrack("匹配成功页", "点击确认加入", mapOf(
                "group_id" to groupId
            ))
            joinWhaleGroup()
        }
        // Re-match passes this page's name to the quick-matching screen and finishes the current
        // activity, so back navigation does not return to this match.
        mTextReMatch?.clickWithTrigger {
            val bundle = Bundle()
            bundle.putString("groupPageName", "匹配成功页")
            PageLauncher.startActivity(WhaleQuickMatchingActivity::class.java, bundle)
            val groupId = mWhaleGroupDetailViewModel?.groupId?: ""
            UtTrackHelper.commitTrack("匹配成功页", "点击重新匹配", mapOf(
                "group_id" to groupId
            ))
            activity?.finish()
        }
        // The observer is tied to this fragment's lifecycle. The first value of the pair is the
        // success flag, and the second is the message shown as the failure dialog's title.
        mWhaleGroupViewModel?.joinResultLive?.observe(this, object : NonNullObserver<Pair<Boolean, String>>() {
            override fun onNonNullChanged(result: Pair<Boolean, String>) {
                val success = result.first
                if (success) {
                    val groupId = mWhaleGroupDetailViewModel?.groupId
                    if (groupId != null && groupId.isNotEmpty()) {
                        ClientConfigHelper.requestClientConfig()
                        val defaultContentForCommand = CreatorWelcomeTips.generateWelcome(groupId)

                        // Opens the chat with the welcome text prefilled as its default input and
                        // a jump action of 1. A success result with an empty groupId does nothing
                        // and leaves the page open.
                        Navigator.from("expectopatronum://whale_group_chat")
                                .withString("groupId", groupId)
                                .withString("default_input", defaultContentForCommand)
                                .withSerializable("jump_action", JumpActionTransaction(1) as Serializable)
                                .navigate()
                        activity?.finish()
                    }
                } else if (!success) {
                    // The OK button's listener does nothing itself.
                    CommonDialog.Builder(context!!)
                            .setCancelable(true)
                            .setTitle3(result.second )
                            .setOkButton(R.string.whale_group_join_group_failed_dialog_btn,
                                    JoinFailedClickListener()
                            )
                            .build()
                            .show()
                }
            }
        })
    }

    /**
     * Sends a join request only for a non-empty group id. It passes the inviterId argument from
     * the fragment params, or an empty string when that argument is absent.
     */
    private fun joinWhaleGroup() {
        val groupId = mWhaleGroupDetailViewModel?.groupId
        if (groupId != null && groupId.isNotEmpty()) {
            val inviteId = params.getString("inviterId", "")
            mWhaleGroupViewModel?.joinGroup(groupId, inviteId)
        }
    }

}
