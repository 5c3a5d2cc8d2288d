/*
 * Fills one list row from a SpecialFieldItemModel. initView inflates the row and keeps its child
 * views in lateinit fields, and bindData then writes the model into them. bindData therefore has
 * to run after initView, because those fields are only set there.
 */
package com.sl.whale.module.home.main.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.home.main.model.SpecialFieldItemModel
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

/**
 * One special field (a run of singing levels): its title and subtitle, the levels passed out of
 * all, the tips, and a lock look while it is not open.
 */
@LegoViewHolder(bean = SpecialFieldItemModel::class)
class SpecialFieldItemViewHolder : ILegoViewHolder {
    /**
     * The row root is kept so bindData can set the whole row's alpha.
     */
    private lateinit var mView: View
    private lateinit var mTitle: TextView
    private lateinit var mSubtitle: TextView
    private lateinit var mLevel: TextView
    private lateinit var mProgress: ProgressBar
    private lateinit var mTips: TextView

    override fun initView(parent: ViewGroup): View {
        mView = LayoutInflater.from(parent.context).inflate(R.layout.whale_home_special_field_item, parent, false)
        mTitle = mView.findViewById(R.id.special_field_title)
        mSubtitle = mView.findViewById(R.id.special_field_subtitle)
        mLevel = mView.findViewById(R.id.special_field_level)
        mProgress = mView.findViewById(R.id.special_field_progress)
        mTips = mView.findViewById(R.id.special_field_tips)
        return mView
    }

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        // Any other data type returns early and leaves the row as it was last bound.
        if (data !is SpecialFieldItemModel) {
            return
        }
        mTitle.text = data.title
        mSubtitle.text = data.subtitle
        mLevel.text = "${data.currentLevel}/${data.totalLevel}"
        // The max falls back to 1 when totalLevel is 0 or less, so level 0/0 gives max 1 and
        // progress 0, an empty bar.
        mProgress.max = if (data.totalLevel > 0) data.totalLevel else 1
        mProgress.progress = data.currentLevel
        mTips.text = data.tips
        // Tips that are null or empty are hidden, so no blank line stays in the row.
        mTips.visibility = if (data.tips.isNullOrEmpty()) View.GONE else View.VISIBLE
        // a field not open yet is shown dimmed
        mView.alpha = if (data.isOpen) 1f else 0.5f
    }
}
