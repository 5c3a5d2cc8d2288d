/*
 * Row for a request to join a group. It shows the applicant's avatar, name and reason. Depending
 * on status, it shows either deny and approve buttons or a result text. initView inflates the
 * layout once and wires the clicks. A row click opens the user detail page with the model's
 * userId, and both buttons forward their view id to onViewClick. innerBindData fills the texts,
 * loads the avatar and switches the visible controls by status.
 */
package com.sl.whale.module.whalegroup.edit.ui.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.view.AbsWhaleLegoViewHolder
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupApplyUserModel
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = WhaleGroupApplyUserModel::class)
class WhaleGroupApplyUserViewHolder : AbsWhaleLegoViewHolder<WhaleGroupApplyUserModel>() {

    private var avatarIv: RemoteImageView? = null
    private var nameTv: TextView? = null
    private var subtitleTv: TextView? = null
    private var denyBtn: View? = null
    private var approveBtn: View? = null
    private var resultTv: TextView? = null

    /**
     * Built once per holder; the square size in pixels comes from a dimension resource.
     */
    private val avatarConfig: ImageOptions =
        ImageOptions.Builder.forSquareSize(ResourceUtils.getDimension2(R.dimen.whale_group_apply_user_avatar_size).toInt())
            .build()

    override fun initView(parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.whale_group_apply_user_item, parent, false)
        avatarIv = view.findViewById(R.id.whaleGroupApplyUserAvatar)
        nameTv = view.findViewById(R.id.whaleGroupApplyUserName)
        subtitleTv = view.findViewById(R.id.whaleGroupApplySubtitle)
        denyBtn = view.findViewById(R.id.whaleGroupApplyUserDeny)
        approveBtn = view.findViewById(R.id.whaleGroupApplyUserApprove)
        resultTv = view.findViewById(R.id.whaleGroupApplyUserResult)
        view.clickWithTrigger {
            // dataBean is read when the click fires, so the page opened is for the row's current
            // model; nothing happens before a bind.
            dataBean?.let { model->
                Navigator.from("expectopatronum://userDetailPage")
                    .param("targetId",model.userId)
                    .open()
            }
        }
        denyBtn?.clickWithTrigger {
            // Both buttons pass their own view id, so onViewClick tells deny from approve by id
            // alone.
            onViewClick(it.id)
        }
        approveBtn?.clickWithTrigger {
            onViewClick(it.id)
        }
        return view
    }

    override fun innerBindData(data: WhaleGroupApplyUserModel, position: Int, bundle: Bundle?) {
        nameTv?.text = data.name
        subtitleTv?.text = data.reason
        // The avatar image source is the model's remark field, loaded with avatarConfig.
        ImageLoaderFacade.display(avatarIv, data.remark, avatarConfig)

        // Status 0 shows both buttons and hides the result. Status 1 and 2 hide the buttons and
        // show the deny or approve text. Any other value keeps the previous bind's views.
        when (data.status) {
            0 -> {
                resultTv?.visibility = View.GONE
                denyBtn?.visibility = View.VISIBLE
                approveBtn?.visibility = View.VISIBLE
            }
            1 -> {
                resultTv?.setText(R.string.whale_group_apply_user_result_deny)
                resultTv?.visibility = View.VISIBLE
                denyBtn?.visibility = View.GONE
                approveBtn?.visibility = View.GONE
            }
            2 -> {
                resultTv?.setText(R.string.whale_group_apply_user_result_approve)
                resultTv?.visibility = View.VISIBLE
                denyBtn?.visibility = View.GONE
                approveBtn?.visibility = View.GONE
            }
        }
    }
}
