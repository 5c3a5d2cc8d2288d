/*
 * Draws the observed GroupTag list into the fragment's mTagList FlexboxLayout as selectable
 * TextView chips, replacing the chips drawn last time. Each chip keeps its GroupTag in the view
 * tag, so a click passes that tag to the fragment's view model toggleTag. The fragment's selection
 * observer later matches chips by that same stored tag.
 */
package com.sl.whale.module.whalegroup.creator.ui

import android.arch.lifecycle.Observer
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.sl.whale.R
import com.sl.whale.common.util.extension.click
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.module.whalegroup.creator.model.GroupTag

class TagListObserver : Observer<List<GroupTag>> {

    private var fragment:WhaleUserTagBottomFragment

    constructor(fragment:WhaleUserTagBottomFragment){
        this.fragment=fragment
    }

    override fun onChanged(t: List<GroupTag>?) {
        renderTags(t)
    }

    private fun renderTags(tags: List<GroupTag>?) {
        // A detached fragment, or a null or empty list, returns before clearing, so the chips
        // drawn last time stay on screen.
        if (fragment.activity == null || tags == null || tags.isEmpty()) {
            return
        }

        fragment.mTagList?.removeAllViews()

        for (tag in tags) {
            val inflater=LayoutInflater.from(fragment.activity)
            (inflater?.inflate( R.layout.view_text_user_tag,null) as? TextView)?.let {
                it.text = tag.tagName
                // The click handler and the fragment's selection updater both read this stored
                // GroupTag back.
                it.tag = tag
                it.click {
                    (it.tag as? GroupTag)?.run{
                        fragment.mGroupTagViewModel?.toggleTag(this )
                    }

                }
                it.isSelected = tag.isSelect
                // Chips are 30dp high, with 16dp top and left margins, converted to pixels.
                val paramIn = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 30.dpToPx())
                paramIn.topMargin = 16.dpToPx()
                paramIn.leftMargin = 16.dpToPx()
                it.layoutParams = paramIn
                fragment.mTagList?.addView(it)
            }


        }

    }

}
