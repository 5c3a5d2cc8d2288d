/*
 * Renders a fixed row from an inflated layout and, when tapped, passes its bound
 * WhaleGroupEditAddManagerModel to that model's own action callback. bindData only stores the
 * model, while initView inflates the layout and attaches the click handler. The handler reads the
 * stored model at click time, so later binds change what the next tap delivers.
 */
package com.sl.whale.module.whalegroup.edit.ui.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupEditAddManagerModel
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(bean = WhaleGroupEditAddManagerModel::class)
class WhaleGroupEditAddManagerViewHolder : ILegoViewHolder{
    private var mView : View? = null
    private var mData : WhaleGroupEditAddManagerModel? = null

    /**
     * Input of any other type is ignored, and the previously bound model stays.
     */
    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        if(data is WhaleGroupEditAddManagerModel){
            mData = data
        }
    }

    override fun initView(parent: ViewGroup?): View {
        return LayoutInflater.from(parent?.context).inflate(R.layout.viewholder_group_edit_addmanager_layout, parent, false).apply {
            initViews(this)
            initListeners()
        }
    }

    private fun initViews(view : View){
        mView = view
    }

    private fun initListeners(){
        mView?.let {
            it.clickWithTrigger{
                mData?.apply {
                    action?.invoke(this@WhaleGroupEditAddManagerViewHolder.mData)
                }
            }
        }
    }
}
