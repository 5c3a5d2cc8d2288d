/*
 * Shows one row with the current user's own rank entry. initView inflates the row layout and keeps
 * its avatar, name, index and count views, and bindData later fills them from the bound model.
 * initView must run before bindData, because the lateinit view fields are only assigned there. The
 * avatar is loaded as a fixed 30dp square, or as a bundled default drawable when the model has no
 * avatar URL.
 */
package com.sl.whale.rank.viewholder

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.rank.model.SFRankItemModel
import com.sl.whale.rank.model.SFSelfInfoItemModel
import com.selvanix.music.image.ImageConfig
import com.selvanix.music.image.ImageLoader
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.DensityUtils

@LegoViewHolder(bean = SFSelfInfoItemModel::class)
class SFSelfInfoItemViewHolder : ILegoViewHolder{
    /**
     * Converted to pixels once per holder and used for both the width and the height of the avatar
     * request.
     */
    private val avatarSize = DensityUtils.dp2px(30.0f)
    lateinit var mAvatar: RemoteImageView
    lateinit var mName: TextView
    lateinit var mLevel: TextView
    lateinit var mPassCount: TextView
    lateinit var mView: View

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        // Any other data type leaves the views showing whatever was bound before.
        if(data is SFRankItemModel){
            mLevel.text = "${data.rankIndex}"
            mName.text = data.name
            mPassCount.text = "${data.cnt}"

            val imageConfig = ImageConfig().apply {
                setWidth(avatarSize)
                setHeight(avatarSize)
            }

            // isEmpty treats both null and an empty URL as missing, so either case loads the
            // default avatar resource.
            if(TextUtils.isEmpty(data.avatarUrl)){
                ImageLoader.loadImage(mAvatar,ImageLoader.getResourceUri(R.drawable.whale_default_user_avatar),imageConfig)
            }else{
                ImageLoader.loadImage(mAvatar,data.avatarUrl,imageConfig)
            }
        }
    }

    override fun initView(parent: ViewGroup): View {
        val context = parent.context
        mView = LayoutInflater.from(context).inflate(R.layout.whale_sf_rank_self_info_item_viewholder, parent, false)
        mAvatar = mView.findViewById(R.id.sf_rank_user_avatar)
        mName = mView.findViewById(R.id.sf_rank_user_name)
        mLevel = mView.findViewById(R.id.sf_rank_my_index)
        mPassCount = mView.findViewById(R.id.sf_rank_pass_count)
        return mView
    }
}
