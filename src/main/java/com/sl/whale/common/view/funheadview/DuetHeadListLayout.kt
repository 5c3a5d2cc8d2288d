/*
 * Shows a row of avatar heads for the users of a duet and maps head clicks back to them. Each
 * user's head URL goes to the parent's addItem in list order, and setOnItemClickListener pairs
 * each head view with the user at the same index, so the list must be set first.
 */
package com.sl.whale.common.view.funheadview

import android.content.Context
import android.util.AttributeSet
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.module.produce.record.data.ParticipateUserInfoV1
import java.lang.ref.WeakReference

class DuetHeadListLayout : FunHeadListLayout {
    constructor(context: Context) : super(context)
    constructor(
        context: Context,
        attributeSet: AttributeSet
    ) : super(context, attributeSet)

    constructor(
            context: Context,
            attributeSet: AttributeSet,
            defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr)

    /**
     * 是合拍的数据,第一个数据来源的那个
     */
    internal var mUserInfo: ArrayList<ParticipateUserInfoV1>? = null

    fun addDuetUserInfo(userInfo: ArrayList<ParticipateUserInfoV1>) {
        mUserInfo = userInfo
        // A null headFile becomes an empty URL, so each user still gets a head.
        mUserInfo!!.forEach {
            val headUrl = it.headFile ?: ""
            addItem(headUrl)
        }
    }

    /**
     * 将进入page的userId放在第一个
     */
    fun addDuetUserInfo(userInfo: ArrayList<ParticipateUserInfoV1>, feedUserId: String) {
        val newList = ArrayList<ParticipateUserInfoV1>()
        // Matches are inserted at index 0, so if several users share feedUserId, the last of them
        // ends up first.
        userInfo.forEach {
            if (it.userId == feedUserId) {
                newList.add(0, it)
            } else {
                newList.add(it)
            }
        }
        addDuetUserInfo(newList)
    }

    override fun setOnItemClickListener(listener: OnItemClickListener) {
        // With no user list, the listener is not even stored.
        if (mUserInfo == null) {
            return
        }
        mOnItemClickListener = listener

        mPlayerListView.forEachIndexed { index, value ->
            val reference =
                value as WeakReference<FunHeadImageView>
            reference.get()?.clickWithTrigger {
                mOnItemClickListener?.onItemClick(mUserInfo!![index])
            }
        }
    }
}
