/*
 * Row model for one join applicant, bound to WhaleGroupApplyUserViewHolder through LegoBean;
 * status takes the WhaleGroupApplyStatus constants, starting at INIT.
 */
package com.sl.whale.module.whalegroup.edit.model.bean

import com.sl.whale.module.whalegroup.edit.ui.viewholder.WhaleGroupApplyUserViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleGroupApplyUserViewHolder::class)
class WhaleGroupApplyUserModel {
    var name: String = ""
    var reason: String = ""

    var userId:String = ""
    // write-only: exposed through setAvatar only
    private var avatar: String = ""
    /**
     * A plain Int, so nothing stops a value outside INIT, DENIED and APPROVED.
     */
    var status: Int = WhaleGroupApplyStatus.INIT

    var remark : String = ""




    /**
     * With SOURCE retention the annotation is gone after compilation; only its companion constants
     * are used at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class WhaleGroupApplyStatus {
        companion object {
            const val INIT: Int = 0;
            const val DENIED: Int = 1;
            const val APPROVED: Int = 2;
        }
    }

    fun setAvatar(avatar: String) {
        this.avatar = avatar
    }


}
