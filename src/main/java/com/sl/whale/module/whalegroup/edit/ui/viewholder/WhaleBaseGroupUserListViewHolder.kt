/*
 * Base row holder for group member lists. initView inflates a shared layout and looks up its child
 * views. When a subclass returns a positive action layout resource, it also inflates that resource
 * into the ViewStub and passes the result to initActionLayoutView. bindData stores the model in
 * mData and fills the avatar, name, online cover and gender icon, then calls the tag and action
 * hooks that subclasses switch on. Row click and long click read mData when they fire, so they act
 * on the model bound most recently.
 */
package com.sl.whale.module.whalegroup.edit.ui.viewholder

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.setMarginLeft
import com.sl.whale.common.view.user.WhaleUserAvatarLayout
import com.sl.whale.module.whalegroup.edit.model.GroupCounter
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupUserModel
import com.selvanix.music.uikit.IconView
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.DebugUtil

abstract class WhaleBaseGroupUserListViewHolder : ILegoViewHolder {

    private var mView: View? = null
    private var mUserAvatar: WhaleUserAvatarLayout? = null
    //昵称
    private var mUserName: TextView? = null
    //标签
    private var mTag: ImageView? = null
    //性别
    private var mSex: IconView? = null
    //遮罩层
    private var mCover: View? = null
    private var mActionLayout: ViewStub? = null
    /**
     * Protected so that subclass click handlers can reach the bound model; it stays null until the
     * first successful bindData.
     */
    protected var mData: WhaleGroupUserModel? = null

    /**
     * Any non-WhaleGroupUserModel data throws only in debug builds; otherwise it is ignored and
     * the views keep their previous contents.
     */
    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        if (data is WhaleGroupUserModel) {
            mData = data
            loadUserInfo(data)
            bindSex(data.gender)
            // needBindTag defaults to false, so base rows leave the tag view as the layout defines
            // it.
            if (needBindTag()) {
                bindTagView(mTag, data)
            }

            if (needBindActionView()) {
                bindActionLayoutView(data)
            }
        } else if (DebugUtil.isDebug()) {
            throw Exception("data 必须是 WhaleGroupUserModel的实例!!!")
        }
    }

    private fun loadUserInfo(data: WhaleGroupUserModel) {
        mUserAvatar?.bindUserInfo(data.avatar, data.identityRole)
        mUserName?.text = data.name
        // The cover is hidden only when onLine equals GroupCounter.counter; any other value shows
        // it.
        if (data.onLine == GroupCounter.counter) {
            mCover?.visibility = View.GONE
        } else {
            mCover?.visibility = View.VISIBLE
        }
    }

    override fun initView(parent: ViewGroup?): View {
        val view =
            LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_base_group_user_list, parent, false)
        initViews(view)
        return view
    }

    /**
     * Every branch sets both the tag and the sex margin, because reused holders must undo the
     * previous row's state. NORMAL hides the tag and moves the sex icon 4dp right; OWNER and
     * MANAGER show their icon with zero margin.
     */
    open fun bindTagView(tagView: ImageView?, data: WhaleGroupUserModel) {
        when (data.level) {

            WhaleGroupLevel.NORMAL -> {
                tagView?.visibility = View.GONE
                mSex?.setMarginLeft(4.dpToPx())
            }

            WhaleGroupLevel.OWNER -> {
                mSex?.setMarginLeft(0)
                tagView?.setBackgroundResource(R.drawable.whale_icon_group_owner)
                tagView?.visibility = View.VISIBLE
            }

            WhaleGroupLevel.MANAGER -> {
                mSex?.setMarginLeft(0)
                tagView?.setBackgroundResource(R.drawable.whale_icon_group_manager)
                tagView?.visibility = View.VISIBLE
            }
        }
    }

    private fun initViews(view: View?) {
        mView = view
        mUserAvatar = view?.findViewById(R.id.userAvatar)
        mUserName = view?.findViewById(R.id.userName)
        mTag = view?.findViewById(R.id.tag)
        mSex = view?.findViewById(R.id.sex)
        mActionLayout = view?.findViewById(R.id.actionLayout)
        mCover = view?.findViewById(R.id.cover)
        // This runs once per initView because a ViewStub can be inflated only once;
        // bindActionLayoutView relies on the views found here.
        if (needBindActionView()) {
            mActionLayout?.layoutResource = getActionLayoutResource()
            initActionLayoutView(mActionLayout?.inflate())
        }

        // Returning true consumes the long press, so the ordinary click action does not also fire.
        mView?.setOnLongClickListener {
            mData?.let {
                it.longClickAction?.invoke(it)
            }
            true
        }

        mView?.clickWithTrigger {
            mData?.let { model ->
                mData?.userClickAction?.invoke(model)
            }
        }
    }

    @LayoutRes
    protected abstract fun getActionLayoutResource(): Int

    @SuppressLint("ResourceType")
    private fun needBindActionView(): Boolean {
        // A zero or negative resource means there is no action area, so the stub is never inflated
        // and bindActionLayoutView is skipped.
        return getActionLayoutResource() > 0
    }

    /**
     * Gender values other than 0, 1 and 2 leave the sex view exactly as the previous bind left it.
     */
    private fun bindSex(sex: Int) {
        when (sex) {
            0 -> {
                mSex?.visibility = View.GONE
            }

            1 -> {
                mSex?.visibility = View.VISIBLE
                mSex?.setDrawableResource(R.drawable.icon_whale_nan24)
            }

            2 -> {
                mSex?.visibility = View.VISIBLE
                mSex?.setDrawableResource(R.drawable.icon_whale_nv24)
            }
        }
    }

    open fun needBindTag(): Boolean {
        return false
    }

    open fun bindActionLayoutView(data: WhaleGroupUserModel) {

    }

    protected abstract fun initActionLayoutView(view: View?)

    /**
     * It returns the same flag it was given, so callers can set visibility and branch on the
     * result in one step.
     */
    fun showView(view: View?, show: Boolean): Boolean {
        return if (show) {
            view?.visibility = View.VISIBLE
            true
        } else {
            view?.visibility = View.GONE
            false
        }
    }
}
