/*
 * Shows one manager row with an avatar image and a name, and forwards taps to the bound model's
 * action callback. initView inflates the layout, caches the avatar and name views and installs one
 * click handler. bindData stores the model and fills those cached views, so it has no visible
 * effect on the name until initView has run. The click handler reads the stored model when tapped,
 * so it reports the row bound most recently.
 */
package com.sl.whale.module.whalegroup.edit.ui.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupEditManagerModel
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(bean = WhaleGroupEditManagerModel::class)
class WhaleGroupEditManagerViewHolder : ILegoViewHolder{

    /**
     * Built once per holder and reused for every bind, requesting a 40 by 40 dp image.
     */
    private val mAvatarImageConfig = ImageOptions.Builder
            .forDpSize(40, 40)
            .build()

    private var mAvatar : RemoteImageView? = null
    private var mName : TextView? = null

    private var mView : View? = null
    private var mData : WhaleGroupEditManagerModel? = null

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        if(data is WhaleGroupEditManagerModel){
            mData = data
            ImageLoaderFacade.display(mAvatar, data.cover, mAvatarImageConfig)
            mName?.text = data.name
        }
    }

    override fun initView(parent: ViewGroup?): View {
        return LayoutInflater.from(parent?.context).inflate(R.layout.viewholder_group_edit_manager_layout, parent, false).apply {
            initViews(this)
            initListeners()
        }
    }

    private fun initViews(view : View){
        mView = view
        mAvatar = view.findViewById(R.id.avatar)
        mName = view.findViewById(R.id.name)
    }

    private fun initListeners(){
        mView?.let {
            it.clickWithTrigger{
                mData?.apply {
                    action?.invoke(this@WhaleGroupEditManagerViewHolder.mData)
                }
            }
        }
    }
}
