/*
 * Item view that inflates its own layout into itself and shows one XiuYinResp entry as a cover
 * image and a song title. All three constructors lead to the three-argument one, which inflates
 * the layout and then finds the views. So the lateinit fields are set before any bindItem call.
 * bindItem ignores data of any other type.
 */
package com.sl.whale.user.cell.viewholder

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.user.model.resp.XiuYinResp
import com.selvanix.music.component.biz.CellSizeConfig
import com.selvanix.music.component.viewbinder.BaseViewItem
import com.selvanix.music.image.ImageConfig
import com.selvanix.music.image.ImageLoader
import com.selvanix.music.image.view.RemoteImageView

class PhoneticModificationItem : BaseViewItem {
    private lateinit var mCover: RemoteImageView
    private lateinit var mTitle: TextView

    constructor(context: Context):this(context,null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr,0)
    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle){
        inflate(context,R.layout.whale_viewholder_userhome_phoneticmodification_item, this)
        initView(this)
    }

    override fun initView(view: View?) {
        if (view != null) {
            mCover = view.findViewById(R.id.cover)
            mTitle = view.findViewById(R.id.title)
        }
    }

    override fun bindItem(data: Any?, cellIndex: Int, groupIndex: Int, itemPosition: Int) {
        if(data is XiuYinResp){
            // The request size comes from the shared cover size in CellSizeConfig, not from this
            // view's measured size.
            var config = CellSizeConfig.getCoverSize()
            ImageLoader.loadImage(mCover,data.cover,
                    ImageConfig.Builder.ofSize(config.width,config.height)
                            .build())
            mTitle.text = data.songName
        }
    }
}
