/*
 * Shows a titled block of selectable tags and exposes the current selection through getSelectData.
 * initView caches the title, subtitle and WhaleFlexBoxTagLayout. bindData fills them from a
 * WhaleGroupTagSelectModel and pushes the tag list, selection limit and listener into the tag
 * layout.
 */
package com.sl.whale.module.whalegroup.edit.ui.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.view.tag.model.WhaleGlobalTagModel
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupTagSelectModel
import com.sl.whale.module.whalegroup.edit.ui.flexboxtaglayout.WhaleFlexBoxTagLayout
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.CollectionUtil

@LegoViewHolder(bean = WhaleGroupTagSelectModel::class)
class WhaleGroupTagSelectViewHolder : ILegoViewHolder{

    private var title : TextView? = null
    private var subTitle : TextView? = null
    private var tagView : WhaleFlexBoxTagLayout? = null
    /**
     * Copied into the tag layout during bindData, so it must be assigned before binding for the
     * tags to use it.
     */
    var onSelectStateListener: WhaleFlexBoxTagLayout.OnSelectStateListener? = null

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        if(data is WhaleGroupTagSelectModel){
            title?.text = data.title
            subTitle?.text = data.subTitle
            // With an empty tag list the tag layout is not touched, so its tags, limit and
            // listener stay as they were.
            if(!CollectionUtil.isEmpty(data.data)){
                tagView?.bindData(data.data as ArrayList<Any>)
                tagView?.maxSelectCount = data.maxSelectCount
                tagView?.onSelectStateListener = onSelectStateListener
            }
        }
    }

    override fun initView(parent: ViewGroup?): View {
        return LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_layout_tag_select, parent, false).apply {
            initViews(this)
        }
    }

    private fun initViews(view : View){
        title = view.findViewById(R.id.title)
        subTitle = view.findViewById(R.id.subTitle)
        tagView = view.findViewById(R.id.tagView)
    }

    /**
     * Returns a new empty list when initView has not yet found the tag layout.
     */
    fun getSelectData() : ArrayList<WhaleGlobalTagModel>{
        return tagView?.getSelectData() ?: ArrayList<WhaleGlobalTagModel>()
    }
}
