/*
 * Binds a PlayInstModel into the row views of SelectorViewHolder. It shows the instrument name,
 * loads its icon at 35×35 dp, and tints both the icon and the text by selection state. The
 * superclass bind runs first, so the values set here replace whatever it put in the shared views.
 */
package com.sl.whale.module.produce.jingband.ui.viewholder

import android.graphics.Color
import android.os.Bundle
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.module.produce.jingband.model.PlayInstModel
import com.sl.whale.module.produce.jingbandv6.viewholder.SelectorViewHolder
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = PlayInstModel::class)
class PlayInstModelViewHolder : SelectorViewHolder() {
    override fun bindData(data: Any?, position: Int, extras: Bundle?) {
        super.bindData(data, position, extras)

        if (data is PlayInstModel) {
            mNameText?.text = data.playInstName

            // The 35 dp size is converted to pixels, so the decoded icon keeps the same physical
            // size on every screen density.
            val imageOptions = ImageOptions.Builder.forSize(
                dpToPx(35),
                dpToPx(35)
            ).build()

            ImageLoaderFacade.display(mIcon, data.playInstIconUrl, imageOptions)

            // Selected items use #FFDC23 for both the icon and the text, and unselected items use
            // #ffffff. The two must stay matched, because the icon and the text share one
            // selection look.
            mIcon?.setColorFilter(
                if (data.isSelect)
                    Color.parseColor("#FFDC23")
                else
                    Color.parseColor("#ffffff")
            )

            mNameText?.setTextColor(
                if (data.isSelect)
                    Color.parseColor("#FFDC23")
                else
                    Color.parseColor("#ffffff")
            )
        }
    }
}
