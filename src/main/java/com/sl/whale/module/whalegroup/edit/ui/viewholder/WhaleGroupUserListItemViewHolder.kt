/*
 * Follow-list row built on the shared group user list holder, adding one button whose colours and
 * text follow the user's friendFlag. A tap on the button passes the WhaleGroupUserModel to its
 * clickAction. initActionLayoutView only looks the button up, while bindActionLayoutView styles it
 * and installs a click handler on each bind.
 */
package com.sl.whale.module.whalegroup.edit.ui.viewholder

import android.graphics.Color
import android.view.View
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupAttentionState
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupUserModel
import com.selvanix.music.amui.layout.AMUITextView
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(id = WhaleGroupUserListItemViewHolder.ID)
class WhaleGroupUserListItemViewHolder : WhaleBaseGroupUserListViewHolder(){

    companion object{
        const val ID = "WhaleGroupUserListItemViewHolder"
    }

    private var mAttentionAction : AMUITextView? = null

    override fun getActionLayoutResource(): Int {
        return R.layout.whale_viewholder_layout_group_user_lsit_item
    }

    override fun initActionLayoutView(view: View?) {
        mAttentionAction = view?.findViewById(R.id.attentionAction)
    }

    override fun bindActionLayoutView(data: WhaleGroupUserModel) {
        super.bindActionLayoutView(data)
        // The styling is applied only when showView returns true for showAction.
        if(showView(mAttentionAction, data.showAction)){
            showAttentionState(data.friendFlag)
        }
        // The handler captures this bind's data rather than reading a field, so a tap reports the
        // model bound at that time.
        mAttentionAction?.let {
            it.clickWithTrigger{
                data.clickAction?.invoke(data)
            }
        }
    }


    /**
     * Maps the four known flag codes to two looks. NOT_MUTUAL_ATTENTION and OTHER_ATTENTION get
     * white text on the brand colour with the same label, and ATTENTION_OTHER and MUTUAL_ATTENTION
     * get fixed grey colours, each with its own label. Any other code changes nothing, so a
     * recycled view keeps the styling of its previous row.
     */
    private fun showAttentionState(flag : Int){
        if(flag == WhaleGroupAttentionState.NOT_MUTUAL_ATTENTION.code){
            mAttentionAction?.setTextColor(Color.WHITE)
            mAttentionAction?.setBackgroundColor(ResourceUtils.getColor2(R.color.whale_brand_color))
            mAttentionAction?.text = "关注"
        }else if(flag == WhaleGroupAttentionState.ATTENTION_OTHER.code){
            mAttentionAction?.setTextColor(Color.parseColor("#404040"))
            mAttentionAction?.setBackgroundColor(Color.parseColor("#F5F5F5"))
            mAttentionAction?.text = "已关注"
        }else if(flag == WhaleGroupAttentionState.OTHER_ATTENTION.code){
            mAttentionAction?.setTextColor(Color.WHITE)
            mAttentionAction?.setBackgroundColor(ResourceUtils.getColor2(R.color.whale_brand_color))
            mAttentionAction?.text = "关注"
        }else if(flag == WhaleGroupAttentionState.MUTUAL_ATTENTION.code){
            mAttentionAction?.setTextColor(Color.parseColor("#404040"));
            mAttentionAction?.setBackgroundColor(Color.parseColor("#F5F5F5"));
            mAttentionAction?.text = "互相关注"
        }
    }

    override fun needBindTag(): Boolean {
        return true
    }
}
