/*
 * Fills a recommended-member row from a WhaleGroupUserVO. initView inflates the row and caches its
 * tag, name and head views. bindData sets the name, loads the head at 48 by 48 dp, styles the tag
 * from the member's level, then reports an impression and wires a click to the base class's track
 * listener. If initView has not run first, every view access is a null-safe call that does
 * nothing.
 */
package com.sl.whale.module.whalegroup.creator.viewholder

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.view.imageview.WhaleRemoteImageView
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupUserVO
import com.selvanix.music.component.viewbinder.BaseCellLegoViewHolder
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.uikit.LegoViewHolder
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

@LegoViewHolder(id = WhaleGroupRecommendUserViewHolder.id)
class WhaleGroupRecommendUserViewHolder : BaseCellLegoViewHolder() {

    companion object {
        const val id = "WhaleGroupRecommendUserViewHolder"
    }

    private var mTextTag: TextView? = null
    private var mTextName: TextView? = null
    private var mUserHead: WhaleRemoteImageView? = null
    private var mView: View? = null
    /**
     * Built once when the holder is created, so dpToPx fixes the head size for the holder's whole
     * life.
     */
    private var config: ImageOptions = ImageOptions.Builder.forSize(dpToPx(48), dpToPx(48)).build()

    override fun bindData(data: Any?, pos: Int, bundle: Bundle?) {
        if (data is WhaleGroupUserVO) {
            setTagByLevel(data, mTextTag)
            mTextName?.text = data.name
            ImageLoaderFacade.display(mUserHead, data.headFile, config)
            onItemTrackListener?.onItemImpress(mView,pos,data)
            // The handler is replaced on each bind, so a click reports this bind's pos and data.
            mView?.clickWithTrigger {
                onItemTrackListener?.onItemClick(pos, data)
            }
        }
    }

    override fun initView(parent: ViewGroup?): View? {
        mView = LayoutInflater.from(parent?.context).inflate(R.layout.item_whale_group_recommend_user, parent, false)
        mTextTag = mView?.findViewById(R.id.tv_tag)
        mTextName = mView?.findViewById(R.id.tv_name)
        mUserHead = mView?.findViewById(R.id.ic_whale_user_head)
        return mView
    }

    /**
     * Each visible case sets text, background and text color together, so a reused tag never keeps
     * another level's look. HOT_OWNER differs from the other two by using dark gray text on the
     * normal-level background.
     */
    private fun setTagByLevel(data: WhaleGroupUserVO, textView: TextView?) {
        val level = data.level
        when {
            level == WhaleGroupLevel.NORMAL.code -> {
                // INVISIBLE rather than GONE keeps the tag's space in the layout.
                mTextTag?.visibility = View.INVISIBLE
            }
            level == WhaleGroupLevel.MANAGER.code -> {
                mTextTag?.visibility = View.VISIBLE
                mTextTag?.text = "管理员"
                mTextTag?.backgroundResource = R.drawable.whale_group_level_manager
                mTextTag?.textColor = Color.parseColor("#ffffff")
            }
            level == WhaleGroupLevel.OWNER.code -> {
                mTextTag?.visibility = View.VISIBLE
                mTextTag?.text = "群主"
                mTextTag?.backgroundResource = R.drawable.whale_group_level_owner
                mTextTag?.textColor = Color.parseColor("#ffffff")
            }
            level == WhaleGroupLevel.HOT_OWNER.code -> {
                mTextTag?.visibility = View.VISIBLE
                mTextTag?.text = "上过热门"
                mTextTag?.backgroundResource = R.drawable.whale_group_level_normal
                mTextTag?.textColor = Color.parseColor("#404040")
            }
            else -> {
                // Level codes matching none of the listed levels hide the tag just as NORMAL does.
                mTextTag?.visibility = View.INVISIBLE
            }
        }
    }
}
