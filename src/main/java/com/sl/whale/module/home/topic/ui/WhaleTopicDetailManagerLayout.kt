/*
 * Renders a topic host bar in one of three forms chosen by ManagerData.type: an apply-to-host
 * button, a row with the current host's avatar and name, or nothing on a transparent background.
 * Taps on the button and the row are forwarded to two optional callbacks set by the caller.
 * bindData may be called repeatedly, since each branch sets the visibility of both children.
 */
package com.sl.whale.module.home.topic.ui

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView

/**
 *  话题主持人申请，和主持栏
 * */
class WhaleTopicDetailManagerLayout : ConstraintLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, def: Int) : super(context, attributeSet, def)

    companion object {
        val TYPE_NONE = 0//默认状态
        // Has a private setter and is never reassigned here, so it stays 1.
        var TYPE_MANAGER = 1//当前主持人
            private set
    }

    private var mApplayLayout: TextView? = null
    private var mManagerLayout: LinearLayout? = null
    private var mAvatar: RemoteImageView? = null
    private var mName: TextView? = null
    private var mAction: TextView? = null

    /**
     * Invoked on taps of the apply button and the host row respectively; when null, taps do
     * nothing.
     */
    var mApplyMasterClickListener: (() -> Unit)? = null
    var mMasterClickListener: (() -> Unit)? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        inflate(context, R.layout.whale_layout_topic_detail_manager, this)

        mApplayLayout = findViewById(R.id.applyLayout)
        mManagerLayout = findViewById(R.id.managerLayout)
        mName = findViewById(R.id.userName)
        mAction = findViewById(R.id.action)
        mAvatar = findViewById(R.id.avatar)

        mApplayLayout?.text = "申请主持"
        mAction?.text = "在主持"

        mApplayLayout?.setOnClickListener{
            mApplyMasterClickListener?.invoke()
        }
        mManagerLayout?.clickWithTrigger {
            mMasterClickListener?.invoke()
        }

    }

    private fun bindBg(data: ManagerData) {
        // The background follows isManager, not type, so the two can disagree.
        if (data.isManager) {
            setBackgroundResource(R.drawable.whale_bg_topic_detail_manager)
        } else {
            setBackgroundResource(R.drawable.whale_bg_topic_detail_apply_manager)
        }
    }

    fun bindData(data: ManagerData) {
        // TYPE_NONE selects the apply button, TYPE_MANAGER the host row, and any other number
        // hides both.
        when (data.type) {
            TYPE_NONE -> {
                bindBg(data)
                mApplayLayout?.visibility = View.VISIBLE
                mManagerLayout?.visibility = View.GONE
            }
            TYPE_MANAGER -> {
                bindBg(data)
                mApplayLayout?.visibility = View.GONE
                mManagerLayout?.visibility = View.VISIBLE
                mName?.text = data.name
                // Avatar is requested at 16 by 16 dp.
                ImageLoaderFacade.display(
                    mAvatar,
                    data.avatar,
                    ImageOptions.Builder.forDpSize(16, 16).build()
                )
            }
            else -> {
                setBackgroundColor(Color.TRANSPARENT)
                mApplayLayout?.visibility = View.GONE
                mManagerLayout?.visibility = View.GONE
            }
        }

    }

    /**
     * Mutable holder filled by the caller; type defaults to TYPE_NONE, so an unset holder shows
     * the apply button.
     */
    class ManagerData {
        var type: Int = TYPE_NONE
        var isManager = false
        var avatar = ""
        var name = ""
        var label = ""
    }
}
