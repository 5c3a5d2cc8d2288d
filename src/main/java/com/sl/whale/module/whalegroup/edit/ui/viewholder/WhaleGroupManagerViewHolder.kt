/*
 * Manager row built on the shared group user list holder, adding a button that passes the bound
 * WhaleGroupUserModel to its clickAction. The button is looked up and wired once in
 * initActionLayoutView, and on each bind showView decides from showAction whether the text is set.
 */
package com.sl.whale.module.whalegroup.edit.ui.viewholder

import android.view.View
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupUserModel
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(id = WhaleGroupManagerViewHolder.ID)
class WhaleGroupManagerViewHolder : WhaleBaseGroupUserListViewHolder(){

    companion object{
        const val ID = "WhaleGroupManagerViewHolder"
    }

    private var mCancelPermission : TextView? = null

    override fun getActionLayoutResource(): Int {
        return R.layout.whale_viewholder_layout_groupmanager
    }

    override fun initActionLayoutView(view: View?) {
        mCancelPermission = view?.findViewById(R.id.cancelPermission)
        mCancelPermission?.let {
            // The handler reads mData when tapped, so it acts on whichever user was bound last.
            it.clickWithTrigger{
                mData?.apply {
                    clickAction?.invoke(this)
                }
            }
        }
    }

    override fun bindActionLayoutView(data: WhaleGroupUserModel) {
        super.bindActionLayoutView(data)
        if(showView(mCancelPermission, data.showAction)){
            mCancelPermission?.text = "取消权限"
        }
    }

    override fun needBindTag(): Boolean {
        return true
    }
}
