/*
 * Shows one work tile in a search result cell: a cover image, song title, user name and badges.
 * The init block inflates the layout into the item itself and caches its children through
 * initView, after which bindItem can fill them from a UserWorkResp.
 */
package com.sl.whale.module.search.view.viewholder

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.produce.jingbandv6.util.BoardTypeChecker
import com.selvanix.music.component.biz.BizConfigProvider
import com.selvanix.music.component.viewbinder.BaseViewItem
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView

class WhaleSearchWorkItem @JvmOverloads constructor(
    context : Context,
    attr : AttributeSet? = null,
    defStyle : Int = 0
) : BaseViewItem(context, attr, defStyle){

    /**
     * The lateinit fields declared below have no initializers, so the values that initView assigns
     * here are not reset when those declarations run.
     */
    init {
        inflate(context, R.layout.whale_viewholder_userhome_works_item, this)
        initView(this)
    }

    private lateinit var mCover : RemoteImageView
    private lateinit var mTitle : TextView
    private lateinit var mSubTitle : TextView
    private lateinit var mDuetLabel : TextView
    private lateinit var mJingBandLabel : TextView
    private lateinit var mLikeIcon : ImageView
    private lateinit var mRecommend : ImageView
    override fun bindItem(data: Any?, cellIndex: Int, groupIndex: Int, itemPosition: Int) {
        if (data is UserWorkResp) {
            // Every tile loads its cover at the same configured cover size.
            val size = BizConfigProvider.getCoverSize()
            val options =   ImageOptions.Builder.forSize(size.width, size.height).build()
            ImageLoaderFacade.display(mCover, data.cover, options)
            mTitle.text = data.song_title
            mSubTitle.text = data.user_name
            // Only an isChorus value of 2 shows the duet badge; INVISIBLE, unlike GONE, keeps the
            // badge's space reserved when it is hidden.
            mDuetLabel.visibility = if (data.isChorus == 2) View.VISIBLE else View.INVISIBLE

            // The jing band badge and the recommend badge follow the same rule: shown when their
            // check is true, otherwise INVISIBLE.
            mJingBandLabel.visibility = if (BoardTypeChecker.isJingBandSource(data.sourceType)) View.VISIBLE else View.INVISIBLE
            mRecommend.visibility = if (!data.isOfficialRecommend()) View.INVISIBLE else View.VISIBLE
        }
    }

    override fun initView(view: View?) {
        if(view != null) {
            mCover = view.findViewById(R.id.cover)
            mTitle = view.findViewById(R.id.title)
            mSubTitle = view.findViewById(R.id.mLike)
            mDuetLabel = view.findViewById(R.id.mDuetLabel)
            mJingBandLabel = view.findViewById(R.id.mJingBandLabel)
            mLikeIcon = view.findViewById(R.id.mIcon)
            mRecommend = view.findViewById(R.id.mRecommend)
            // The like icon is hidden once here, and bindItem never shows it again.
            mLikeIcon.visibility = View.GONE
        }
    }
}
