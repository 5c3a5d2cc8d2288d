/*
 * Compound view that shows a horizontal row of group managers, with a title, a count hint, an
 * optional entry view and an optional add item. Every constructor runs initView, which inflates
 * the layout, finds the child views and binds a horizontal RecyclerView to a LegoAdapter with item
 * spacing. bindData stores the model so the title click can run its jump action later. It then
 * rebuilds the adapter list: at most mMaxShowManagerCount members, followed by an add item when
 * showAdd is set.
 */
package com.sl.whale.module.whalegroup.edit.ui

import android.content.Context
import android.graphics.Rect
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupMemberManagerModel
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupEditAddManagerModel
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.util.ContextUtil

class WhaleGroupMemberManagerLayout : ConstraintLayout {
    private var mGroupManagerEnter: View? = null
    private var mGroupManagerLayout: ViewGroup? = null
    private var mGroupManagerList: RecyclerView? = null
    private var mGroupManagerNumText: TextView? = null
    private var mGroupManagerTitle: TextView? = null
    private var mTitleLayout: ViewGroup? = null
    // Upper bound of manager items shown in the row
    private var mMaxShowManagerCount: Int = 5
    private var mAdapter = LegoAdapter()

    /**
     * Adds an 8dp gap to the right of every item, the last one included.
     */
    class ItemSpacingDecoration : RecyclerView.ItemDecoration() {


        override fun getItemOffsets(
            outRect: Rect?,
            view: View?,
            parent: RecyclerView?,
            state: RecyclerView.State?
        ) {
            outRect?.right = dpToPx(8)
        }
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, def: Int) : super(
        context,
        attributeSet,
        def
    ) {
        initView(context)
    }

    private fun initView(context: Context) {
        inflate(context, R.layout.whale_layout_group_member_manager, this)
        mTitleLayout = findViewById(R.id.titleLayout)
        mGroupManagerEnter = findViewById(R.id.groupManagerEnter)
        mGroupManagerLayout = findViewById(R.id.groupManagerLayout)
        mGroupManagerList = findViewById(R.id.groupManagerList)
        mGroupManagerNumText = findViewById(R.id.groupManagerEdit)
        mGroupManagerTitle = findViewById(R.id.groupManager)
        mGroupManagerList?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mGroupManagerList?.addItemDecoration(ItemSpacingDecoration())
        mGroupManagerList?.adapter = mAdapter
        initListener()
    }


    private fun initListener() {
        mTitleLayout?.clickWithTrigger {
            // Reads mData when the click happens, so it uses the most recently bound model.
            // Nothing happens before bindData, or when the jump model or its action is null.
            mData?.jumpActionModel?.let {
                it.action?.invoke()
            }
        }
    }

    private var mData: WhaleGroupMemberManagerModel? = null
    fun bindData(data: WhaleGroupMemberManagerModel) {
        mData = data
        val list = mutableListOf<Any>()
        val groupManagerMembers = data.groupManagerMembers
        // A null member list hides the whole layout and leaves the adapter's previous items in
        // place.
        if (groupManagerMembers == null) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            if (data.showEnter) {
                mGroupManagerEnter?.visibility = View.VISIBLE
            } else {
                mGroupManagerEnter?.visibility = View.GONE
            }
            mGroupManagerTitle?.text = data.title
            // The hint shows data.totalCount, not the number of items actually displayed.
            mGroupManagerNumText?.text = ContextUtil.getContext().getString(R.string.whale_group_edit_group_manager_hint, data.totalCount)
            // With 7 managers and the limit of 5, only the first five appear in the row.
            if (groupManagerMembers.size > mMaxShowManagerCount) {
                list.addAll(groupManagerMembers.subList(0, mMaxShowManagerCount))
            } else {
                list.addAll(groupManagerMembers)
            }

            // The add item is appended after the members, so it always sits at the end of the row.
            // Its action is the jump model's addManagerAction, cast to a function type.
            if (data.showAdd) {
                val model = WhaleGroupEditAddManagerModel().apply {
                    action = data.jumpActionModel?.addManagerAction as ((Any?) -> Unit)?
                }
                list.add(model)
            }
            mAdapter?.setData(list)
        }

    }


}
